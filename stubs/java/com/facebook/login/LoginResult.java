/*
 * Stand-in for the Facebook login SDK's login result (facebook-common). Beside the access token it
 * holds the account's Graph API "me" fields, which the app can't fetch from Facebook here.
 */
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.HashMap;

/**
 * Has no recently granted or denied permission sets, unlike the SDK's LoginResult.
 */
public class LoginResult {

    private final AccessToken accessToken;
    private final HashMap<String, String> profile;

    LoginResult(AccessToken accessToken, HashMap<String, String> profile) {
        this.accessToken = accessToken;
        this.profile = profile;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    /**
     * @return the Graph API "me" fields: id, first_name, last_name, email, birthday (MM/dd/yyyy), gender
     */
    public HashMap<String, String> getProfile() {
        return new HashMap<String, String>(profile);
    }
}
