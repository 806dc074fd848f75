/*
 * When the comment field gains focus, schedules OZCommentEditFocusRunnable on the current thread's
 * looper to scroll the list to its end 200 ms later; losing focus does nothing.
 */
package com.oz.mobile.ui.list;

import android.os.Handler;
import android.view.View;

class OZCommentEditFocusListener implements android.view.View.OnFocusChangeListener {

    final OZCommentListView outer;

    OZCommentEditFocusListener(OZCommentListView ozCommentListView) {
        outer = ozCommentListView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            new Handler().postDelayed(new OZCommentEditFocusRunnable(this), 200);

        }

    }
}
