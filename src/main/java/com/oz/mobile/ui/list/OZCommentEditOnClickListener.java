/*
 * Each tap on the comment field schedules an OZCommentEditOnClickRunnable 200 ms later, so taps on
 * an already focused field, which raise no focus change, also scroll the list to its end.
 */
package com.oz.mobile.ui.list;

import android.os.Handler;
import android.view.View;

class OZCommentEditOnClickListener implements android.view.View.OnClickListener {

    final OZCommentListView outer;

    OZCommentEditOnClickListener(OZCommentListView ozCommentListView) {
        outer = ozCommentListView;
    }

    @Override
    public void onClick(View v) {

        new Handler().postDelayed(new OZCommentEditOnClickRunnable(this), 200);

    }
}
