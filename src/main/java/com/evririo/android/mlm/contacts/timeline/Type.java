/*
 * Enumerates four timeline item kinds: ACTION, EVENT, IPRESSO and LABEL.
 */
package com.evririo.android.mlm.contacts.timeline;

public enum Type {
    ACTION, EVENT, IPRESSO, LABEL
}
