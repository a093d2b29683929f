// Stand-in for Twitter Kit (not served here): a plain sign-in service that lets the login code run.
// TwitterAuthClient.authorize gives a session from the sign-in result; the account call gives the user.
package com.twitter.sdk.android.core;

/** Receives the outcome of a Twitter Kit call on the main thread. */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
