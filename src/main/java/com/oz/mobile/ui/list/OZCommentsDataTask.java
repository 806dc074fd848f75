/*
 * Loads the first page of comments for the fragment's social object and builds the list from it.
 * onPreExecute clears the empty footer and shows the preloader unless refreshing, and
 * doInBackground fetches the page into outer.comments. onPostExecute runs only while the fragment
 * is attached: it reverses the page, lays out the items and attaches endless scrolling, then shows
 * the comments, an empty footer or an error. When the page holds more comments than the social
 * object records, it also raises the stored count and broadcasts the new value.
 */
package com.oz.mobile.ui.list;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oz.api.OZAPI2;
import com.oz.api.data.OZObject2;
import com.oz.api.data.Post;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZUpdateCommentCountEvent;
import com.oz.mobile.util.OZUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;

class OZCommentsDataTask extends AsyncTask<Boolean, Void, Boolean> {

    final OZCommentListView outer;
    /**
     * True when a refresh started the task, in which case the full-screen loading indicator is not
     * shown.
     */
    private boolean refreshing;

    private RelativeLayout errorLayout;
    private View empty;

    private View preloadIcon;
    private AnimationDrawable preloadAnimation;

    public OZCommentsDataTask(OZCommentListView ozCommentListView, boolean refreshing) {
        outer = ozCommentListView;
        this.refreshing = refreshing;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        errorLayout = (RelativeLayout) outer.contentView.findViewById(R.id.loading_error_layout);
        errorLayout.setVisibility(View.GONE);

        empty = outer.contentView.findViewById(R.id.cards_empty);
        preloadIcon = outer.contentView.findViewById(R.id.info_loading_indicator);
        // The animation is read from the background just set, so this call must come before
        // getBackground.
        preloadIcon.setBackgroundResource(R.drawable.preloader_animation_dark);
        preloadAnimation = (AnimationDrawable) preloadIcon.getBackground();

        // A single footer is the empty-comments view left by a previous load; it is removed so it
        // does not stay under freshly loaded comments.
        if (outer.recyclerView.getFooterViewsCount() == 1 && outer.emptyComments != null) {
            outer.recyclerView.removeFooterView(outer.emptyComments);
        }
        if (!refreshing) {
            empty.setVisibility(View.VISIBLE);
            preloadIcon.setVisibility(View.VISIBLE);
            preloadAnimation.start();

        }

    }

    @Override
    protected Boolean doInBackground(Boolean... params) {
        String tag = OZCommentListView.TAG;
        // With no social object, outer.comments keeps whatever it held before. The result is
        // always true, and failures are reported through the Comments error instead.
        if (outer.socialObject != null) {
            outer.comments = OZAPI2.getCommentsUsingUrl(outer.socialObject.getLinks().getComments());
        }
        return true;

    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Skips all view work when the fragment was detached during the load.
        if (outer.isAdded()) {
            // Reverses the page's list in place, and because outer.comments shares that list,
            // later reads also see the reversed order.
            Collections.reverse(outer.comments.getComments());
            ArrayList<OZObject2> items = new ArrayList<OZObject2>();
            items.addAll(outer.comments.getComments());

            // Index 0 is the social object shown as the header and index 1 is a null placeholder,
            // so comments start at index 2, where OZLoadMoreCommentsDataTask also inserts older
            // ones.
            items.add(0, outer.socialObject);
            items.add(1, null);
            outer.listAdapter.initData(items);

            outer.recyclerView.addOnScrollListener(new OZFeedEndlessScrollListener(outer.comments, outer.layoutManager, true, outer.listAdapter));

            if (outer.comments.getComments() != null && outer.comments.getComments().size() > 0) {
                if (outer.scrollToBottom) {
                    // A post with an image is stacked from the end so it opens at the bottom.
                    // Anything else scrolls to itemCount - 2; for example, 5 comments give 7 items
                    // and position 5.
                    if ((outer.socialObject instanceof Post) && !((Post) outer.socialObject).getImageUrl().equals("")) {
                        LinearLayoutManager l = (LinearLayoutManager) outer.recyclerView.getLayoutManager();
                        l.setStackFromEnd(true);
                    } else {
                        outer.recyclerView.getLayoutManager().scrollToPosition(outer.listAdapter.getItemCount() - 2);
                    }

                }
                empty.setVisibility(View.GONE);

                int numberOfComments = outer.comments.getComments().size();

                // The page can hold more comments than the stored meta count, for example meta 3
                // and 5 fetched. The count then becomes 5, an OZUpdateCommentCountEvent informs
                // other listeners, and header row 0 rebinds. A smaller page never lowers the
                // count.
                if (outer.socialObject.getMeta().getNumberOfComments() < numberOfComments) {
                    outer.socialObject.getMeta().setNumberOfComments(numberOfComments);
                    EventBus.getDefault().post(new OZUpdateCommentCountEvent(numberOfComments, outer.socialObject.getId()));
                    outer.listAdapter.notifyItemChanged(0);

                }

            } else {
                // No comments and no error means an empty thread; an error is handled by
                // OZUtils.handleError, and the error layout is shown.
                if (outer.comments.getError() == null) {
                    displayEmptyListLayout();
                } else {
                    OZUtils.handleError(outer.contentView, outer.comments.getError(), outer.getActivity(), "Home");
                    errorLayout.setVisibility(View.VISIBLE);

                }

            }
            preloadIcon.setVisibility(View.GONE);

            // The comment box is revealed after every load that finishes while the fragment is
            // attached, whatever its result.
            outer.addCommentBox.setVisibility(View.VISIBLE);

            outer.onRefreshComplete();
        }
    }

    private void displayEmptyListLayout() {
        // Adds the footer only if none is present, so repeated empty loads do not stack it. For a
        // post, the footer text switches to the post wording.
        if (outer.recyclerView.getFooterViewsCount() != 1 && outer.emptyComments != null) {
            outer.recyclerView.addFooterView(outer.emptyComments);
            Object firstItem = outer.listAdapter.getItem(0);
            if (firstItem instanceof Post) {
                ((TextView) outer.emptyComments.findViewById(R.id.empty_comments_text)).setText(outer.getResources().getString(R.string.empty_comments_post_text));
            }
            empty.setVisibility(View.VISIBLE);

        }
    }


}
