package com.evririo.android.mlm.contacts;

/**
 * Outcome of a contact calibration change in ContactsDAO: whether the write failed, and whether the
 * user should be told about it.
 */
public class UpdateCalibrationTO {

    private boolean error;
    private boolean showNotification;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }
}
