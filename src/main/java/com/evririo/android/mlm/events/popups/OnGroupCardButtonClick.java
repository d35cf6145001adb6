/*
 * Callback pair: the positive click delivers the card's GroupData, and cancel delivers nothing.
 */
package com.evririo.android.mlm.events.popups;

import com.evririo.android.mlm.events.groups.GroupData;

public interface OnGroupCardButtonClick {
    void onPositiveButtonClick(GroupData data);
    void onCancelButtonClick();
}
