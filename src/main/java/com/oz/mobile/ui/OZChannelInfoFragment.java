/*
 * Fragment that renders a channel's detail page: poster, logo, headline, title, description,
 * optional extended rows and up to four hashtag labels. onCreateView inflates the layout, sizes a
 * spacer to the activity's header, loads four typefaces and builds the ViewHolder of tag views. It
 * then restores the channel from saved state if none was passed in, and fills the views. Filling
 * runs as a chain from setChannelInfo to setDetailsData to setChannelTags, and each step relies on
 * the typefaces and the holder already being set. The channel is saved under CHANNEL so that a
 * recreated fragment can redraw it.
 */
package com.oz.mobile.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.oz.api.data.Channel;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.components.OZScrollView;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZUtils;

import java.util.ArrayList;

/**
 * @name OZChannelInfoFragment.java
 * @Description Channel Info View
 */
public class OZChannelInfoFragment extends Fragment {

    /**
     * Set by the constructor or restored from saved state; while it is null, nothing is filled in.
     */
    private Channel channel;
    private View contentView;
    private ViewHolder holder;
    private AQuery aQuerySystem;
    /**
     * Scoped to the detail box. setDetailsData creates it, and setChannelTags reuses it, so that
     * order must hold.
     */
    private AQuery aqDetail;
    private Typeface fontLightCondensed;
    private Typeface fontRegular;
    private Typeface fontRegularCondensed;
    private Typeface fontSemiBoldCondensed;

    /**
     * The framework uses the no-argument constructor when it recreates the fragment, which is why
     * the channel also travels through saved state.
     */
    public OZChannelInfoFragment() {

    }

