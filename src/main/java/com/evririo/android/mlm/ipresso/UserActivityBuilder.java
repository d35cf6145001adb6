/*
 * Declares UserActivityBuilder, an empty class with no fields or methods.
 */
package com.evririo.android.mlm.ipresso;

public class UserActivityBuilder {

}
