/*
 * Stand-in for the Facebook login SDK's LoginManager (facebook-common), the sign-in service, which
 * can't reach Facebook here. A login is answered at once with the account that a run or a test sets
 * with setAccount, and is cancelled while none is set.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.HashMap;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    private static String userId;
    private static String token;
    private static HashMap<String, String> profile;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Sets the Facebook account that signs in from now on (a null userId: none), with its "me" fields.
     */
    public static void setAccount(String userId, String token, String firstName, String lastName, String email, String birthday, String gender) {
        LoginManager.userId = userId;
        LoginManager.token = token;
        profile = new HashMap<String, String>();
        profile.put("id", userId);
        profile.put("first_name", firstName);
        profile.put("last_name", lastName);
        profile.put("email", email);
        profile.put("birthday", birthday);
        profile.put("gender", gender);
    }

    /**
     * The callback manager is ignored here. The SDK registers the callback with it and answers
     * through onActivityResult, while this stub calls the callback directly.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (userId == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(token, FacebookSdk.getApplicationId(), userId, permissions, null, null, null, null, null), profile));
        }
    }
}
