/*
 * Field-less event whose class alone is the signal, since an instance carries no data.
 */
package com.evririo.android.mlm.profile;

public class RefreshLevelEvent {

    public RefreshLevelEvent() {
    }
}
