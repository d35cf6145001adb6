package com.evririo.android.mlm.passwordreset.model;

import com.evririo.android.library.network.Response;

/**
 * Answer to setNewPassword. The e-mail and the new clear password are not sent by the server: the
 * presenter puts them in afterwards so the screen can log in with them.
 */
public class SetNewPasswordResponse extends Response {

    private String email;
    private String password;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
