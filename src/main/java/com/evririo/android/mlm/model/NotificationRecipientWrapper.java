/*
 * Serializable subclass of NotificationRecipient adding only a serial version id.
 */
package com.evririo.android.mlm.model;

import java.io.Serializable;

public class NotificationRecipientWrapper extends NotificationRecipient implements Serializable {
    private static final long serialVersionUID = 1819675181L;
}
