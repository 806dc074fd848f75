/*
 * Shows a single "load more comments" row at adapter position 1 of a delegated RecyclerView list,
 * and shows or hides its link depending on how many comments exist compared with how many rows the
 * adapter holds. The constructor fixes the total comment count and keeps the list adapter; binding
 * compares the two each time the row is bound. A click does no loading itself: it posts an event
 * on the default EventBus for whichever subscriber fetches more comments.
 */
package com.oz.mobile.ui.list.adapters.delegates;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.query.ViewQuery;
import com.oz.api.data.OZObject2;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZLoadMoreCommentsEvent;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.OZDelegationAdapter;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class OZLoadMoreCommentsAdapterDelegate extends
        OZFeedAdapterDelegate<ArrayList<? extends OZObject2>> {

    /**
     * Read by the view holder's constructor to load the regular font, so it must be set before any
     * holder is created, which the constructor guarantees.
     */
    Context context;
    /**
     * Built once from the constructor's context and used only during binding to switch the link's
     * visibility.
     */
    private ViewQuery aQuery;

    // -- put all the needed dependencies into the constructor
    public OZLoadMoreCommentsAdapterDelegate(int mViewType, Context context, OZRecyclerView mRecyclerView, Fragment parentFragment,
                                             int totalNumberOfComments, OZDelegationAdapter listAdapter) {
        super(mViewType, context, mRecyclerView, parentFragment, listAdapter);
        // Captured once here; binding compares against this value, so a changed total is only seen
        // by a new delegate.
        this.totalNumberOfComments = totalNumberOfComments;
        this.context = context;
        this.listAdapter = listAdapter;
        aQuery = new ViewQuery(context);
    }

    private int totalNumberOfComments;
    private OZDelegationAdapter listAdapter;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.load_more_comments, parent, false);
        return new HeaderCommentViewHolder(this, view);

    }

    @Override
    public void onBindViewHolder(ArrayList<? extends OZObject2> items,
                                 int position,
                                 RecyclerView.ViewHolder holder) {

            HeaderCommentViewHolder commentHolder = (HeaderCommentViewHolder) holder;
            // Two adapter rows are not counted as comments. Example: total 15 and 12 adapter items
            // gives 15 > 10, so the link shows; total 10 with 12 items gives 10 > 10 false, so it
            // is hidden.
            if (totalNumberOfComments > listAdapter.getItemCount()-2) {
                aQuery.id(commentHolder.loadMoreComments).visible();
            } else {
                aQuery.id(commentHolder.loadMoreComments).gone();
            }
    }

    @Override
    public boolean isForViewType(ArrayList<? extends OZObject2> items, int position) {
        // Claims only row index 1 and never inspects the items, so whatever item sits at position
        // 1 is drawn as this row.
        return (position == 1);
    }

    private HeaderCommentViewHolder holder;

    public static class HeaderCommentViewHolder extends RecyclerView.ViewHolder {

        final OZLoadMoreCommentsAdapterDelegate delegate;

        public TextView loadMoreComments;


        public HeaderCommentViewHolder(OZLoadMoreCommentsAdapterDelegate delegate, View view) {
            super(view);
            this.delegate = delegate;
            // The font is created from assets for every holder built, and needs the delegate's
            // context already set.
            Typeface regularFont = Typeface.createFromAsset(delegate.context.getAssets(),
                    delegate.context.getString(R.string.font_regular));
            loadMoreComments = (TextView) view.findViewById(R.id.load_more_comments);
            loadMoreComments.setOnClickListener(new OZLoadMoreCommentsClickListener(this.delegate));
            loadMoreComments.setTypeface(regularFont);
        }
    }

    static class OZLoadMoreCommentsClickListener implements View.OnClickListener {

        final OZLoadMoreCommentsAdapterDelegate delegate;

        OZLoadMoreCommentsClickListener(final OZLoadMoreCommentsAdapterDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {

            // The event carries no data; subscribers on the default bus decide what to load.
            EventBus.getDefault().post(new OZLoadMoreCommentsEvent());
        }
    }
}
