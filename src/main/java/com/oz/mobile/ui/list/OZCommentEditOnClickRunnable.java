/*
 * Runs after OZCommentEditOnClickListener's delay and smoothly scrolls the comment list to the
 * adapter's item count, the end of the list.
 */
package com.oz.mobile.ui.list;

class OZCommentEditOnClickRunnable implements Runnable {

    final OZCommentEditOnClickListener listener;

    OZCommentEditOnClickRunnable(OZCommentEditOnClickListener ozCommentEditOnClickListener) {
        listener = ozCommentEditOnClickListener;
    }

    @Override
    public void run() {
        listener.outer.recyclerView.smoothScrollToPosition(listener.outer.listAdapter.getItemCount());

    }

}
