/*
 * Single-method callback that receives a progress value as an int percent.
 */
package com.evririo.android.library.content;

public interface PercentCallback {
    void onPercentChange(int percent);
}
