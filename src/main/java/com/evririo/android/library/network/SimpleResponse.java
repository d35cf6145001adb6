package com.evririo.android.library.network;

/**
 * Simple response which consists from errorCode
 *
 */
public class SimpleResponse extends Response {
}
