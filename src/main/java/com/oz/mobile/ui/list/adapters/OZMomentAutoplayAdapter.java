/*
 * Decides which moment video in a scrolling list or recycler view should autoplay, based on how
 * much of each item's video area is on screen, and keeps at most one moment playing at a time.
 * Scroll and visibility callers pass visible positions to playMoments or playInitialMoment. Those
 * feed decideOnMomentToPlay, which measures each item with getRatio and hands the best one to
 * startVideo and then playView. Shared fields track the current and previous position, view,
 * moment and MediaPlayer, so stopCurrentMoment and restartLastMoment can pause a moment and later
 * resume it. Every started player is collected in mediaPlayers, and resetPlayers releases them all
 * before a new video begins.
 */
package com.oz.mobile.ui.list.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oz.api.data.FeedObject;
import com.oz.api.data.Moment;
import com.oz.eon.footballtv.R;
import com.oz.mobile.OZApp;
import com.oz.mobile.data.OZDataStore2;
import com.oz.mobile.ui.components.OZListView;
import com.oz.mobile.ui.components.OZRecyclerView;
import com.oz.mobile.util.OZArrayAdapterWithIcon;
import com.oz.mobile.util.OZNetworkMonitor;
import com.warnyul.android.widget.FastVideoView;

import java.util.ArrayList;
import java.util.List;

public class OZMomentAutoplayAdapter extends BaseAdapter {
    static final String TAG = OZMomentAutoplayAdapter.class.getSimpleName();

    /**
     * Runs the delayed initial-play check on the thread that built the adapter.
     */
    final Handler handler = new Handler();
    /**
     * Fraction of a video area that must be on screen for it to keep or start playing; 0.5f widens
     * exactly to 0.5.
     */
    private final double THRESHOLD_RATIO = 0.5f;
    Context context;
    Fragment parentFragment;
    MediaPlayer currentlyPlayingMediaPlayer;
    /**
     * List position (headers included) of the moment now playing, or -1 when none is.
     */
    int currentlyPlayingPosition;
    /**
     * Chronometer of the item that last went through playView; its ticks drive the countdown text,
     * and stopCurrentMoment stops it.
     */
    Chronometer counter;
    private AnimationDrawable volumeAnimation;
    AnimationDrawable preloadAnimation;
    private OZListView parentListView;
    private OZRecyclerView parentRecyclerView;
    private LinearLayoutManager parentLayoutManager;
    private View currentlyPlayingView;
    private Moment currentlyPlayingMoment;
    private MediaPlayer previouslyPlayingMediaPlayer;
    private View previouslyPlayingView;
    private int previouslyPlayingPosition;
    private Moment previouslyPlayingMoment;
    /**
     * Delay in milliseconds before the loading animation is shown, so videos that prepare quickly
     * never flash it.
     */
    private final int PRELOAD_ANIMATION_DELAY = 800;
    /**
     * Number of header rows in the parent list. List positions minus this give adapter item
     * indexes, and item indexes plus this give list positions.
     */
    protected int firstVideoViewIndex = 0;

    // MediaPlayers that have been started, so they can be reset later.
    ArrayList<MediaPlayer> mediaPlayers = new ArrayList<>();

    /**
     * Wires the adapter to a ListView; header count is read after init so position translation
     * accounts for header rows.
     */
    public OZMomentAutoplayAdapter(Context context, OZListView parentListView, Fragment fragment) {
        this.parentListView = parentListView;
        init(context, fragment);
        firstVideoViewIndex = parentListView.getHeaderViewsCount();
    }

    /**
     * Wires the adapter to a RecyclerView; the layout manager is cast to LinearLayoutManager and
     * its non-null value is what later selects the recycler branch in the position lookups.
     */
    public OZMomentAutoplayAdapter(Context context, OZRecyclerView parentRecyclerView, Fragment fragment) {
        this.parentRecyclerView = parentRecyclerView;
        init(context, fragment);
        firstVideoViewIndex = parentRecyclerView.getHeaderViewsCount();
        parentLayoutManager = (LinearLayoutManager) parentRecyclerView.getLayoutManager();
    }

