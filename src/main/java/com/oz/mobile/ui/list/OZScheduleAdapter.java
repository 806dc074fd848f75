/*
 * Feeds a RecyclerView with schedule cards for a channel's slots, plus one padding view at adapter
 * position 0 and sticky day headers that group the cards by calendar day. Slot index i always sits
 * at adapter position i + 1, so every method that moves between the slot list and adapter
 * positions adds or removes that one. Binding picks one of three card layouts (now playing, next
 * up or a plain schedule item) from the slot's metadata and tags the clickable views with the
 * adapter position. The click listener reads those tags back to find the slot, either to post a
 * playback event on the EventBus or to toggle the card between its content and its details panel.
 * The schedule type string, set from outside, decides whether dates, in-card headers and sticky
 * headers appear, and it must be set before the first bind.
 */
package com.oz.mobile.ui.list;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.oz.api.data.Channel;
import com.oz.api.data.Metadata;
import com.oz.api.data.Slot;
import com.oz.api.data.Slots;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZStartPlaylistExecutorEvent2;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZUtils;
import com.oz.mobile.util.metrics.OZTrackerEvent;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.joda.time.LocalDate;

/**
 * This adapter is used for preview cards of the schedule.
 */

public class OZScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter {

    /**
     * View type of the padding view at position 0; every other position uses TYPE_ITEM.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Source of resources, fonts, animations and toasts for every card; the slot list is owned by
     * this adapter and is only ever changed in place by the load and update methods.
     */
    private Context context;
    private String scheduleType;
    private Channel channel;
    private ArrayList<Slot> slots;
    private AQuery aqList;
    private int headerHeight;
    /**
     * Formats a slot's start as a 24-hour clock value, such as 18:05, on the now-playing and
     * schedule-item cards.
     */
    private SimpleDateFormat hoursMinutesFormat;
    /**
     * Package-private so the nested section header holder can read both typefaces straight from
     * the adapter it is given.
     */
    Typeface fontRegular;
    Typeface fontSemiBold;

