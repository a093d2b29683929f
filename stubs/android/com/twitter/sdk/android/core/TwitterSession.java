// Stand-in for Twitter Kit (not served here): a plain sign-in service that lets the login code run.
// TwitterAuthClient.authorize gives a session from the sign-in result; the account call gives the user.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long id;

    /** userName (the screen name) is not read by the app; the account call gives the user's name. */
    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.id = userId;
    }

    public TwitterAuthToken getAuthToken() { return authToken; }

    public long getId() { return id; }
}
