// Stand-in for Twitter Kit (not served here): a plain sign-in service that lets the login code run.
// TwitterAuthClient.authorize gives a session from the sign-in result; the account call gives the user.
package com.twitter.sdk.android.core;

/** The OAuth token and secret of a signed-in user. */
public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
