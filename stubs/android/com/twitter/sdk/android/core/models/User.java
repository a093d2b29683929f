// Stand-in for Twitter Kit (not served here): a plain sign-in service that lets the login code run.
// TwitterAuthClient.authorize gives a session from the sign-in result; the account call gives the user.
package com.twitter.sdk.android.core.models;

public class User {
    public final String name;
    /** Null unless the e-mail was asked for and the user shared one. */
    public final String email;

    public User(String name, String email) {
        this.name = name;
        this.email = email;
    }
}
