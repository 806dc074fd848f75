/*
 * Sends the typed comment when the send button is tapped, and keeps the button disabled until
 * OZPostCommentDataTask re-enables it after a successful post.
 */
package com.oz.mobile.ui.list;

import android.view.View;

class OZAddCommentOnClickListener implements android.view.View.OnClickListener {
    final OZCommentListView outer;

    OZAddCommentOnClickListener(OZCommentListView ozCommentListView) {
        outer = ozCommentListView;
    }

    @Override
    public void onClick(View v) {
        outer.addCommentButton.setEnabled(false);
        String commentText = outer.addCommentEditText.getText().toString();

        // Empty or whitespace-only text, such as three spaces, posts nothing and re-enables the
        // button at once.
        if (!commentText.isEmpty() && commentText.trim().length() > 0) {
            new OZPostCommentDataTask(outer).execute(commentText);
            // A single footer here is the empty-comments view; it is removed once a comment is on
            // its way.
            if (outer.recyclerView.getFooterViewsCount() == 1 && outer.emptyComments != null) {
                outer.recyclerView.removeFooterView(outer.emptyComments);
            }

        } else {
            outer.addCommentButton.setEnabled(true);
        }

    }
}
