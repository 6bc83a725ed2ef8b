/*
 * An immutable pair of strings. Both are set once in the constructor and only read back through
 * getters. Nulls pass through unchecked.
 */
package com.welravel.skykids.signin;

/**
 * A user name and password to fill in on the sign-in page.
 */
public class SignInCredentials {

    private final String username;
    private final String password;

    public SignInCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