    public OZChannelInfoFragment(Channel channel) {
        this.channel = channel;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("CHANNEL", channel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.channel_info, container, false);

        OZScrollView scrollView = ((OZScrollView) contentView.findViewById(R.id.scroll_view));
        scrollView.initNavigation(getActivity());

        // The header belongs to the hosting activity and must already be in its layout. Its
        // measured height becomes the padding view's height, so the content starts below the
        // header.
        android.view.View header = getActivity().findViewById(R.id.header);
        header.measure(header.getWidth(), header.getHeight());
        contentView.findViewById(R.id.padding).getLayoutParams().height = header.getMeasuredHeight();

        // Each typeface is built from an asset path held in a string resource, once per view
        // creation.
        fontLightCondensed = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_light_condensed));
        fontRegular = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_regular));
        fontSemiBoldCondensed = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_semi_bold_condensed));
        fontRegularCondensed = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_regular_condensed));

        holder = new ViewHolder();
        // The list keeps the four tag views in order, so setChannelTags can address them by index
        // 0 to 3.
        holder.tags = new ArrayList<>();
        holder.tag1 = (TextView) contentView.findViewById(R.id.video_tag_1);
        holder.tag1.setTypeface(fontSemiBoldCondensed);
        holder.tag2 = (TextView) contentView.findViewById(R.id.video_tag_2);
        holder.tag2.setTypeface(fontSemiBoldCondensed);
        holder.tag3 = (TextView) contentView.findViewById(R.id.video_tag_3);
        holder.tag3.setTypeface(fontSemiBoldCondensed);
        holder.tag4 = (TextView) contentView.findViewById(R.id.video_tag_4);
        holder.tag4.setTypeface(fontSemiBoldCondensed);
        holder.tags.add(holder.tag1);
        holder.tags.add(holder.tag2);
        holder.tags.add(holder.tag3);
        holder.tags.add(holder.tag4);

        // Saved state is read only when no channel came from the constructor. In every other case,
        // including a first creation, the host must be an OZChannelActivity and is given the
        // scroll view's id.
        if (savedInstanceState != null && channel == null) {
            channel = savedInstanceState.getParcelable("CHANNEL");
        }else {
            ((OZChannelActivity) getActivity()).setChildId(R.id.scroll_view);
        }
        if (channel != null) {
            setChannelInfo();
        }

        return contentView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Set the Channel poster, Channel logo and Details
     */
    private void setChannelInfo() {
        // AQuery scoped to the whole content view, used for the poster, the logo and the headline.
        aQuerySystem = new AQuery(contentView);

        // Poster and logo URLs each go through OZCloudinaryUtil.transform with their own size
        // parameters before loading.
        String image = OZCloudinaryUtil.transform(channel.getPosterUrl(), "w_750,h_750,c_fill");
        String logo = OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");
        aQuerySystem.id(R.id.channel_info_image).image(image, true, true, 0, 0, null, -2);
        aQuerySystem.id(R.id.channel_info_logo).image(logo);

        String details = channel.getCallToActionHeadline();
        // The headline must be non-null. Both the literal text "null" and the empty string display
        // as nothing.
        if (details.equals("null") || details.isEmpty()) {
            details = "";
        }
        aQuerySystem.id(R.id.channel_info_text).typeface(fontRegularCondensed).text(details);

        setDetailsData();
    }

    /**
     * Assign the Title, Chanel Details and Meta
     */
    private void setDetailsData() {

        View cardView = contentView.findViewById(R.id.detail_box);
        aqDetail = new AQuery(cardView);

        // Title
        aqDetail.id(R.id.channel_info_title).typeface(fontSemiBoldCondensed).text(channel.getName());

        TextView videoDetailsText = (TextView) contentView.findViewById(R.id.video_details_text);
        // Allows up to 200 lines so that long descriptions are not cut short.
        videoDetailsText.setMaxLines(200);

        // CHannel Details
        if (!channel.getDescription().equals("null")) {
            // Only a description other than the literal text "null" gets the regular condensed
            // font; the else branch clears the text.
            aqDetail.id(R.id.video_details_text).typeface(fontRegularCondensed).text(channel.getDescription());
        }else {
            aqDetail.id(R.id.video_details_text).text("");
        }

        // Extended details
        boolean extended = false;

        // Genres
        String genresString = OZUtils.arrayToString(channel.getGenres(), true);
        // An empty genres string hides the whole genres box, label included. Each row shown sets
        // extended, which decides below whether the extended block appears.
        if (genresString.isEmpty()) {
            aqDetail.id(R.id.card_details_extended_genres_box).gone();
        } else {
            // Label
            aqDetail.id(R.id.card_details_extended_genres_label).visible().typeface(fontSemiBoldCondensed);
            // Details
            aqDetail.id(R.id.card_details_extended_genres).visible().typeface(fontLightCondensed).text(genresString);
            extended = true;
        }

        // Language
        String language = channel.getLanguage();
        // The language must be non-null; an empty one hides its box.
        if (language.isEmpty()) {
            aqDetail.id(R.id.card_details_extended_language_box).gone();
        } else {
            // Label
            aqDetail.id(R.id.card_details_extended_language_label).visible().typeface(fontSemiBoldCondensed);
            // Details
            aqDetail.id(R.id.card_details_extended_language).visible().typeface(fontLightCondensed).text(language);
            extended = true;
        }

        // Available in
        String countries = OZUtils.arrayToString(channel.getPurchaseCountries(), true);
        // The row is hidden when the country list is empty or the channel is connectable. For
        // example, a connectable channel with countries listed still hides it.
        if (countries.isEmpty() || channel.isConnectable()) {
            aqDetail.id(R.id.card_details_extended_available_box).gone();
        } else {
            // Label
            aqDetail.id(R.id.card_details_extended_available_label).visible().typeface(fontSemiBoldCondensed);
            // Details
            aqDetail.id(R.id.card_details_extended_available).visible().typeface(fontLightCondensed).text(countries);
            extended = true;
        }

        // Subscription
        String amount = OZUtils.formatPrice(channel.getPrice(), channel.getPrice().getPlans().getRecurringAmount());
        // This row uses the same test as the countries row, so the two show or hide together. The
        // price string is built first either way, so getPrice and its plans must be non-null.
        if (countries.isEmpty() || channel.isConnectable()) {
            aqDetail.id(R.id.card_details_extended_subscription_box).gone();
        } else {
            // Label
            aqDetail.id(R.id.card_details_extended_subscription_label).visible().typeface(fontSemiBoldCondensed);
            // Details
            aqDetail.id(R.id.card_details_extended_subscription).visible().typeface(fontLightCondensed).text(amount);
            extended = true;
        }


        // If no row was shown, the extended root is hidden so that no empty block remains.
        if (extended) {
            aqDetail.id(R.id.card_details_extended_root_level).visible();
        } else {
            aqDetail.id(R.id.card_details_extended_root_level).gone();
        }
        setChannelTags();
    }

    /**
     * Assign #tags to channel
     */
    private void setChannelTags() {
        // Only the first four tags are shown, one per holder slot. An empty tag hides its slot,
        // and a tag without a leading # gets one, so goals becomes #goals. Slots past the tag
        // count keep the visibility the layout gave them.
        ArrayList<String> tags = channel.getTags();

        if (!tags.isEmpty()) {
            for (int i = 0; i < tags.size() && i < 4; i++) {

                String label = tags.get(i);

                if (!label.equals("")) {
                    // substring(0, 1) needs at least one character, which the empty check above
                    // guarantees.
                    if (!label.substring(0, 1).equals("#")) {
                        label = "#" + label;
                    }
                    aqDetail.id(holder.tags.get(i)).visible().text(label);
                } else {
                    aqDetail.id(holder.tags.get(i)).gone();
                }
            }
        }
    }
}
