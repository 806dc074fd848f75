/*
 * Supplies the card actions that concrete feed delegates share: starting playback of a video or
 * slot, toggling a card's detail overlay, filling headers and group "more" footers, expanding
 * grouped rows into the list, sharing a moment through an app picker, opening comment and profile
 * screens, and liking or unliking. State set once by init (context, resources, the owning
 * delegation adapter, the list view and the club flag) is read by these actions. Playback and
 * screen changes go out as EventBus events or activity intents rather than direct calls. Like
 * changes update the view and model at once, then send the server request on a background
 * AsyncTask.
 */
package com.oz.mobile.ui.list.adapters.delegates;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.query.ViewQuery;
import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.api.data.FeedObject;
import com.oz.api.data.Moment;
import com.oz.api.data.OZSocialObject;
import com.oz.api.data.Post;
import com.oz.api.data.Slot;
import com.oz.api.data.User;
import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZRequestFocusCommentField;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.event.OZUpdateLikeCountEvent;
import com.oz.mobile.ui.OZChannelActivity;
import com.oz.mobile.ui.OZCommentActivity;
import com.oz.mobile.ui.OZProfileActivity;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.ui.list.adapters.OZChannelFeedAdapter;
import com.oz.mobile.ui.list.adapters.OZDelegationAdapter;
import com.oz.mobile.ui.list.adapters.OZHomeFeedAdapter;
import com.oz.mobile.ui.list.adapters.OZMomentAutoplayAdapter;
import com.oz.mobile.ui.list.adapters.OZUserFeedAdapter;
import com.oz.mobile.ui.list.adapters.interfaces.OZFeedViewHolder;
import com.oz.mobile.ui.list.adapters.interfaces.OZGroupViewHolder;
import com.oz.mobile.util.OZArrayAdapterWithIcon;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZUtils;
import com.oz.mobile.util.metrics.OZTrackerEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * A generic feed adapter delegate that provides the shared card operations
 * (playback, details, headers, sharing, comments and likes).
 */
public abstract class OZFeedAdapterDelegate<T> extends OZMomentAutoplayAdapter implements OZAdapterDelegate<T> {

    private static final String TAG = OZFeedAdapterDelegate.class.getSimpleName();
    /**
     * Package-private and read by the nested like and unlike tasks through their delegate
     * reference to resolve card-type strings; it also launches every intent started here.
     */
    Context context;
    /**
     * Fixed at construction and returned unchanged by getItemViewType.
     */
    private int viewType;
    /**
     * Owning adapter: items are read from it, expanded child rows are inserted into it, and its
     * concrete class picks the tracker context in setPlaybackContext.
     */
    private OZDelegationAdapter listAdapter;
    private Resources resources;
    /**
     * List used to turn a clicked view into an adapter position, minus its header rows.
     */
    private OZRecyclerView parentListView;
    /**
     * Sent to the comment screen as an extra and, in hideDetails, keeps the channel logo hidden.
     */
    private boolean openedFromClub;

    /**
     * Same as the other constructor with openedFromClub set to false.
     */
    public OZFeedAdapterDelegate(final int viewType, Context context, OZRecyclerView list, Fragment fragment, OZDelegationAdapter listAdapter) {
        super(context, list, fragment);
        init(viewType, context, listAdapter, list, false);
    }

    public OZFeedAdapterDelegate(final int viewType, Context context, OZRecyclerView list, Fragment fragment, OZDelegationAdapter listAdapter, boolean openedFromClub) {
        super(context, list, fragment);
        init(viewType, context, listAdapter, list, openedFromClub);
    }

    /**
     * Initializes feed adapter delegate state
     */
    private void init(int viewType, Context context, OZDelegationAdapter listAdapter, OZRecyclerView listView, boolean openedFromClub) {
        this.viewType = viewType;
        this.context = context;
        this.listAdapter = listAdapter;
        // Cached for the string lookups in setPlaybackContext and the drawable swaps in likeCard
        // and unlikeCard.
        resources = context.getResources();
        parentListView = listView;
        this.openedFromClub = openedFromClub;
    }

