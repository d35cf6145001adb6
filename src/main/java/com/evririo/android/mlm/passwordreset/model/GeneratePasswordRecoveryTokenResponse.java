/*
 * Adds nothing to Response, so all its state and behaviour are inherited.
 */
package com.evririo.android.mlm.passwordreset.model;

import com.evririo.android.library.network.Response;

public class GeneratePasswordRecoveryTokenResponse extends Response {
}