    /**
     * Stores the context and fragment and marks both current and previous positions as empty (-1).
     */
    public void init(Context context, Fragment parentFragment) {
        this.context = context;
        this.parentFragment = parentFragment;
        previouslyPlayingPosition = -1;
        currentlyPlayingPosition = -1;
    }

    /**
     * Only acts when the fragment is the one the user sees and autoplay is turned on in the
     * application.
     */
    public void startInitialMomentIfApplicable() {
        if (parentFragment.getUserVisibleHint() && isAutoPlayEnabled()) {
            // wait till all the views have been layed out before finding the first visible item or it will always return -1
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playInitialMoment();
                }
            }, 200);
        }
    }

    /**
     * Flips the global mute flag, applies it to the playing player (ignored when none plays) and
     * redraws the icon in the given view.
     */
    public void onVolumeClick(View view) {
        OZDataStore2.setMomentsAreMuted(!OZDataStore2.isMomentsAreMuted());
        setMediaPlayerVolume(currentlyPlayingMediaPlayer);
        displayCorrectVolumeIndicator(view);
    }

    /**
     * Converts visible list positions to item indexes by subtracting the header count and keeps
     * only those at or after the first item. For example, with 2 headers, visible positions 1..4
     * yield list positions 2, 3 and 4 with items 0, 1 and 2. The kept positions stay in list
     * coordinates for the decision step.
     */
    public void playMoments(ArrayList<Integer> visiblePositions) {
        if (!isAutoPlayEnabled()) {
            // do nothing
        } else {

            ArrayList<Integer> playablePositions = new ArrayList<Integer>();
            ArrayList<Moment> playableMoments = new ArrayList<Moment>();

            for (int i = 0; i < visiblePositions.size(); i++) {
                int arrayPosition = visiblePositions.get(i) - firstVideoViewIndex;

                if (arrayPosition >= 0) {
                    Moment moment = getMoment(getItem(arrayPosition));
                    playablePositions.add(visiblePositions.get(i));
                    playableMoments.add(moment);
                }
            }

            decideOnMomentToPlay(playablePositions, playableMoments);
        }
    }

    /**
     * Returns the moment for an item index, or null for a negative index such as a header row.
     */
    private Moment getMomentAt(int pos) {
        Moment ret = null;

        if (pos >= 0) {
            ret = getMoment(getItem(pos));
        }
        return ret;
    }

    /**
     * Clears the current state first so the visible item with the best ratio is chosen afresh,
     * even if it was the one already playing.
     */
    public void playInitialMoment() {
        if (isAutoPlayEnabled()) {
            resetCurrentlyPlayingState();

            int first, last;

            // The recycler constructor is the only one that sets the layout manager, so its
            // absence means the ListView path.
            if (parentLayoutManager != null) {
                first = parentLayoutManager.findFirstVisibleItemPosition();
                last = parentLayoutManager.findLastVisibleItemPosition();
            } else {
                first = parentListView.getFirstVisiblePosition();
                last = parentListView.getLastVisiblePosition();
            }

            ArrayList<Integer> playableMoments = new ArrayList<Integer>();
            ArrayList<Moment> moments = new ArrayList<Moment>();
            // Bounds are inclusive; rows whose item yields no moment (headers or non-moment
            // entries) are left out.
            for (int i = first; i <= last; i++) {
                Moment moment = getMomentAt(i - firstVideoViewIndex);
                if (moment != null) {
                    playableMoments.add(i);
                    moments.add(moment);
                }
            }
            decideOnMomentToPlay(playableMoments, moments);
        }
    }

    /**
     * The first flag saves current info as "previous" before clearing position and moment; the
     * second clears them without saving. When a player and view are present, its info is stored
     * again (only if a position is still set), the player is reset, and the item is returned to
     * its preview state with the play button shown.
     */
    public void stopCurrentMoment(boolean storePreviousMediaPlayerData, boolean clearCurrentMediaPlayerData) {
        if (isAutoPlayEnabled()) {
            if (storePreviousMediaPlayerData) {
                storePreviousPlayerInfo();
                currentlyPlayingPosition = -1;
                currentlyPlayingMoment = null;
            }

            if (clearCurrentMediaPlayerData) {
                currentlyPlayingPosition = -1;
                currentlyPlayingMoment = null;
            }

            if (currentlyPlayingMediaPlayer != null) {
                if (currentlyPlayingView != null) {
                    try {
                        storePreviousPlayerInfo();
                        currentlyPlayingMediaPlayer.reset();
                        currentlyPlayingMediaPlayer = null;
                        currentlyPlayingView.findViewById(R.id.play_moment).setVisibility(View.VISIBLE);
                        currentlyPlayingView.findViewById(R.id.preview_image).setVisibility(View.VISIBLE);
                        currentlyPlayingView.findViewById(R.id.volume_button_box).setVisibility(View.GONE);
                        currentlyPlayingView.findViewById(R.id.moment_countdown_box).setVisibility(View.GONE);
                        currentlyPlayingView.findViewById(R.id.preview_video).setVisibility(View.GONE);
                        currentlyPlayingView = null;
                        if (preloadAnimation != null) {
                            preloadAnimation.stop();
                        }
                    } catch (IllegalStateException e) {
                        // this state is fine because mediaPlayers can be set to null in different ways
                    }
                    if (counter != null) {
                        counter.stop();
                    }
                }
            }


        }
    }

    /**
     * Writes the full duration in whole seconds into the countdown, e.g. 45800 ms becomes "45"; it
     * needs both a current player and view.
     */
    final void resetMomentTimer() {
        if (currentlyPlayingMediaPlayer != null) {
            if (currentlyPlayingView != null) {
                String time = null;
                int duration = currentlyPlayingMediaPlayer.getDuration() / 1000;
                time = String.valueOf(duration);

                TextView timer = (TextView) currentlyPlayingView.findViewById(R.id.moment_countdown);
                if (timer != null) {
                    timer.setText(time);
                }
            }
        }
    }

    /**
     * Resets every player this adapter has started, detaching its display first, and starts a
     * fresh list so none is reset twice.
     */
    final void resetPlayers() {
        for (MediaPlayer mediaPlayer : mediaPlayers) {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.setDisplay(null);
                    mediaPlayer.reset();
                } catch (IllegalStateException e) {
                    // this state is fine because mediaPlayers can be set to null in different ways
                }
            }
        }
        mediaPlayers = new ArrayList<MediaPlayer>();
    }

    /**
     * Forgets the current moment without touching any player or view, unlike stopCurrentMoment.
     */
    private void resetCurrentlyPlayingState() {
        currentlyPlayingPosition = -1;
        currentlyPlayingMediaPlayer = null;
        currentlyPlayingMoment = null;
        currentlyPlayingView = null;
    }

    /**
     * Copies current into previous only while a position is set, so a cleared state never
     * overwrites the last real moment.
     */
    private void storePreviousPlayerInfo() {
        if (currentlyPlayingPosition >= 0) {
            previouslyPlayingMediaPlayer = currentlyPlayingMediaPlayer;
            previouslyPlayingView = currentlyPlayingView;
            previouslyPlayingPosition = currentlyPlayingPosition;
            previouslyPlayingMoment = currentlyPlayingMoment;
        }
    }

    /**
     * Restores every previous field unconditionally; previous fields are never cleared here, so
     * they may still point at a reset player.
     */
    private void loadPreviousPlayerInfo() {
        currentlyPlayingMediaPlayer = previouslyPlayingMediaPlayer;
        currentlyPlayingView = previouslyPlayingView;
        currentlyPlayingPosition = previouslyPlayingPosition;
        currentlyPlayingMoment = previouslyPlayingMoment;
    }

    /**
     * When no previous position exists it falls back to playInitialMoment and then still tries the
     * saved view below.
     */
    public void restartLastMoment() {
        if (isAutoPlayEnabled()) {
            // if it wasn't possible to read the current location for some reason we need to also make sure we try to resume to find the proper position
            if (previouslyPlayingPosition < 0) {
                playInitialMoment();
            }

            if (previouslyPlayingView != null) {
                if (previouslyPlayingMoment == null) {
                    previouslyPlayingMoment = getMomentAt(previouslyPlayingPosition);
                }
                // Ratio 1 forces startVideo past the threshold check, so the saved item restarts
                // without measuring its current visibility.
                startVideo(previouslyPlayingPosition, previouslyPlayingView, 1, previouslyPlayingMoment);
                loadPreviousPlayerInfo();
            }
        }
    }

    /**
     * The two lists run in parallel: index i pairs a list position with its moment. Rows that are
     * not playable get a null ratio.
     */
    public void decideOnMomentToPlay(ArrayList<Integer> array, ArrayList<Moment> moments) {
        View mainView;
        View[] views = new View[array.size()];
        Double[] ratios = new Double[array.size()];
        for (int i = 0; i < array.size(); i++) {
            mainView = getPlayableViewByPosition(array.get(i));
            views[i] = mainView;
            if (mainView == null) {
                ratios[i] = null;
            } else {
                ratios[i] = getRatio(mainView);
            }
        }

        // If the current moment is still among the candidates and at least half visible, it keeps
        // playing and nothing else is measured against it.
        if (array.indexOf(currentlyPlayingPosition) >= 0) {
            if (ratios[array.indexOf(currentlyPlayingPosition)] >= THRESHOLD_RATIO) {
                // we're already playing a video at a correct ratio, we don't need to change anything.
                return;
            }
        }

        // A zero or negative ratio never starts playback, so an all-hidden set leaves things as
        // they are.
        int mainPlayerIndex = decideMainPlayerIndex(ratios);

        if (mainPlayerIndex >= 0 && ratios[mainPlayerIndex] > 0) {
            startVideo(array.get(mainPlayerIndex), views[mainPlayerIndex], ratios[mainPlayerIndex], moments.get(mainPlayerIndex));
        }
    }

    /**
     * Picks the index of the largest strictly positive ratio, skipping nulls; ties keep the
     * earliest. For example, [null, 0.3, 0.8, 0.8] gives 2, and all nulls or zeros give -1.
     */
    public int decideMainPlayerIndex(Double[] ratios) {
        int pos = -1;
        double record = 0;
        for (int i = 0; i < ratios.length; i++) {
            if (ratios[i] != null && ratios[i] > record) {
                record = ratios[i];
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Visible share of the item's video area: visible height divided by measured height. For
     * example, a visible rect from 300 to 480 on a 360-pixel view gives 180/360 = 0.5. The result
     * is 0 when the item has no video view, the visibility check fails, or the visible top is at
     * or above screen y 0.
     */
    public double getRatio(View convertView) {
        View videoPreview = convertView.findViewById(R.id.preview_video);
        if (videoPreview != null) {
            Rect r1 = new Rect();
            videoPreview.getGlobalVisibleRect(r1);
            if (!isViewVisible(videoPreview)) {
                return 0;
            }
            double ratio = 0;

            if (r1.top > 0) {
                ratio = (r1.bottom - r1.top) / (double) videoPreview.getMeasuredHeight();
            }
            return ratio;
        }
        return 0;
    }

    /**
     * Compares the view's on-screen y position with the top of its visible rectangle and reports
     * true when the view's top is at or above that visible top. For example, a view at y 120 whose
     * visible rect starts at 120 passes.
     */
    final boolean isViewVisible(View startView) {
        int top[] = new int[2];
        Rect combinedBounds = new Rect();
        startView.getGlobalVisibleRect(combinedBounds);
        startView.getLocationOnScreen(top);
        return top[1] <= combinedBounds.top;
    }

    /**
     * Starts the moment only if it is a different position and strictly above the threshold; it
     * stops it only if it is the current position and strictly below. A ratio of exactly 0.5 does
     * neither, so playback does not flicker at the boundary.
     */
    public void startVideo(int lvPos, View convertView, double ratio, Moment m) {
        View clickedButton = convertView.findViewById(R.id.play_moment);
        if (m != null) {
            if (clickedButton != null) {
                if (currentlyPlayingPosition != lvPos && ratio > THRESHOLD_RATIO) {

                    // reset players before creating the new video
                    resetPlayers();

                    currentlyPlayingPosition = lvPos;
                    currentlyPlayingMoment = m;
                    playView(clickedButton, m);
                }
            }
        }

        if (clickedButton != null) {
            if (currentlyPlayingPosition == lvPos && ratio < THRESHOLD_RATIO) {
                // Clears current position and moment without saving them as previous, so
                // restartLastMoment keeps pointing at an earlier moment.
                stopCurrentMoment(false, true);
            }
        }
    }

    /**
     * Returns a row only if it contains a video area, so plain rows and headers are never
     * candidates.
     */
    public View getPlayableViewByPosition(final int position) {
        View v = getViewByPosition(position);

        if (v == null) {
            return null;
        }
        if (v.findViewById(R.id.preview_video) == null) {
            return null;
        }
        return v;

    }

    /**
     * Positions inside the attached range are read straight from the child list by offset. For
     * example, a first visible of 5 and position 7 gives child 2.
     */
    public View getViewByPosition(final int position) {
        if (parentLayoutManager != null) {
            final int firstListItemPosition = parentLayoutManager.findFirstVisibleItemPosition();
            final int lastListItemPosition = firstListItemPosition + parentRecyclerView.getChildCount() - 1;

            if (position < firstListItemPosition || position > lastListItemPosition) {
                // Outside the attached range the layout manager lookup is used, which can return
                // null for detached rows.
                return parentLayoutManager.findViewByPosition(position);
            } else {
                View child = parentRecyclerView.getChildAt(position - firstListItemPosition);
                return child;
            }
        } else {
            final int firstListItemPosition = parentListView.getFirstVisiblePosition();
            final int lastListItemPosition = firstListItemPosition + parentListView.getChildCount() - 1;

            if (position < firstListItemPosition || position > lastListItemPosition) {
                // Outside the visible range the ListView adapter inflates a fresh, unattached row,
                // so its measurements do not reflect what is on screen.
                return parentListView.getAdapter().getView(position, null, parentListView);
            } else {
                return parentListView.getChildAt(position - firstListItemPosition);
            }
        }
    }

    /**
     * The base adapter has no items; getItem returns null, so getMoment and playView find nothing
     * unless these are overridden.
     */
    public int getCount() {
        return 0;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }


    /**
     * Always shows the volume box. When muted, it stops any running volume animation and sets the
     * static mute icon; otherwise it installs and starts the animated icon, keeping it so a later
     * mute can stop it.
     */
    public void displayCorrectVolumeIndicator(View convertView) {

        Resources res = context.getResources();
        Drawable muted = res.getDrawable(R.drawable.card_mute);
        convertView.setVisibility(View.VISIBLE);
        View image = convertView.findViewById(R.id.volume_button_icon);
        if (OZDataStore2.isMomentsAreMuted()) {
            if (volumeAnimation != null) {
                volumeAnimation.stop();
            }
            image.setBackground(muted);
        } else {

            // This volume icon is the animated version of the simple volume indicator.
            image.setBackgroundResource(R.drawable.volume_animation);
            volumeAnimation = (AnimationDrawable) image.getBackground();
            volumeAnimation.start();
        }
    }

    /**
     * The play button's tag must hold the item index as an Integer. It is turned back into a list
     * position and later compared with currentlyPlayingPosition, so a prepare that finishes after
     * the user scrolled to another item does not start.
     */
    private void playView(View clickedButton, final Moment m) {
        if (OZNetworkMonitor.isConnected(context)) {
            if (getItem((Integer) clickedButton.getTag()) != null) {
                final int position = (Integer) clickedButton.getTag();
                final int videoViewPosition = position + firstVideoViewIndex;
                // The item's controls are looked up from the button's grandparent, so this depends
                // on the row layout nesting.
                final View parent = (View) clickedButton.getParent().getParent();
                final View preloadImage = parent.findViewById(R.id.preload_moment_icon);
                final FastVideoView videoPreview = (FastVideoView) parent.findViewById(R.id.preview_video);
                final View previewImage = parent.findViewById(R.id.preview_image);
                final FrameLayout countDown = (FrameLayout) parent.findViewById(R.id.moment_countdown_box);
                final TextView timer = (TextView) parent.findViewById(R.id.moment_countdown);
                counter = (Chronometer) parent.findViewById(R.id.chronometer);
                counter.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    public void onChronometerTick(Chronometer chronometer) {
                        if (currentlyPlayingMediaPlayer != null) {

                            try {
                                int position = currentlyPlayingMediaPlayer.getCurrentPosition();
                                int duration = currentlyPlayingMediaPlayer.getDuration();
                                // Remaining whole seconds, truncated: a 30000 ms clip at 12500 ms
                                // shows "17".
                                int timeLeft = (duration - position) / 1000;
                                String time = String.valueOf(timeLeft);
                                timer.setText(time);
                            } catch (IllegalStateException e) {
                                // There are different ways the MediaPlayers can be destroyed and it's too much work to block all.
                            }
                        }
                    }
                });
                videoPreview.setVisibility(View.VISIBLE);

                videoPreview.a(Uri.parse(m.getVideoFileUrlLandscape()), null);
                clickedButton.setVisibility(View.GONE);
                parent.findViewById(R.id.volume_button_box).setVisibility(View.GONE);
                countDown.setVisibility(View.GONE);
                // Resets the old player and restores the old item's preview, while keeping the
                // position and moment just set by startVideo.
                stopCurrentMoment(false, false);

                videoPreview.a(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        try {
                            // Resets the countdown to the full duration and restarts the player,
                            // so each moment loops until stopped.
                            int duration = currentlyPlayingMediaPlayer.getDuration() / 1000;
                            String time = String.valueOf(duration);
                            timer.setText(time);
                            mp.start();
                        } catch (Exception e) {
                            // the moment could not be restarted
                        }
                    }
                });
                videoPreview.a(new MediaPlayer.OnErrorListener() {
                    // Every error is reported as handled by returning true, with nothing shown to
                    // the user.
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        return true;
                    }
                });
                final Runnable preloadRunnable = new Runnable() {
                    public void run() {
                        preloadImage.setVisibility(View.VISIBLE);
                        preloadImage.setBackgroundResource(R.drawable.preloader_animation_light);
                        preloadAnimation = (AnimationDrawable) preloadImage.getBackground();
                        preloadAnimation.start();
                    }
                };
                // A separate local handler, so removing the preload callback cannot cancel the
                // adapter's delayed initial play.
                final Handler handler = new Handler();
                handler.postDelayed(preloadRunnable, PRELOAD_ANIMATION_DELAY);
                // Stored as the row root four levels above the video, which is the view
                // stopCurrentMoment and the visibility check operate on.
                currentlyPlayingView = (View) videoPreview.getParent().getParent().getParent().getParent();
                videoPreview.a(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // remove the preloader icon, the handler and the runnable
                        preloadImage.setVisibility(View.GONE);
                        // Cancels the loading animation if it has not fired yet; if it already
                        // fired, the icon has just been hidden above.
                        handler.removeCallbacks(preloadRunnable);
                        // Playback begins only if the fragment is still shown, this item is still
                        // the chosen one and its video view passes the visibility check.
                        if (parentFragment.getUserVisibleHint() && videoViewPosition == currentlyPlayingPosition &&
                                isViewVisible(videoPreview)) {

                            // Keep track of this MediaPlayer so it can be reset later.
                            mediaPlayers.add(mp);
                            try {
                                setMediaPlayerVolume(mp);
                                mp.start();
                                counter.start();
                                final Animation fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fadeout_short);
                                fadeAnimation.setStartOffset(200);

                                previewImage.startAnimation(fadeAnimation);
                                previewImage.setVisibility(View.GONE);

                                displayCorrectVolumeIndicator(parent.findViewById(R.id.volume_button_box));
                                // Assigned only after a successful start, so the chronometer and
                                // timer reads refer to a player that is running.
                                currentlyPlayingMediaPlayer = mp;
                                resetMomentTimer();
                                countDown.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                // Any failure while starting leaves the play button visible so the
                                // user can retry by hand.
                                clickedButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A stale prepare is dropped only when the current moment is no longer
                            // at least half visible; otherwise it is ignored and the current one
                            // keeps playing.
                            if (!isCurrentlyPlayingMomentStillVisible()) {
                                // stop the current MediaPlayer silently
                                clickedButton.setVisibility(View.VISIBLE);
                                stopCurrentMoment(false, false);
                                resetPlayers();
                            }
                        }
                    }
                });
            }
        } else {
            // Without a connection, a short message is shown and the current position and moment
            // are cleared without being saved as previous.
            Toast.makeText(context, context.getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
            stopCurrentMoment(false, true);
        }
    }

    /**
     * Measures the current row again and reports true at or above the 0.5 threshold; false when no
     * row is current.
     */
    final boolean isCurrentlyPlayingMomentStillVisible() {
        boolean ret = false;
        if (currentlyPlayingView != null) {
            Double ratio = getRatio(currentlyPlayingView);
            if (ratio >= THRESHOLD_RATIO) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Maps the global mute flag to full silence or full volume on both channels; a null player is
     * ignored.
     */
    public void setMediaPlayerVolume(MediaPlayer m) {
        if (m != null) {
            if (OZDataStore2.isMomentsAreMuted()) {
                m.setVolume(0.0f, 0.0f);
            } else {
                m.setVolume(1.0f, 1.0f);
            }
        }
    }

    /**
     * Offers every activity that accepts a plain-text send of the moment's link, built from the
     * channel slug and moment id. Labels and icons are added in the same order as the query
     * result, so the dialog's clicked index selects the matching activity.
     */
    public void shareMoment(final Moment m, final View convertView) {
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        String momentUrl = "https://www.moments.example/" + m.getChannel().getSlug() + "/moment/" + m.getId();
        intent.putExtra(Intent.EXTRA_TEXT, momentUrl);
        List<ResolveInfo> activities = convertView.getContext().getPackageManager().queryIntentActivities(intent, 0);
        List<Drawable> drawables = new ArrayList<Drawable>();
        List<String> strings = new ArrayList<String>();
        for (ResolveInfo info : activities) {
            strings.add(info.loadLabel(convertView.getContext().getPackageManager()).toString());
            drawables.add(info.loadIcon(convertView.getContext().getPackageManager()));
        }
        OZArrayAdapterWithIcon adapter = new OZArrayAdapterWithIcon(convertView.getContext(), strings, drawables);


        AlertDialog.Builder builder = new AlertDialog.Builder(convertView.getContext());
        builder.setTitle(R.string.share_to);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ResolveInfo info = activities.get(which);
                // Limits the intent to the chosen app's package, and the new-task flag allows
                // starting it from a non-activity context.
                intent.setPackage(info.activityInfo.packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads the setting from the application object, which must be an OZApp or the cast fails.
     */
    protected boolean isAutoPlayEnabled() {
        OZApp app = (OZApp) context.getApplicationContext();
        return app.isAutoPlayEnabled();
    }

    /**
     * A feed object with at least one sub-item yields its first sub-item's moment, otherwise its
     * own moment. A moment is returned as is, and anything else, including null, gives null.
     */
    public Moment getMoment(Object item) {
        if (item instanceof FeedObject) {
            FeedObject feedObject = ((FeedObject) item);
            if (feedObject.getItems() != null && feedObject.getItems().size() > 0) {
                return feedObject.getItems().get(0).getMoment();
            }
            return feedObject.getMoment();
        }
        else if (item instanceof Moment) {
            return ((Moment) item);
        }
        return null;
    }

}
