/*
 * Fetches the page before the oldest one loaded and inserts its comments at index 2, just after
 * the header and the null slot, reversed like the first page. It replaces outer.comments with the
 * new page, so the next call follows that page's previous URL.
 * OZCommentListView.onEvent(OZLoadMoreCommentsEvent) starts it.
 */
package com.oz.mobile.ui.list;

import android.os.AsyncTask;

import com.oz.api.OZAPI2;

import java.util.Collections;

class OZLoadMoreCommentsDataTask extends AsyncTask<String, Void, Boolean> {


    final OZCommentListView outer;

    OZLoadMoreCommentsDataTask(OZCommentListView ozCommentListView) {
        outer = ozCommentListView;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        outer.comments = OZAPI2.getCommentsUsingUrl(outer.comments.getPreviousUrl());
        return (outer.comments != null);
    }

    @Override
    protected void onPostExecute(Boolean isUpdated) {
        super.onPostExecute(isUpdated);
        if (isUpdated) {
            Collections.reverse(outer.comments.getComments());
            outer.listAdapter.addItems(outer.comments.getComments(), 2);
        }
    }


}
