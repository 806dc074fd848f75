/*
 * Holds one eagerly created instance whose three fields are volatile, so a value set on a
 * background thread is visible to the next read on any thread. Nothing locks the fields together,
 * so between two setter calls a reader can see a new token alongside the previous user.
 */
package com.oz.api;

import com.oz.api.data.Channel;
import com.oz.api.data.User;

/**
 * Process-wide session state: the access token that OZAPI2 sends, the signed-in user and the
 * channel the user is watching. Written from background tasks and read on the main thread.
 */
public class OZDataSingleton2 {

    private static final OZDataSingleton2 instance = new OZDataSingleton2();

    private volatile String accessToken;

    private volatile User user;

    private volatile Channel channel;

    public static OZDataSingleton2 getInstance() {
        return instance;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Anonymous until a token has been issued and the user it belongs to has been read.
     */
    public boolean getIsAnonymous() {
        // True, for example, after initAPI restores a token and until authenticateUser stores the
        // user.
        return accessToken == null || user == null;
    }

    /**
     * Clears memory only. Preferences are not touched, so a later initAPI restores the saved token
     * again.
     */
    public void clearData() {
        accessToken = null;
        user = null;
        channel = null;
    }
}
