/*
 * Drives a horizontal strip of schedule days, one per date string in "yyyy-MM-dd" form, with one
 * day drawn as selected. onBindViewHolder styles each row from currentPosition. updateSelectedDay
 * restyles views already on screen: it un-highlights the previous day, which is cached or looked
 * up by position, and highlights the new one. A tap reads the position stored in the row's tag,
 * updates the selection, then passes the position to the parent through selectScheduleDay.
 * setLayoutManager must be called before any position-to-view lookup, because findViewById and
 * updateSelectedDay read layoutManager directly.
 */
package com.oz.mobile.ui.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.components.OZHorizontalLinearLayoutManager;
import com.oz.mobile.util.OZUtils;

import java.util.ArrayList;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class OZScheduleDayFilterAdapter extends RecyclerView.Adapter<OZScheduleDayFilterAdapter.OZScheduleFilterViewHolder> {

    private Context context;
    private ArrayList<String> scheduleDaysList = new ArrayList<>();
    /**
     * Background of the selected day and tint of its indicator; unselected days use the
     * schedule_day_background color instead.
     */
    private int channelColor;
    OZChannelScheduleListView parentFragment;
    /**
     * Adapter position drawn as selected; it starts at 0, so the first day is highlighted until
     * setCurrentPosition or a tap changes it.
     */
    private int currentPosition;
    /**
     * Cached view of the selected day, reused to un-highlight it on the next change; null means it
     * must be looked up by position again.
     */
    private View currentScheduleDay;
    private OZHorizontalLinearLayoutManager layoutManager;

    public OZScheduleDayFilterAdapter(Context context, int channelColor, OZChannelScheduleListView parent) {
        this.context = context;
        this.channelColor = channelColor;
        parentFragment = parent;
    }

    @Override
    public OZScheduleFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_day, parent, false);
        return new OZScheduleFilterViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return scheduleDaysList.size();
    }

    @Override
    public void onBindViewHolder(final OZScheduleFilterViewHolder holder, int position) {

        // The click listener reads this tag back as the row's position, so it is set again on
        // every bind as holders are recycled.
        holder.scheduleDay.setTag(position);
        String strScheduleDay = getItem(position);
        DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd");
        LocalDate scheduleDate = format.parseLocalDate(strScheduleDay);

        // Today shows the schedule_today string; any other day shows a two-digit day and a
        // two-digit month separated by a slash.
        String scheduleSubtitle = OZUtils.isToday(scheduleDate) ? context.getResources().getString(R.string.schedule_today) : DateTimeFormat.forPattern("dd/MM").print(scheduleDate);

        // A null locale makes Joda use the default locale for the short weekday name.
        holder.scheduleDayTitle.setText(scheduleDate.dayOfWeek().getAsShortText(null));
        holder.scheduleDaySubtitle.setText(scheduleSubtitle);

        // The style depends only on currentPosition, so a day that scrolls back into view after a
        // selection change still gets the right look.
        if (currentPosition == position) {
            int whiteColor = ContextCompat.getColor(context,R.color.schedule_day_text_selected);
            // 0 equals View.VISIBLE, so only the selected day shows its indicator.
            setScheduleDayStyle(holder.scheduleDay,channelColor,whiteColor , 0);

        } else {
            int greyColor = ContextCompat.getColor(context,R.color.schedule_day_background);
            int blackColor = ContextCompat.getColor(context,R.color.schedule_day_text);
            setScheduleDayStyle(holder.scheduleDay,greyColor,blackColor,View.INVISIBLE);
        }
    }

    public void loadData(ArrayList<String> scheduleDays) {
        // Null leaves the current days untouched; otherwise the list is replaced by the given
        // entries.
        if (scheduleDays != null) {
            scheduleDaysList.clear();
            scheduleDaysList.addAll(scheduleDays);
        }
    }

    private String getItem(int position) {
        return scheduleDaysList.get(position);
    }

    public int getCount() {
        return scheduleDaysList.size();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Does nothing for a null view, which findViewById and findViewByPosition return for rows not
     * on screen; such rows are styled on their next bind instead. The indicator background is
     * tinted by multiplying it with the box color.
     */
    private void setScheduleDayStyle(View scheduleDay, int backgroundColor, int textColor, int indicatorVisibility) {
        if (scheduleDay != null) {
            TextView scheduleDayTitle = (TextView) scheduleDay.findViewById(R.id.schedule_day_title);
            TextView scheduleDaySubtitle = (TextView) scheduleDay.findViewById(R.id.schedule_day_subtitle);

            View scheduleDayBox = scheduleDay.findViewById(R.id.schedule_day_box);
            scheduleDayBox.setBackgroundColor(backgroundColor);
            View scheduleDayIndicator = scheduleDay.findViewById(R.id.schedule_day_header);
            scheduleDayIndicator.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY);
            scheduleDayIndicator.setVisibility(indicatorVisibility);
            scheduleDayTitle.setTextColor(textColor);
            scheduleDaySubtitle.setTextColor(textColor);
        }
    }

    public void setLayoutManager(OZHorizontalLinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Makes the next selection change look up the previously selected view by position instead of
     * reusing the cached one.
     */
    public void resetSelectedDay() {
        currentScheduleDay = null;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    // Return view depending on the current view port
    public View findViewById(int position) {
        // Visible positions map to children in order, so with first = 3 and last = 7, position 5
        // is child index 2.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (position >= first && position <= last) {
            return layoutManager.getChildAt(position - first);
        } else {
            // Outside the visible range there is no view for the position, so null is returned.
            return null;
        }
    }

    // Highlight the given day and restore the default style of the previously selected one
    final void updateSelectedDay(View view, int position) {
        // For the same position nothing is restyled; only currentPosition is stored again.
        if (currentPosition != position) {
            if (currentScheduleDay == null) {
                currentScheduleDay = layoutManager.findViewByPosition(currentPosition);
            }
            setScheduleDayStyle(currentScheduleDay, ContextCompat.getColor(context,R.color.schedule_day_background), ContextCompat.getColor(context,R.color.schedule_day_text), View.INVISIBLE);
            setScheduleDayStyle(view, channelColor, ContextCompat.getColor(context,R.color.schedule_day_text_selected), 0);
            // The new view may be null when the day is off screen; the cache is then refilled from
            // the layout manager on the next change.
            currentScheduleDay = view;
        }
        // Stored even when no view could be styled, so onBindViewHolder highlights the day once it
        // is bound.
        currentPosition = position;
    }

    public void updateSelectedDay(int position) {
        updateSelectedDay(findViewById(position), position);
    }

    public class OZScheduleFilterViewHolder extends RecyclerView.ViewHolder {

        public TextView scheduleDayTitle, scheduleDaySubtitle;
        public View scheduleDay;

        public OZScheduleFilterViewHolder(View itemView) {
            super(itemView);

            Context context = itemView.getContext();
            final Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_regular));
            final Typeface tfSemiBoldCondensed = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semi_bold_condensed));

            scheduleDay = itemView.findViewById(R.id.schedule_day_root_layout);
            scheduleDay.setOnClickListener(new OZScheduleDayOnClickListener());

            // Split the screen width, minus five dividers, into five schedule day blocks
            int margin = (int) context.getResources().getDimension(R.dimen.schedule_list_item_divider);
            // For example, a 1080-pixel display with an 8-pixel divider gives (1080 - 40) / 5 =
            // 208 pixels per day.
            int width = OZUtils.getDisplaySize(context).x - 5 * margin;
            scheduleDay.getLayoutParams().width = width / 5;

            scheduleDayTitle = (TextView) itemView.findViewById(R.id.schedule_day_title);
            scheduleDayTitle.setTypeface(tfSemiBoldCondensed);
            scheduleDaySubtitle = (TextView) itemView.findViewById(R.id.schedule_day_subtitle);
            scheduleDaySubtitle.setTypeface(tfRegular);
        }

        private class OZScheduleDayOnClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Unboxes the Integer tag set in onBindViewHolder.
                int position = (int) v.getTag();
                // The strip is restyled first, then the parent reacts to the new day.
                updateSelectedDay(v, position);
                parentFragment.selectScheduleDay(position);
            }
        }
    }
}
