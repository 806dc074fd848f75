/*
 * Comment thread adapter that registers a moment or post delegate for the head row, a load-more
 * delegate that is given the total comment count, and a delegate for each comment. addItems
 * inserts a page of older comments at a given index and redraws row 1; addItem appends one new
 * comment at the end.
 */
package com.oz.mobile.ui.list.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.oz.api.data.Comment;
import com.oz.api.data.OZObject2;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.delegates.OZCommentAdapterDelegate;
import com.oz.mobile.ui.list.adapters.delegates.OZLoadMoreCommentsAdapterDelegate;
import com.oz.mobile.ui.list.adapters.delegates.OZMomentAdapterDelegate;
import com.oz.mobile.ui.list.adapters.delegates.OZPostAdapterDelegate;

import java.util.ArrayList;

/**
 * OZCommentAdapter
 * <p>
 * Adapter for a moment's or a post's comments: row 0 is the moment or post, row 1 the "load more"
 * row, then the comments, oldest first.
 */
public class OZCommentAdapter extends OZDelegationAdapter<ArrayList<? extends OZObject2>> {

    public OZCommentAdapter(Context context, int totalNumberOfComments, OZRecyclerView recyclerView, Fragment fragment, boolean openedFromClubPage) {
        delegatesManager.addDelegate(new OZMomentAdapterDelegate(MOMENT_VIEW_TYPE, context, recyclerView, fragment, this, false, openedFromClubPage));
        delegatesManager.addDelegate(new OZPostAdapterDelegate(POST_VIEW_TYPE, context, recyclerView, fragment, this, openedFromClubPage));
        delegatesManager.addDelegate(new OZLoadMoreCommentsAdapterDelegate(LOAD_MORE_COMMENTS_VIEW_TYPE, context, recyclerView, fragment, totalNumberOfComments, this));
        delegatesManager.addDelegate(new OZCommentAdapterDelegate(COMMENT_VIEW_TYPE, context, recyclerView, fragment, this));
    }

    /**
     * Inserts older comments at index and redraws the "load more" row, which hides itself once
     * every comment is shown.
     */
    public void addItems(ArrayList<Comment> comments, int index) {
        // Insertion comes before the notification so the RecyclerView sees the new size: with
        // index 2 and 10 comments, rows 2 to 11 are reported new and the later rows shift down by
        // 10.
        addItems(index, comments);
        notifyItemRangeInserted(index, comments.size());
        // Position 1 is fixed here, so the item order must keep the load-more row there.
        notifyItemChanged(1);
    }

    /**
     * Appends a new comment.
     */
    public void addItem(Comment comment) {
        items.add(comment);
        // The new comment is the last row, at size minus one.
        notifyItemInserted(items.size() - 1);
    }
}
