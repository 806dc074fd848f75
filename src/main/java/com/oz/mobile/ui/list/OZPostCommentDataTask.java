/*
 * Posts the typed comment in the background and, on success, appends it to the list and updates
 * the shared comment count. OZAddCommentOnClickListener starts it with the text as the only
 * parameter, and the send button stays disabled until onPostExecute re-enables it.
 */
package com.oz.mobile.ui.list;

import android.os.AsyncTask;

import com.oz.api.OZAPI2;
import com.oz.api.data.Moment;
import com.oz.api.data.Post;
import com.oz.mobile.event.OZUpdateCommentCountEvent;

import de.greenrobot.event.EventBus;

class OZPostCommentDataTask extends AsyncTask<String, Void, Boolean> {

    final OZCommentListView outer;

    OZPostCommentDataTask(OZCommentListView ozCommentListView) {
        outer = ozCommentListView;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String message = params[0];
        // Moments and posts use separate endpoints, and a social object of any other type makes no
        // request.
        if (outer.socialObject instanceof Moment) {
            outer.newComment = OZAPI2.postCommentOnMoment(outer.socialObject.getId(), message);
        } else {
            if (outer.socialObject instanceof Post) {
                outer.newComment = OZAPI2.postCommentOnPost(outer.socialObject.getId(), message);
            }

        }
        // A null comment from the API means the post failed; nothing in onPostExecute runs, and
        // the typed text stays in the field.
        return (outer.newComment != null);
    }

    @Override
    protected void onPostExecute(Boolean isUpdated) {
        super.onPostExecute(isUpdated);
        if (isUpdated) {
            // Scrolls to the current item count, which is where the appended comment will sit.
            outer.recyclerView.getLayoutManager().scrollToPosition(outer.listAdapter.getItemCount());
            outer.listAdapter.addItem(outer.newComment);
            outer.addCommentEditText.setText("");
            outer.addCommentButton.setEnabled(true);
            // Counts up locally instead of reloading, for example from 4 to 5. It then posts an
            // OZUpdateCommentCountEvent and rebinds the header at row 0.
            int commentCount = outer.socialObject.getMeta().getNumberOfComments();
            commentCount++;
            outer.socialObject.getMeta().setNumberOfComments(commentCount);
            EventBus.getDefault().post(new OZUpdateCommentCountEvent(commentCount, outer.socialObject.getId()));
            outer.listAdapter.notifyItemChanged(0);
        }
    }



}
