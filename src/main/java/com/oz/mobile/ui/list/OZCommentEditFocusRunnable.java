/*
 * When OZCommentEditFocusListener runs it, smoothly scrolls the comment list to the position equal
 * to the adapter's item count, which is the end of the list.
 */
package com.oz.mobile.ui.list;

class OZCommentEditFocusRunnable implements Runnable {

    final OZCommentEditFocusListener listener;

    OZCommentEditFocusRunnable(OZCommentEditFocusListener ozCommentEditFocusListener) {
        listener = ozCommentEditFocusListener;
    }

    @Override
    public void run() {
        listener.outer.recyclerView.smoothScrollToPosition(listener.outer.listAdapter.getItemCount());

    }

}
