// Stand-in for Twitter Kit (com.twitter.sdk.android, a sign-in service, not served): a Fabric kit that starts
// with its auth config and signs nobody in.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit<Void> {
    private final TwitterAuthConfig authConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    @Override
    protected Void doInBackground() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return "com.twitter.sdk.android:twitter";
    }
}
