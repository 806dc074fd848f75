/*
 * Stand-in for the Facebook login SDK's result callback (facebook-common, left off the class path
 * with the sign-in service it belongs to; see login/LoginManager.java).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
