/*
 * Fragment that shows a channel's stats page in a WebView with JavaScript enabled. The URL comes
 * from the channel passed in, or from the one restored under CHANNEL in saved state. Setting a
 * plain WebViewClient keeps link navigation inside the view instead of handing it to another app.
 * onResume reloads the page each time the fragment comes back.
 */
package com.oz.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oz.api.data.Channel;
import com.oz.eon.footballtv.R;

/**
 * Channel Stats View
 */
public class OZChannelStatsFragment extends Fragment {

    private static final String TAG = "OZChannelStatsFragment";

    private Channel channel;
    private View contentView;

    public OZChannelStatsFragment() {

    }

    public OZChannelStatsFragment(Channel channel) {
        this.channel = channel;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("CHANNEL", channel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.channel_stats, container, false);
        // The channel is restored only when none was passed in. It must be non-null by the loadUrl
        // call below.
        if (savedInstanceState != null && channel == null) {
            channel = savedInstanceState.getParcelable("CHANNEL");
        }

        WebView webView = (WebView) contentView.findViewById(R.id.stats_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(channel.getStatsUrl());
        webView.setWebViewClient(new WebViewClient());

        return contentView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((WebView)contentView.findViewById(R.id.stats_web_view)).reload();
    }
}
