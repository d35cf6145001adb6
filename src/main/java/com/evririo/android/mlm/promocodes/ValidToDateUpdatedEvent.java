/*
 * Empty marker event; PromoCodesFragment rereads the premium end date each time it receives one
 * while resumed.
 */
package com.evririo.android.mlm.promocodes;

public class ValidToDateUpdatedEvent {
}
