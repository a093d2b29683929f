// Stand-in for Twitter Kit (not served here): a plain sign-in service that lets the login code run.
// TwitterAuthClient.authorize gives a session from the sign-in result; the account call gives the user.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

/** API calls made with a signed-in user's session. */
public class TwitterApiClient {
    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) { this.session = session; }

    public AccountService getAccountService() { return new AccountService(session); }
}