    @Override
    public int getItemViewType() {
        return viewType;
    }

    @Override
    public Object getItem(int position) {
        // Positions are those of the delegation adapter, so a caller starting from a view must
        // first subtract header rows, as getRealRecyclerViewItemPosition does.
        return listAdapter.getItem(position);
    }

    /**
     * Starts playback of a card
     */
    public void startPlayback(Video video) {
        // Offline shows a toast; online with a null video does nothing. Otherwise the tracker
        // context is set, the current moment is stopped, and the video with its stream URL is
        // posted for the playlist executor.
        if (OZNetworkMonitor.isConnected(context)) {
            if (video != null) {
                setPlaybackContext();
                // Halts the current moment before the new playlist event is posted.
                stopCurrentMoment(true, true);
                String streamUrl = video.getLinks().getStreamUrl();
                new StringBuilder("&&&&&&&&& got streamUrl from video object at: \t").append(System.currentTimeMillis());
                EventBus.getDefault().post(new OZStartPlaylistExecutorEvent2(video, streamUrl));
                return;
            }
        } else {
            // Show an Alert maybe
            Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
        }
    }

    public void startPlayback(Slot slot) {
        // Unlike the video overload, a null slot also produces the no-network toast, because both
        // conditions share one branch.
        if (OZNetworkMonitor.isConnected(context) && slot != null) {
            // Reset playback context
            OZTrackerEvent.getInstance().setContext(context.getResources().getString(R.string.stream));

            // Attach the channel information to the slot's video
            Channel channel;
            // A slot without its own channel falls back to the channel held by the data singleton.
            if (slot.getChannel() != null) {
                channel = slot.getChannel();
            } else {
                channel = OZDataSingleton2.getInstance().getChannel();
            }

            if (slot.getVideo() != null) {
                // Writes the resolved channel onto the slot's video so the posted slot carries a
                // channel even when it had none.
                slot.getVideo().setChannel(channel);
            }

            EventBus.getDefault().post(new OZStartPlaylistExecutorEvent2(channel, slot));
        } else {
            // Show an Alert maybe
            Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles the card details that are hidden by default
     */
    public void showDetails(View view, Context context, boolean showStatusEnabled, boolean showTimeEnabled) {
        // Relies on the clicked view sitting exactly four levels below the card root; changing the
        // card layout's nesting breaks every lookup below.
        View listItemBox = (View) view.getParent().getParent().getParent().getParent();
        View detailsbox = listItemBox.findViewById(R.id.card_details_box);
        View contentBox = listItemBox.findViewById(R.id.card_content_box);
        FrameLayout moreInfoButtonBox = (FrameLayout) listItemBox.findViewById(R.id.card_more_info);
        FrameLayout logobox = (FrameLayout) listItemBox.findViewById(R.id.card_logo_box);
        ImageView detailsLogoImage = (ImageView) listItemBox.findViewById(R.id.card_details_logo);
        LinearLayout detailsContentBox = (LinearLayout) listItemBox.findViewById(R.id.card_details_content_box);
        View footerBox = listItemBox.findViewById(R.id.card_footer);
        TextView upperStatusText = (TextView) listItemBox.findViewById(R.id.card_upper_status);
        LinearLayout timeBox = (LinearLayout) listItemBox.findViewById(R.id.card_time_box);


        // The details box's visibility is the toggle state: GONE means open the overlay and hide
        // content, footer, more-info button and logo; anything else reverses it. Only the footer
        // is null-checked, so the other views must exist in every card layout.
        if (detailsbox.getVisibility() == View.GONE) {
            detailsbox.setVisibility(View.VISIBLE);
            detailsLogoImage.setVisibility(View.VISIBLE);
            Animation slideUpAnim = AnimationUtils.loadAnimation(context, R.anim.top_fly_in);
            detailsContentBox.startAnimation(slideUpAnim);
            detailsContentBox.setVisibility(View.VISIBLE);
            contentBox.setVisibility(View.GONE);
            if (footerBox != null) footerBox.setVisibility(View.GONE);
            // Inside the channel activity the logo is left as it is in both directions; unlike
            // hideDetails, this method does not consult openedFromClub.
            if (!(context instanceof OZChannelActivity)) {
                logobox.setVisibility(View.GONE);
            }
            moreInfoButtonBox.setVisibility(View.GONE);
            // The flags decide whether the status text and time box take part in the toggle at
            // all; with a flag false that view is never touched.
            if (showStatusEnabled) {
                upperStatusText.setVisibility(View.GONE);
            }
            if (showTimeEnabled) {
                timeBox.setVisibility(View.GONE);
            }
        } else {
            if (!(context instanceof OZChannelActivity)) {
                logobox.setVisibility(View.VISIBLE);
            }
            Animation slideDownAnim = AnimationUtils.loadAnimation(context, R.anim.top_fly_out);
            detailsContentBox.startAnimation(slideDownAnim);
            detailsContentBox.setVisibility(View.GONE);
            detailsbox.setVisibility(View.GONE);
            contentBox.setVisibility(View.VISIBLE);
            if (footerBox != null) footerBox.setVisibility(View.VISIBLE);
            moreInfoButtonBox.setVisibility(View.VISIBLE);
            if (showStatusEnabled) {
                upperStatusText.setVisibility(View.VISIBLE);
            }
            if (showTimeEnabled) {
                timeBox.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides overlayed card details
     */
    public void hideDetails(View view, Context context, boolean showStatusEnabled, boolean showTimeEnabled) {
        // The passed view is the overlay itself, which is animated and hidden below, so the card
        // root is three parents up rather than the four used in showDetails.
        View itemBox = (View) view.getParent().getParent().getParent();
        View contentBox = itemBox.findViewById(R.id.card_content_box);
        FrameLayout moreInfoButtonBox = (FrameLayout) itemBox.findViewById(R.id.card_more_info);
        FrameLayout channelLogoBox = (FrameLayout) itemBox.findViewById(R.id.card_logo_box);
        View footerBox = itemBox.findViewById(R.id.card_footer);
        Animation slideDownAnim = AnimationUtils.loadAnimation(context, R.anim.top_fly_out);
        TextView upperStatusText = (TextView) itemBox.findViewById(R.id.card_upper_status);
        LinearLayout timeBox = (LinearLayout) itemBox.findViewById(R.id.card_time_box);

        view.startAnimation(slideDownAnim);
        view.setVisibility(View.GONE);

        contentBox.setVisibility(View.VISIBLE);
        if (footerBox != null) footerBox.setVisibility(View.VISIBLE);
        moreInfoButtonBox.setVisibility(View.VISIBLE);
        // The logo comes back only outside the channel activity and when the card was not opened
        // from a club page.
        if (!(context instanceof OZChannelActivity) && !openedFromClub) {
            channelLogoBox.setVisibility(View.VISIBLE);
        }

        if (showStatusEnabled) {
            upperStatusText.setVisibility(View.VISIBLE);
        }
        if (showTimeEnabled) {
            timeBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the playback context based on the actual adapter in use
     */
    private void setPlaybackContext() {
        // This local shadows the context field and stays empty when the adapter is none of the
        // three listed types.
        String context = "";
        if (listAdapter instanceof OZHomeFeedAdapter) {
            context = resources.getString(R.string.page_title_home);
        } else if (listAdapter instanceof OZUserFeedAdapter) {
            context = resources.getString(R.string.page_title_moment);
        } else if (listAdapter instanceof OZChannelFeedAdapter) {
            context = resources.getString(R.string.page_title_channel_home);
        }
        OZTrackerEvent.getInstance().setContext(context);
    }

    /**
     * Opens user profile page
     */
    public void openProfilePage(User user) {
        // The user is cast to Parcelable for the extra, so a User that does not implement it
        // throws here. FLAG_ACTIVITY_NEW_TASK lets the launch work when the context is not an
        // Activity.
        if (OZNetworkMonitor.isConnected(context)) {
            Intent startNewActivity = new Intent(context, OZProfileActivity.class);
            startNewActivity.putExtra("USER", (Parcelable) user);
            startNewActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startNewActivity);
        } else {
            // Show an Alert maybe
            Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
        }
    }


    public void openChannelPage(Channel channel) {
    }

    public void populateHeaderWithFallback(ViewQuery aQ, OZFeedViewHolder holder, FeedObject feedObject, String channelName, Date time) {
        // Without a feed object the given name fills both the markdown and the plain title.
        if (feedObject == null) {
            // Without a FeedObject, fall back to the given name for the header
            addHeaderData(aQ, holder, channelName, channelName, time);
        } else {
            populateHeader(aQ, holder, feedObject);
        }
    }

    public void populateHeader(ViewQuery aQ, OZFeedViewHolder holder, FeedObject feedObject) {
        // Child rows hide the header; other rows take markdown, plain fallback and time from the
        // feed object, which must not be null here.
        if (feedObject.isChild()) {
            hideHeader(aQ, holder);
        } else {
            addHeaderData(aQ, holder, feedObject.getTitle().getMarkdown(), feedObject.getTitle().getPlain(), feedObject.getTime());
        }
    }

    private void addHeaderData(ViewQuery aQ, OZFeedViewHolder holder, String markdown, String plain, Date time) {
        aQ.select(holder.getHeader()).show();

        OZUtils.setMarkdownText(holder.getHeaderTitle(), markdown, plain);

        // A null time hides the time view, so a recycled holder does not keep the previous card's
        // time.
        if (time != null) {
            aQ.select(holder.getHeaderTime()).show().text(OZUtils.decideTime(time));
        } else {
            aQ.select(holder.getHeaderTime()).hide();
        }
    }

    private void hideHeader(ViewQuery aQ, OZFeedViewHolder holder) {
        aQ.select(holder.getHeader()).hide();
    }

    public void populateMoreFooter(ViewQuery aQ, OZGroupViewHolder holder, FeedObject feedObject) {
        // Shown only for an unexpanded group; a null, non-group or expanded object hides the
        // footer, which also clears it on recycled holders.
        if (feedObject != null && feedObject.isGroup() && !feedObject.isExpanded()) {
            String markdown = feedObject.getMoreButtonTitle().getMarkdown();
            OZUtils.setMarkdownText(holder.getMoreFooterTitle(), markdown, feedObject.getMoreButtonTitle().getPlain());

            aQ.select(holder.getMoreFooter()).show();
        } else {
            aQ.select(holder.getMoreFooter()).hide();
        }
    }

    public void expandGroupedItems(View footerView) {
        // Example: a group row at item position 4 with three children inserts them at positions 5
        // to 7 and notifies a range of 3 starting at 5.
        int position = getRealRecyclerViewItemPosition(footerView);

        // Negative means the footer could not be mapped to a row, so nothing changes.
        if (position >= 0) {
            FeedObject feedObject = (FeedObject) listAdapter.getItem(position);
            // Marked expanded even with no children; in that case the footer stays visible now and
            // is hidden by populateMoreFooter on the next bind.
            feedObject.setIsExpanded(true);

            if (feedObject.getChildItems().size() > 0) {
                // The raw ArrayList cast requires getChildItems to return an ArrayList at runtime,
                // or this throws ClassCastException.
                listAdapter.addItems(position + 1, (ArrayList) feedObject.getChildItems());
                listAdapter.notifyItemRangeInserted(position + 1, feedObject.getChildItems().size());
                footerView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Example: a row at adapter position 6 in a list with one header view yields 5. A missing row
     * keeps -1, and an unbound row's negative adapter position stays negative after the
     * subtraction, so callers check for values below zero.
     */
    public int getRealRecyclerViewItemPosition(View currentView) {
        View listViewItem = findRecyclerViewChild(currentView);
        int position = -1;

        if (parentListView != null && listViewItem != null) {
            position = parentListView.getChildAdapterPosition(listViewItem) - parentListView.getHeaderViewsCount();
        }
        return position;
    }

    private View findRecyclerViewChild(View view) {
        // This method seeks to be used alongside OZRecyclerView.getChildAdapterPosition(View child)
        // in order to figure out the list position of a child item.
        View viewParent = view;
        // Climbs until the current view's parent is a RecyclerView, so the loop ends on the list's
        // direct child, the row.
        while (viewParent.getParent() != null) {
            if (viewParent.getParent() instanceof RecyclerView) {
                break;
            }
            viewParent = (View) viewParent.getParent();
        }
        // Returns null when no climbing happened, that is when the given view is itself the row or
        // has no parent.
        if (viewParent.equals(view)) {
            return null;
        } else {
            return viewParent;
        }
    }

    @Override
    public void shareMoment(final Moment moment, View view) {
        // A null moment does nothing; otherwise its channel must be non-null to build the link
        // from the channel slug and moment id.
        if (null != moment) {
            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "https://www.feed.example/" + moment.getChannel().getSlug() + "/moment/" + moment.getId());

            // query the package to list the share options available
            final List<ResolveInfo> list = view.getContext().getPackageManager().queryIntentActivities(intent, 0);
            final List<Drawable> icons = new ArrayList<>();
            final List<String> titles = new ArrayList<>();


            // Labels and icons are filled in the same order as the resolved list, so a dialog
            // index maps straight back to its ResolveInfo.
            for(ResolveInfo info : list) {
                titles.add(info.loadLabel(view.getContext().getPackageManager()).toString());
                icons.add(info.loadIcon(view.getContext().getPackageManager()));
            }

            OZArrayAdapterWithIcon adapter = new OZArrayAdapterWithIcon(view.getContext(), titles, icons);
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

            builder.setTitle(R.string.share_to);

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    ResolveInfo info = list.get(item);
                    // Pinning the package sends the intent to the chosen app without the system
                    // chooser; NEW_TASK is needed because the field context may not be an
                    // Activity.
                    intent.setPackage(info.activityInfo.packageName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public void comment(OZSocialObject socialObject, boolean scrollToBottom) {
        // Already in the comment screen, an event asks it to focus its field instead of opening
        // another comment screen; otherwise a null object does nothing.
        if (context instanceof OZCommentActivity) {
            EventBus.getDefault().post(new OZRequestFocusCommentField());
        } else if (socialObject != null) {
            Channel channel;
            if (socialObject.getChannel() != null) {
                channel = socialObject.getChannel();
            } else {
                channel = OZDataSingleton2.getInstance().getChannel();
            }
            // Playback stops before the comment screen opens; the extras carry the object, the
            // resolved channel, the scroll flag and the club flag.
            stopCurrentMoment(true, true);
            Intent startNewActivity = new Intent(context, OZCommentActivity.class);
            startNewActivity.putExtra("SOCIAL_OBJECT", (Parcelable) socialObject);
            startNewActivity.putExtra("CHANNEL", (Parcelable) channel);
            startNewActivity.putExtra("SCROLL_TO_BOTTOM", scrollToBottom);
            startNewActivity.putExtra("CLUB_PAGE_CONTEXT", openedFromClub);
            startNewActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startNewActivity);
        }
    }

    public void toggleLikeUnlike(OZSocialObject socialObject, View view, ViewQuery aQ) {
        // A null object or missing user info is ignored; the current liked flag picks like or
        // unlike.
        if (socialObject != null && socialObject.getUserInfo() != null) {
            if (!socialObject.getUserInfo().isLiked()) {
                likeCard(socialObject, view, aQ);
            } else {
                unlikeCard(socialObject, view, aQ);
            }
        }
    }

    public void likeCard(OZSocialObject socialObject, View view, ViewQuery aQ) {
        ((ImageView) view.findViewById(R.id.like_image)).setImageDrawable(resources.getDrawable(R.drawable.icon_card_liked));
        // Optimistic update: icon, count text and model change before any request. Example: 4
        // likes becomes 5 on screen and in the meta at once.
        int numberOfLikes = socialObject.getMeta().getNumberOfLikes() + 1;
        aQ.select(view.findViewById(R.id.like_text)).text("" + numberOfLikes);
        socialObject.getUserInfo().setLiked(true);
        socialObject.getMeta().setNumberOfLikes(numberOfLikes);
        // Only inside the comment activity is the new count posted, with liked true and the
        // object's id.
        if (context instanceof OZCommentActivity) {
            EventBus.getDefault().post(new OZUpdateLikeCountEvent(socialObject.getMeta().getNumberOfLikes(), true, socialObject.getId()));
        }
        // The request runs on a background thread; onPostExecute only calls super, so the returned
        // result is not applied to the card.
        new OZLikeCardDataTask(this, socialObject).execute();
    }

    public void unlikeCard(OZSocialObject socialObject, View view, ViewQuery aQ) {
        ((ImageView) view.findViewById(R.id.like_image)).setImageDrawable(resources.getDrawable(R.drawable.icon_card_like));
        // Example: unliking a card with 1 like gives 0, which shows the like label resource
        // instead of a number; any count of zero or below does the same.
        int numberOfLikes = socialObject.getMeta().getNumberOfLikes() - 1;
        if (numberOfLikes > 0) {
            aQ.select(view.findViewById(R.id.like_text)).text("" + numberOfLikes);
        } else {
            aQ.select(view.findViewById(R.id.like_text)).textResource(R.string.footer_like);
        }
        // The like box is set enabled on every unlike.
        aQ.select(view.findViewById(R.id.like_box)).enabled(true);
        socialObject.getUserInfo().setLiked(false);
        socialObject.getMeta().setNumberOfLikes(numberOfLikes);
        if (context instanceof OZCommentActivity) {
            // Mirrors likeCard, posting the lowered count with liked false.
            EventBus.getDefault().post(new OZUpdateLikeCountEvent(socialObject.getMeta().getNumberOfLikes(), false, socialObject.getId()));
        }
        new OZUnlikeCardDataTask(this, socialObject).execute();
    }

    /**
     * Static so it holds no implicit outer reference; the delegate is passed in only to reach its
     * context for the card-type strings.
     */
    private static class OZLikeCardDataTask extends AsyncTask<String, Void, Boolean> {

        private final OZFeedAdapterDelegate delegate;
        private OZSocialObject socialObject;

        public OZLikeCardDataTask(OZFeedAdapterDelegate delegator, OZSocialObject socialObject) {
            delegate = delegator;
            this.socialObject = socialObject;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // A Moment or Post picks its card-type string; any other type sends this initial
            // value.
            String type = "";
            if (socialObject instanceof Moment) {
                type = delegate.context.getResources().getString(R.string.moment_card_type);
            } else if (socialObject instanceof Post) {
                type = delegate.context.getResources().getString(R.string.post_card_type);
            }

            // Runs off the main thread; the Boolean from the API call becomes the task result.
            return OZAPI2.likeCard(type, socialObject.getId());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    private static class OZUnlikeCardDataTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Same reference as in the like task, used only to read resources for the card type.
         */
        private final OZFeedAdapterDelegate delegate;
        private OZSocialObject socialObject;

        public OZUnlikeCardDataTask(OZFeedAdapterDelegate delegator, OZSocialObject socialObject) {
            delegate = delegator;
            this.socialObject = socialObject;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // Card type chosen exactly as in the like task, so both calls name the object the same
            // way.
            String type = "";

            if (socialObject instanceof Moment) {
                type = delegate.context.getResources().getString(R.string.moment_card_type);
            } else if (socialObject instanceof Post) {
                type = delegate.context.getResources().getString(R.string.post_card_type);
            }

            // The Boolean from the unlike call becomes the task result, which onPostExecute passes
            // to super without changing the card.
            return OZAPI2.unlikeCard(type, socialObject.getId());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }
}
