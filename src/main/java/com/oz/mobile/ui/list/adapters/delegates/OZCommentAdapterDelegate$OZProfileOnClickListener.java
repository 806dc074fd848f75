package com.oz.mobile.ui.list.adapters.delegates;

import android.view.View;

import com.oz.api.data.Comment;

/**
 * Opens the profile of the author of the comment whose avatar was tapped.
 */
class OZCommentAdapterDelegate$OZProfileOnClickListener implements View.OnClickListener {
    final OZCommentAdapterDelegate delegate;

    OZCommentAdapterDelegate$OZProfileOnClickListener(OZCommentAdapterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {

        // Relies on the Integer tag set during binding; a view clicked before any bind would have
        // no tag.
        int position = (int) v.getTag();
        Object item = delegate.listAdapter.getItem(position);
        Comment comment = delegate.getComment(item);
        // The item is looked up in the adapter by the tagged position.
        delegate.openProfilePage(comment.getUser());
    }
}
