/*
 * Pairs a support Fragment with an optional title, which defaults to an empty string.
 */
package com.oz.mobile.event;

import android.support.v4.app.Fragment;

public class OZActionEvent {
    private Fragment fragment;
    private String title = "";

    public OZActionEvent(Fragment fragment) {
        this.fragment = fragment;
    }

    public OZActionEvent(Fragment fragment, String title) {
        // Delegates to the one-argument constructor and then overwrites the default title, so a
        // null argument leaves the title null.
        this(fragment);
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
