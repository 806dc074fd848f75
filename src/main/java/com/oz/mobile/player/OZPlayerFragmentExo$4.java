/*
 * Click handler that opens the login screen when takeUserToLogin is true. Otherwise it builds a
 * subscribe URL from the channel's custom URL, or from a fixed base when that is empty, followed
 * by the channel slug, and opens it with a view intent.
 */
package com.oz.mobile.player;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oz.mobile.ui.OZLoginActivity;

class OZPlayerFragmentExo$4 implements View.OnClickListener {
    final  OZPlayerFragmentExo fragment;
    final Boolean takeUserToLogin;


    OZPlayerFragmentExo$4(OZPlayerFragmentExo fragment, Boolean takeUserToLogin) {
        this.fragment = fragment;
        this.takeUserToLogin = takeUserToLogin;
    }

    @Override
    public void onClick(View view) {
        if(this.takeUserToLogin.booleanValue()) {
            Intent intent = new Intent(this.fragment.context, OZLoginActivity.class);
            this.fragment.startActivity(intent);
            return;
        }

        String url = !this.fragment.channel.getCustomUrl().equals("") ? this.fragment.channel.getCustomUrl() : "https://www.videoservice.example";
        url = url + "/" + this.fragment.channel.getSlug() + "/subscribe";
        Intent subscribeIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
        subscribeIntent.addFlags(268435456);
        try {
            subscribeIntent.setPackage("com.android.chrome");
            this.fragment.startActivity(subscribeIntent);
        } catch(Exception e) {
            // If starting the intent with the named package throws, the package is cleared so that
            // any app that handles the URL can open it.
            subscribeIntent.setPackage(null);
            this.fragment.startActivity(subscribeIntent);
        }
    }
}
