/*
 * Declares an empty class with no fields or methods.
 */
package com.evririo.android.mlm.notifications.network;

public class InvitationsDAO {
}