    public OZScheduleAdapter(Context context, final Channel channel) {
        this.context = context;
        this.channel = channel;
        this.slots = new ArrayList<>();
        this.aqList = new AQuery(context);
        hoursMinutesFormat = new SimpleDateFormat("HH:mm");
        // Both typefaces are loaded once per adapter from asset paths held in string resources,
        // rather than on each bind.
        fontRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
        fontSemiBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The padding view gets the navigation header's height, so the first real card starts
        // below that header.
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.channel_navigation_padding, parent, false);
            v.getLayoutParams().height = OZUtils.getNavigationHeaderHeight(parent.getContext());
            return new OZNavigationHeaderViewHolder(this, v);
        }
        // Every other position gets a card holder that sends its clicks to this adapter through
        // the listener.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card, parent, false);
        return new OZScheduleViewHolder(view, new OZViewHolderOnClickListener());
    }

    @Override
    public int getItemCount() {
        // The extra item is the padding view, so an empty slot list still yields one item.
        return slots.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The padding holder has nothing to bind; only card holders are filled.
        if (holder instanceof OZScheduleViewHolder) {
            createStreamCard((OZScheduleViewHolder) holder, position);
        }
    }

    /**
     * Replaces the whole list; a null argument keeps the current slots but still redraws
     * everything.
     */
    public void loadData(ArrayList<Slot> slots) {
        if (slots != null) {
            this.slots.clear();
            this.slots.addAll(slots);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends newer slots at the end; because existing indexes do not move, a full refresh is
     * enough here.
     */
    public void updateNextData(Slots next) {
        this.slots.addAll(next.getSlots());
        notifyDataSetChanged();
    }

    public void updatePrevData(Slots prev) {
        // Older slots are inserted at the front of slots, which shifts the index of every existing
        // slot by their count. They come right after the padding item, and the shifted cards are
        // rebound so the position tags their clicks read stay current.
        this.slots.addAll(0, prev.getSlots());
        // Example: with 3 cards showing and 2 older slots, positions 1 and 2 are inserted and
        // positions 3 through 5 are rebound.
        notifyItemRangeInserted(1, prev.getSlots().size());
        notifyItemRangeChanged(prev.getSlots().size() + 1, slots.size() - prev.getSlots().size());
    }

    /**
     * Swaps in fresh copies of the slots that gained and lost the now-playing state, then redraws
     * only those two cards; both ids must already be in the list.
     */
    public void updateNowPlayingSlot(Slot newPlayingSlot, Slot prevPlayingSlot) {
        int newPlayingPosition = getItemPositionById(newPlayingSlot.getId());
        int oldPlayingPosition = getItemPositionById(prevPlayingSlot.getId());
        slots.set(newPlayingPosition, newPlayingSlot);
        slots.set(oldPlayingPosition, prevPlayingSlot);
        // adapter positions are shifted by one because of the padding item
        notifyItemChanged(newPlayingPosition + 1);
        notifyItemChanged(oldPlayingPosition + 1);
    }

    private Slot getItem(int position) {
        // Turns an adapter position into a slot index, so position 1 maps to slots[0]; position 0
        // must never reach here.
        return slots.get(position - 1); // we need to remove first item which is our padding item
    }

    /**
     * Linear search by slot id that returns a slot index, not an adapter position, or -1 when no
     * slot matches.
     */
    private int getItemPositionById(String id) {
        for (int i = 0; i < slots.size(); i++) {
            if(slots.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts the slots alone, without the padding item that getItemCount adds.
     */
    public int getCount() {
        return slots.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the slot's hashCode, so it follows whatever equality the Slot class
        // defines.
        return getItem(position).hashCode();
    }

    /**
     * Later playback requests attach and post this channel; cards already bound are not redrawn.
     */
    public void updateChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Read on every bind and header lookup: "schedule" hides dates and in-card headers, "things"
     * disables sticky headers.
     */
    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    /**
     * Binds one card: resets the parts that only some layouts use, tags the click targets with the
     * position, then hands off to the layout matching the slot's state.
     */
    private void createStreamCard(final OZScheduleViewHolder holderList, final int
            position) {
        Slot slot = getItem(position);

        // Recycled cards keep their previous state, so the footer, logo, details and time boxes
        // are hidden here before the chosen layout shows what it needs.
        holderList.box.setTag(position);
        aqList.id(holderList.nowPlayingFooter).gone();
        aqList.id(holderList.cardLogoBox).gone();
        // The details and more-info views carry the adapter position, which showDetails and
        // hideDetails read back to find this slot.
        aqList.id(holderList.detailsBox).gone().tag(position);
        aqList.id(holderList.timeBox).gone();
        aqList.id(holderList.contentBox).visible();
        aqList.id(holderList.moreInfoBox).visible().tag(position);
        if (scheduleType.equals("schedule") || slot.getFrom() == null) {
            aqList.id(holderList.scheduleDate).gone();
        } else {
            aqList.id(holderList.scheduleDate).visible().text(OZUtils.formatFromDate(slot.getFrom()));
        }


        // Title and subtitle stay empty when the slot has no video, and the layouts treat empty
        // text as a cue to hide or substitute it.
        String title = "";
        String subtitle = "";
        if (slot.getVideo() != null) {
            title = slot.getVideo().getTitle();
            subtitle = OZUtils.decideVideoSubtitle(slot.getVideo(), context);
        }

        // check if item is now_playing,next_up or schedule_item
        if (slot.getMeta().isNowPlaying()) {
            displayNowPlaying(holderList, slot, title, subtitle, position);
        } else if (slot.getMeta().isNextUp()) {
            displayNextUp(holderList, slot, title, subtitle, position);
        } else {
            displayScheduleItem(holderList, slot, title, subtitle, position);
        }

        // The badge and details panel are filled the same way for all three layouts.
        setSlotContentType(holderList, slot);
        populateDetailBox(holderList, slot, title, subtitle);

    }

    /**
     * Now-playing layout: the title moves to the footer and the top status label says now playing.
     */
    private void displayNowPlaying(OZScheduleViewHolder holderList,
                                   Slot slot, String title, String subtitle, int position) {
        aqList.id(holderList.nowPlayingFooter).visible();
        aqList.id(holderList.title).gone();
        aqList.id(holderList.subtitle).gone();
        aqList.id(holderList.playButton).gone();
        aqList.id(holderList.timeBox).gone();
        aqList.id(holderList.header).gone(); // no header for now playing stream
        aqList.id(holderList.divider).gone(); // no divider for now playing stream

        aqList.id(holderList.upperStatus).text(R.string.now_playing).visible();
        // The poster URL goes through the image transform with a w_400 argument; a slot without a
        // video passes null.
        String transformPosterUrl = OZCloudinaryUtil.transform(slot.getVideo() == null ? null
                : slot.getVideo().getPosterUrl(), "w_400");
        aqList.id(holderList.previewImage).image(transformPosterUrl, true, true, 0, 0, null,
                AQuery.FADE_IN);

        // A geo-blocked slot shows the lock icon, a slot with a stream URL shows the play icon,
        // and anything else hides the button, which keeps its position tag either way.
        if (isGeoBlocked(slot)) {
            aqList.id(holderList.nowPlayButton).tag(position).visible().image(R.drawable
                    .small_geolock);
        } else if (!slot.getLinks().getStreamUrl().equals("")) {
            aqList.id(holderList.nowPlayButton).tag(position).visible().image(R.drawable.icon_list_play);
        } else
            aqList.id(holderList.nowPlayButton).tag(position).gone();

        // A now-playing slot with no title is shown as off air.
        if (title.isEmpty()) {
            aqList.id(holderList.nowPlayingTitle).visible().text(R.string.off_air);
        } else {
            aqList.id(holderList.nowPlayingTitle).visible().text(title);
        }

        if (subtitle.isEmpty()) {
            aqList.id(holderList.nowPlayingSubtitle).gone();
        } else {
            aqList.id(holderList.nowPlayingSubtitle).visible().text(subtitle);
        }

        if (slot.getFrom() == null) {
            aqList.id(holderList.nowPlayingTime).gone();
        } else {
            // Unlike the other branch, this one does not call visible(), so the time view relies
            // on its current visibility.
            aqList.id(holderList.nowPlayingTime).text(hoursMinutesFormat.format(slot.getFrom()));
        }

    }

    /**
     * Next-up layout: title and subtitle stay in the card body, under a next-up status label.
     */
    private void displayNextUp(OZScheduleViewHolder holderList,
                               Slot slot, String title, String subtitle, int position) {
        aqList.id(holderList.nowPlayingFooter).gone();
        aqList.id(holderList.timeBox).gone();
        aqList.id(holderList.header).gone(); // no header for next_up stream
        aqList.id(holderList.divider).gone();// no divider for next_up stream

        aqList.id(holderList.upperStatus).text(R.string.next_up).visible();
        // Same three-way play button choice as the now-playing card, on the body play button.
        if (isGeoBlocked(slot)) {
            aqList.id(holderList.playButton).tag(position).visible().image(R.drawable.small_geolock);
        } else if (!slot.getLinks().getStreamUrl().equals("")) {
            aqList.id(holderList.playButton).tag(position).visible().image(R.drawable.icon_list_play);
        } else
            aqList.id(holderList.playButton).tag(position).gone();

        // The next-up poster is requested through the transform with a w_480 argument.
        String transformPosterUrl = OZCloudinaryUtil.transform(slot.getVideo() == null ? null
                : slot.getVideo().getPosterUrl(), "w_480");
        aqList.id(holderList.previewImage).image(transformPosterUrl, true, true, 0, 0, null,
                AQuery.FADE_IN);

        aqList.id(holderList.title).visible().text(title);
        if (subtitle.isEmpty()) {
            aqList.id(holderList.subtitle).gone();
        } else {
            aqList.id(holderList.subtitle).visible().text(subtitle);
        }
    }

    /**
     * Layout for any slot that is neither now playing nor next up: no status label, a start time
     * and, outside the plain schedule, an in-card header.
     */
    private void displayScheduleItem(OZScheduleViewHolder holderList,
                                     Slot slot, String title, String subtitle, int position) {

        aqList.id(holderList.upperStatus).gone(); // only now_playing and next_up items have status
        aqList.id(holderList.nowProgressBar).gone(); // no progressbar for other than now_playing items
        if (isGeoBlocked(slot)) {
            aqList.id(holderList.playButton).tag(position).visible().image(R.drawable.small_geolock);
        } else if (!slot.getLinks().getStreamUrl().equals("")) {
            aqList.id(holderList.playButton).tag(position).visible().image(R.drawable.icon_list_play);
        } else
            aqList.id(holderList.playButton).tag(position).gone();

        // Here the poster URL is used as given, and a slot without a video leaves the image view
        // as it was.
        if (slot.getVideo() != null) {
            String transformPosterUrl = slot.getVideo().getPosterUrl();
            aqList.id(holderList.previewImage).image(transformPosterUrl, true, true, 0, 0, null,
                    AQuery.FADE_IN);
        }

        aqList.id(holderList.timeBox).visible();
        if (slot.getFrom() == null) {
            aqList.id(holderList.time).gone();
        } else {
            aqList.id(holderList.time).visible().text(hoursMinutesFormat.format(slot.getFrom()));
        }
        // Brought to the front so the time box draws above the poster image.
        holderList.timeBox.bringToFront();

        // The plain schedule shows no in-card header; other types get a header naming the slot's
        // type, with a divider.
        if (scheduleType.equals("schedule")) {
            aqList.id(holderList.header).gone();
        } else {
            aqList.id(holderList.header).visible();
            aqList.id(holderList.headerTitle).text(selectHeaderText(slot));
            aqList.id(holderList.divider).visible();
        }

        aqList.id(holderList.title).visible().text(title);
        if (subtitle.isEmpty()) {
            aqList.id(holderList.subtitle).gone();
        } else {
            aqList.id(holderList.subtitle).visible().text(subtitle);
        }

        // Position 1 is the first card after the padding item, so it never draws the divider above
        // it.
        if (position == 1) { // the first card don't show divider
            aqList.id(holderList.divider).gone();
        }

    }

    /**
     * A slot whose video may not be played here: its card shows the geo lock. An off-air slot has
     * no video.
     */
    static boolean isGeoBlocked(Slot slot) {
        // Both the user info must report the video as not playable and the disable reason must
        // match GEO_BLOCKED; any other reason does not count as a geo block.
        return slot.getVideo() != null && !slot.getVideo().getUserInfo().isPlayable()
                && "GEO_BLOCKED".equals(slot.getVideo().getUserInfo().getPlaybackDisabledReason());
    }

    /**
     * Builds the header text from the fixed prefix plus a space, then adds the premiere or live
     * word and bolds only that word.
     */
    private SpannableStringBuilder selectHeaderText(Slot slot) {
        String text;
        text = context.getResources().getString(R.string.stream_header_text) + " ";
        // The bold range starts after the prefix and its space; for a type that is neither
        // "premier" nor "live" the range is empty.
        int startRange = text.length(); // for highlighted word
        if (slot.getType().equals("premier")) {
            text = text + context.getResources().getString(R.string.stream_header_premiere);
        } else if (slot.getType().equals("live")) {
            text = text + context.getResources().getString(R.string.stream_header_live);
        }
        int endRange = text.length();
        SpannableStringBuilder str = new SpannableStringBuilder(text);
        StyleSpan boldFont = new StyleSpan(android.graphics.Typeface.BOLD);  // for making the
        // stream type part of the header bold
        str.setSpan(boldFont, startRange, endRange, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }

    /**
     * Fills the details panel; the description is only set when the video has metadata, so a
     * recycled card may keep the previous text.
     */
    private void populateDetailBox(OZScheduleViewHolder holderList, Slot
            slot, String title, String subtitle) {
        if (slot.getVideo() != null) {
            Metadata metadata = slot.getVideo().getMetadata();
            if (metadata != null) {
                String description = metadata.getDescription();
                aqList.id(holderList.detailsText).text(description);
            }
        }
        aqList.id(holderList.detailsLogo).gone();

        if (title.isEmpty()) {
            aqList.id(holderList.detailsTitle).gone();
        } else {
            aqList.id(holderList.detailsTitle).visible().text(title);
        }

        // Empty title or subtitle hides its view in the details panel, matching the card body.
        if (subtitle.isEmpty()) {
            aqList.id(holderList.detailsSubtitle).gone();
        } else {
            aqList.id(holderList.detailsSubtitle).visible().text(subtitle);
        }

    }

    /**
     * Shows a premiere or live badge based on the slot type, and hides the badge for any other
     * type.
     */
    private void setSlotContentType(OZScheduleViewHolder holderList, Slot
            slot) {
        if (slot.getType().equals("premier")) {
            aqList.id(holderList.statusLabel).background(R.drawable.badge_premiere).visible();
        } else if (slot.getType().equals("live")) {
            aqList.id(holderList.statusLabel).background(R.drawable.badge_live_stream).visible();
        } else {
            aqList.id(holderList.statusLabel).visibility(View.GONE);
        }
    }


    /**
     * The StickyRecyclerHeadersAdapter contract groups cards by this id; -1 means the position
     * gets no header.
     */
    @Override
    public long getHeaderId(int position) {  // this method is for sticky header adapter
        // no header for the padding item or for things type
        if (position == 0 || position == getItemCount() || scheduleType.equals("things")) {
            return -1;
        }
        Slot slot = getItem(position);
        Date slotDate = slot.getFrom();
        // a slot without a start time has no day
        if (slotDate == null) {
            return -1;
        }

        // header id is the slot's day as yyyyMMdd
        SimpleDateFormat headerDate = new SimpleDateFormat("yyyy-MM-dd");
        String from = headerDate.format(slotDate);
        return Long.valueOf(from.replaceAll("-", ""));
    }

    /**
     * Header holders are built from the section header layout and take their typefaces from this
     * adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.slot_section_header, parent, false);
        return new OZSlotSectionHeaderViewHolder(this, view);
    }

    /**
     * Labels the day as today, tomorrow or yesterday; any other day gets its weekday name plus a
     * dd/MM date, and only that case makes the date view visible.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        Slot slot = getItem(position);
        // The slot start becomes a Joda LocalDate so the OZUtils day checks compare calendar days.
        LocalDate slotDate = new LocalDate(slot.getFrom());
        OZSlotSectionHeaderViewHolder holder = (OZSlotSectionHeaderViewHolder) viewholder;
        if (OZUtils.isToday(slotDate)) {
            holder.slotDay.setText(context.getResources().getString(R.string.schedule_today));
        } else if (OZUtils.isTomorrow(slotDate)) {
            holder.slotDay.setText(context.getResources().getString(R.string.schedule_tomorrow));
        } else if (OZUtils.isYesterday(slotDate)) {
            holder.slotDay.setText(context.getResources().getString(R.string.schedule_yesterday));
        } else {
            holder.slotDay.setText(new SimpleDateFormat("EEEE").format(slot.getFrom()));
            holder.slotDate.setText(new SimpleDateFormat("dd/MM").format(slot.getFrom()));
            holder.slotDate.setVisibility(View.VISIBLE);
        }
    }

    /*
    Nested class for header in schedule(for divide different days)
     */
    public static class OZSlotSectionHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView slotDay;
        TextView slotDate;

        public OZSlotSectionHeaderViewHolder(OZScheduleAdapter adapter, View view) {
            super(view);
            slotDay = (TextView) view.findViewById(R.id.slot_day);
            slotDay.setTypeface(adapter.fontSemiBold);
            slotDate = (TextView) view.findViewById(R.id.slot_date);
            slotDate.setTypeface(adapter.fontRegular);
        }
    }

    /*
    Nested class for navigation padding view holder
     This is view holder for the first item which will be used as padding
     */
    static class OZNavigationHeaderViewHolder extends RecyclerView.ViewHolder {

        public OZNavigationHeaderViewHolder(OZScheduleAdapter adapter, View view) {
            super(view);
        }
    }

    /**
     * This implementation handles click event from schedule view holder
     */
    class OZViewHolderOnClickListener implements OZScheduleViewHolder.OZStreamOnClickListener {

        @Override
        public void OZPlaybackOnClick(View v) {
            startPlayback(v);

        }

        @Override
        public void OZDetailClick(View v) {
            showDetails(v);
        }

        @Override
        public void OZHideDetailClick(View v) {
            hideDetails(v);
        }
    }

    /**
     * With a network connection, sets the tracker context, attaches the current channel to the
     * slot's video and posts a start-playlist event for the tagged slot; without one, only a short
     * toast is shown.
     */
    final void startPlayback(View v) {
        if(OZNetworkMonitor.isConnected(context)) {
            OZTrackerEvent.getInstance().setContext(context.getResources().getString(R.string.stream));
            // The clicked view's tag is the adapter position set while binding, so getItem gives
            // back the slot for that card.
            Slot slot = getItem((Integer) v.getTag());
            if (slot.getVideo() != null) {
                slot.getVideo().setChannel(channel);
            }
            EventBus.getDefault().post(new OZStartPlaylistExecutorEvent2(channel, slot));
        } else{
            Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Toggles the card between its normal content and its details panel, using the visibility of
     * the details box as the current state.
     */
    final void showDetails(View v) {
        int position = (int) v.getTag();
        // The card root is taken as the clicked view's great-grandparent, so this depends on the
        // card layout's nesting depth.
        View card = (View) v.getParent().getParent().getParent();

        View detailsBox = card.findViewById(R.id.card_details_box);
        View contentBox = card.findViewById(R.id.card_content_box);
        View nowPlayingFooterTitle = card.findViewById(R.id.card_now_playing_footer_title_box);
        View nowPlayingFooterPlayImage = card.findViewById(R.id.card_now_playing_footer_play_image);
        TextView upperStatus = (TextView)
                card.findViewById(R.id.card_upper_status);
        View cardFooter = card.findViewById(R.id.card_footer);
        FrameLayout cardMoreInfo = (FrameLayout) card.findViewById(R.id.card_more_info);
        LinearLayout timeBox = (LinearLayout) card.findViewById(R.id.card_time_box);
        LinearLayout detailsContentBox = (LinearLayout) card.findViewById(R.id
                .card_details_content_box);

        // Opening: the details content flies in, and the body, time, status, footer and more-info
        // views are hidden.
        if (detailsBox.getVisibility() == View.GONE) {
            detailsBox.setVisibility(View.VISIBLE);
            detailsContentBox.startAnimation(AnimationUtils.loadAnimation
                    (context, R.anim.top_fly_in));
            detailsContentBox.setVisibility(View.VISIBLE);
            contentBox.setVisibility(View.GONE);
            timeBox.setVisibility(View.GONE);
            upperStatus.setVisibility(View.GONE);
            cardFooter.setVisibility(View.GONE);
            cardMoreInfo.setVisibility(View.GONE);
        } else {
            timeBox.setVisibility(View.VISIBLE);
            detailsContentBox.startAnimation(AnimationUtils.loadAnimation(context, R
                    .anim.top_fly_out));
            detailsContentBox.setVisibility(View.GONE);
            contentBox.setVisibility(View.VISIBLE);
            nowPlayingFooterPlayImage.setVisibility(View.VISIBLE);
            nowPlayingFooterTitle.setVisibility(View.VISIBLE);
            cardFooter.setVisibility(View.VISIBLE);
            cardMoreInfo.setVisibility(View.VISIBLE);

            // Positions 1 and 2, the first two cards after the padding item, show the status label
            // instead of the time box.
            if (position == 1 || position == 2){
                timeBox.setVisibility(View.GONE);
                upperStatus.setVisibility(View.VISIBLE);
            }
            else {
                timeBox.setVisibility(View.VISIBLE);
                upperStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes the details panel by hiding the clicked view itself and putting back the card's
     * content, footer and more-info views.
     */
    public void hideDetails(View v) {
        int position = (int) v.getTag();
        View card = (View) v.getParent().getParent().getParent();
        View contentBox = card.findViewById(R.id.card_content_box);
        View cardFooter = card.findViewById(R.id.card_footer);
        View nowPlayingFooterTitle = card.findViewById(R.id.card_now_playing_footer_title_box);
        View nowPlayingFooterPlayImage = card.findViewById(R.id.card_now_playing_footer_play_image);
        TextView upperStatus = (TextView)
                card.findViewById(R.id.card_upper_status);
        FrameLayout cardMoreInfo = (FrameLayout) card.findViewById(R.id.card_more_info);
        LinearLayout timeBox = (LinearLayout) card.findViewById(R.id.card_time_box);
        v.startAnimation(AnimationUtils.loadAnimation
                (context, R.anim.top_fly_out));
        v.setVisibility(View.GONE);
        contentBox.setVisibility(View.VISIBLE);
        nowPlayingFooterTitle.setVisibility(View.VISIBLE);
        // The footer play image returns only when the channel's user info reports it as playable.
        if (channel.getUserInfo().isPlayable()) {
            nowPlayingFooterPlayImage.setVisibility(View.VISIBLE);
        }
        cardMoreInfo.setVisibility(View.VISIBLE);
        upperStatus.setVisibility(View.VISIBLE);
        // Here the choice between status label and time box comes from the slot's now-playing and
        // next-up flags, not from its position.
        if (getItem(position).getMeta().isNowPlaying() || getItem(position).getMeta().isNextUp()) {
            timeBox.setVisibility(View.GONE);
            upperStatus.setVisibility(View.VISIBLE);
        } else {
            timeBox.setVisibility(View.VISIBLE);
            upperStatus.setVisibility(View.GONE);
        }
        cardFooter.setVisibility(View.VISIBLE);
    }
}
