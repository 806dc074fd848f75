/*
 * RecyclerView adapter base that keeps one list of items and hands view-type lookup, holder
 * creation and binding to the delegates manager, passing it that list and the position. Data
 * changes go through initData, updateData and addItems, and each applies its own kind of
 * notification. Like and comment counts are patched in place on every matching moment or post,
 * including those nested in feed objects. The playback calls are broadcast to whichever registered
 * delegates are OZMomentAdapterDelegate, found by scanning view types 1 to 6.
 */
package com.oz.mobile.ui.list.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.oz.api.data.FeedObject;
import com.oz.api.data.Moment;
import com.oz.api.data.OZObject2;
import com.oz.api.data.OZSocialObject;
import com.oz.api.data.Post;
import com.oz.mobile.ui.list.adapters.delegates.OZAdapterDelegatesManager;
import com.oz.mobile.ui.list.adapters.delegates.OZMomentAdapterDelegate;

import java.util.ArrayList;

/**
 * OZDelegationAdapter
 * <p>
 * Base of the feed and comment lists: a RecyclerView adapter whose rows are drawn by the delegates
 * its subclass registers in delegatesManager, one per view type. The items may hold null (the
 * comment list's spacer row). Moment autoplay is done by the moment delegates, each an
 * OZMomentAutoplayAdapter fed from these items; the playback calls are handed on to them.
 */
