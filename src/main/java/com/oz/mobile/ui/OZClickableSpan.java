package com.oz.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A link in a text: with a URL it opens the browser; without one the spanned text is a #hashtag
 * and a tap opens that hashtag's feed.
 */
public class OZClickableSpan extends ClickableSpan {

    /**
     * The screen hosting the hashtag feed (OZHashtagListView), and the extra naming its hashtag,
     * without the "#".
     */
    public static final String HASHTAG_ACTIVITY = "com.oz.mobile.ui.OZHashtagActivity";
    public static final String EXTRA_HASHTAG = "HASHTAG";

    private final Context context;
    private final String url;

    public OZClickableSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Intent intent;
        if (url != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            CharSequence text = ((TextView) widget).getText();
            if (!(text instanceof Spanned)) {
                return;
            }
            Spanned spanned = (Spanned) text;
            String hashtag = spanned.subSequence(spanned.getSpanStart(this), spanned.getSpanEnd(this)).toString();
            if (hashtag.startsWith("#")) {
                hashtag = hashtag.substring(1);
            }
            intent = new Intent().setClassName(context, HASHTAG_ACTIVITY).putExtra(EXTRA_HASHTAG, hashtag);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
