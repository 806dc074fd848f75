/*
 * A chainable view helper whose constructor fixes the root that lookups start from: an activity, a
 * view or a plain context. Calls follow AQuery's order: select a view with viewById, select or
 * view, then act on it with show, hide, text or image calls, which apply to the view selected
 * last. Each alias returns the query itself, so calls chain.
 */
package com.query;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.androidquery.AbstractAQuery;

/**
 * The app's view query: AQuery under its own name, with the alias members the screens and
 * adapters call. Every alias hands on to the AQuery member of the same job.
 */
public class ViewQuery extends AbstractAQuery<ViewQuery> {

    public ViewQuery(Activity activity) {
        super(activity);
    }

    public ViewQuery(View root) {
        super(root);
    }

    public ViewQuery(Context context) {
        super(context);
    }

    public ViewQuery select(View view) {
        return id(view);
    }

    public ViewQuery view(View view) {
        return id(view);
    }

    public ViewQuery viewById(int id) {
        return id(id);
    }

    public ViewQuery show() {
        return visible();
    }

    public ViewQuery hide() {
        return gone();
    }

    public ViewQuery textResource(int resId) {
        return text(resId);
    }

    public ViewQuery imageResource(int resId) {
        return image(resId);
    }

    public ViewQuery icon(int resId) {
        return image(resId);
    }

    public ViewQuery imageUrl(String url) {
        return image(url);
    }

    /**
     * In AQuery's image call, fallbackId is the image shown when loading fails, and targetWidth
     * downsamples the loaded bitmap to that width.
     */
    public ViewQuery loadImage(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId) {
        return image(url, memCache, fileCache, targetWidth, fallbackId);
    }

    public ViewQuery loadImageAnimated(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId,
                                       Bitmap preset, int animId) {
        return image(url, memCache, fileCache, targetWidth, fallbackId, preset, animId);
    }
}