public class OZDelegationAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The view types the subclasses register their delegates under. OZRecyclerView keeps the types
     * at the ends of the int range for its headers and footers.
     */
    public static final int MOMENT_VIEW_TYPE = 1;
    public static final int POST_VIEW_TYPE = 2;
    public static final int SCHEDULE_ITEM_VIEW_TYPE = 3;
    public static final int VIDEO_COLLECTION_VIEW_TYPE = 4;
    public static final int LOAD_MORE_COMMENTS_VIEW_TYPE = 5;
    public static final int COMMENT_VIEW_TYPE = 6;

    /**
     * Subclasses register their delegates here in their constructors, before any data is set.
     */
    protected OZAdapterDelegatesManager<T> delegatesManager = new OZAdapterDelegatesManager<T>();

    /**
     * Shared with the subclasses, which read and edit it directly; every edit needs the matching
     * notify call.
     */
    protected ArrayList<OZObject2> items = new ArrayList<OZObject2>();

    @Override
    public int getItemViewType(int position) {
        // The manager picks the type from the item at this position; the value is one of the
        // constants above that a registered delegate handles.
        return delegatesManager.getItemViewType(items, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The whole list goes to the manager with the position, so a delegate can look at
        // neighbouring items when it binds.
        delegatesManager.onBindViewHolder(items, position, holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Null outside the list: autoplay asks about footer positions too.
     */
    public Object getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Replaces the list with the first page and plays its first visible moment.
     */
    public void initData(ArrayList<? extends OZObject2> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Autoplay is asked to start only after the list has been replaced and notified, so it
        // works on the new items.
        notifyDataSetChanged();
        for (OZMomentAutoplayAdapter player : momentPlayers()) {
            player.startInitialMomentIfApplicable();
        }
    }

    public void initData(ArrayList<? extends OZObject2> list, boolean hasMore) {
        initData(list);
    }

    /**
     * Appends a further page.
     */
    public void updateData(ArrayList<? extends OZObject2> list, boolean addFooter) {
        // The old size is the first new position: appending 3 items to 10 reports positions 10 to
        // 12 as inserted.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Inserts items; the caller notifies.
     */
    public void addItems(int position, ArrayList<? extends OZObject2> list) {
        // The position must lie within 0 and the current size, or addAll throws
        // IndexOutOfBoundsException.
        items.addAll(position, list);
    }

    public void updateCommentCount(int count, String id) {
        // Every row is checked and all matches are updated, because the same moment or post can
        // sit in several rows or inside a feed object's items; each matching row is rebound.
        for (int i = 0; i < items.size(); i++) {
            for (OZSocialObject socialObject : socialObjects(items.get(i))) {
                if (socialObject.getId().equals(id)) {
                    // The count is set on the object itself, so any other row holding the same
                    // object shows it after its next bind.
                    socialObject.getMeta().setNumberOfComments(count);
                    notifyItemChanged(i);
                }
            }
        }
    }

    public void updateLikeCount(String id, boolean liked, int count) {
        for (int i = 0; i < items.size(); i++) {
            for (OZSocialObject socialObject : socialObjects(items.get(i))) {
                if (socialObject.getId().equals(id)) {
                    socialObject.getMeta().setNumberOfLikes(count);
                    // The count and the user's own liked flag are set from the arguments, not
                    // incremented, so repeating a call leaves the same state.
                    socialObject.getUserInfo().setLiked(liked);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * The moments and posts an item shows: itself, or those of a feed object and its items.
     */
    private ArrayList<OZSocialObject> socialObjects(OZObject2 item) {
        // A fresh list is built on every call; an item that is neither a social object nor a feed
        // object, including the null spacer row, yields an empty list.
        ArrayList<OZSocialObject> found = new ArrayList<OZSocialObject>();
        if (item instanceof OZSocialObject) {
            found.add((OZSocialObject) item);
        } else if (item instanceof FeedObject) {
            FeedObject feedObject = (FeedObject) item;
            addSocialObjects(found, feedObject.getMoment(), feedObject.getPost());
            if (feedObject.getItems() != null) {
                for (FeedObject child : feedObject.getItems()) {
                    addSocialObjects(found, child.getMoment(), child.getPost());
                }
            }
        }
        return found;
    }

    private void addSocialObjects(ArrayList<OZSocialObject> found, Moment moment, Post post) {
        // The contains checks keep a moment or post that appears on both a feed object and one of
        // its children from being updated twice for one row.
        if (moment != null && !found.contains(moment)) {
            found.add(moment);
        }
        if (post != null && !found.contains(post)) {
            found.add(post);
        }
    }

    // Moment autoplay, done by the moment delegates

    private ArrayList<OZMomentAutoplayAdapter> momentPlayers() {
        ArrayList<OZMomentAutoplayAdapter> players = new ArrayList<OZMomentAutoplayAdapter>();
        // Walks view types 1 through 6 and keeps the moment delegates; a null delegate fails
        // instanceof and is skipped.
        for (int viewType = MOMENT_VIEW_TYPE; viewType <= COMMENT_VIEW_TYPE; viewType++) {
            Object delegate = delegatesManager.getDelegate(viewType);
            if (delegate instanceof OZMomentAdapterDelegate) {
                // The cast relies on OZMomentAdapterDelegate being an OZMomentAutoplayAdapter.
                players.add((OZMomentAutoplayAdapter) delegate);
            }
        }
        return players;
    }

    /**
     * Every moment delegate receives the same list of visible positions.
     */
    public void playMoments(ArrayList<Integer> visiblePositions) {
        for (OZMomentAutoplayAdapter player : momentPlayers()) {
            player.playMoments(visiblePositions);
        }
    }

    public void playInitialMoment() {
        for (OZMomentAutoplayAdapter player : momentPlayers()) {
            player.playInitialMoment();
        }
    }

    public void restartLastMoment() {
        for (OZMomentAutoplayAdapter player : momentPlayers()) {
            player.restartLastMoment();
        }
    }

    /**
     * Both flags are passed through unchanged to every moment delegate.
     */
    public void stopCurrentMoment(boolean storePreviousMediaPlayerData, boolean clearCurrentMediaPlayerData) {
        for (OZMomentAutoplayAdapter player : momentPlayers()) {
            player.stopCurrentMoment(storePreviousMediaPlayerData, clearCurrentMediaPlayerData);
        }
    }
}
