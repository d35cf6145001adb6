/*
 * Field-less event; an instance carries no data, so its type alone is the message.
 */
package com.evririo.android.mlm.profile;

public class ChangedPhotoEvent {

    public ChangedPhotoEvent() {
    }
}
