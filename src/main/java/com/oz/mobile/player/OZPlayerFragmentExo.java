/*
 * Runs an HLS video player as the scrolling header of a moments list, and handles Cast hand-off,
 * live rewind and orientation. A video comes from the fragment arguments or from a sticky
 * OZStartPlaybackEvent2. startPlaying then runs PrepareStreamTask, which parses the HLS profiles
 * and the chosen playlist off the main thread, and onStreamReady runs StartVideoTask, whose
 * main-thread step calls preparePlayer. Lifecycle methods release the player, which saves
 * playerPosition, so resuming rebuilds the player at the same place. The list's scroll position
 * decides whether the video or the moments play, while the seek bar, MessageHandler and
 * setProgress keep the progress and time label in step. Fields such as streamURL, LOCAL_SERVER,
 * currentSegmentCount and liveStream are written by the background tasks and read later by UI
 * code.
 */
package com.oz.mobile.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.MediaRouteButton;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.query.ViewQuery;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.a.d;
import com.google.android.exoplayer.demo.EventLogger;
import com.google.android.exoplayer.demo.a.c;
import com.google.android.exoplayer.demo.a.e;
import com.google.android.exoplayer.demo.a.f;
import com.google.android.exoplayer.demo.a.g;
import com.google.android.exoplayer.demo.a.h;
import com.google.android.exoplayer.demo.a.i;
import com.google.android.exoplayer.demo.a.k;
import com.google.android.exoplayer.j.z;
import com.google.android.exoplayer.text.CaptionStyleCompat;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.text.Cue;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.renriro.input.gallery.ab;
import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.api.data.Moments;
import com.oz.api.data.Slot;
import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;
import com.oz.hlsparser.OZHLSParser;
import com.oz.hlsparser.OZHLSPlaylist;
import com.oz.hlsparser.OZHLSProfile;
import com.oz.hlsparser.OZHLSProfiles;
import com.oz.mobile.event.OZConcurrentStreamsEvent;
import com.oz.mobile.event.OZFinishActivityEvent;
import com.oz.mobile.event.OZLiveEventEndedEvent;
import com.oz.mobile.event.OZMomentCreatedEvent;
import com.oz.mobile.event.OZStartMomentMomentsEvent;
import com.oz.mobile.event.OZStartPlaybackEvent2;
import com.oz.mobile.event.OZStreamNotFound;
import com.oz.mobile.event.OZUpdateCommentCountEvent;
import com.oz.mobile.event.OZUpdateLikeCountEvent;
import com.oz.mobile.event.OZUpdateMomentsListEvent;
import com.oz.mobile.ui.OZLoginActivity;
import com.oz.mobile.ui.components.OZListView;
import com.oz.mobile.ui.list.OZEndlessScrollListener;
import com.oz.mobile.ui.list.adapters.OZMomentListAdapter;
import com.oz.mobile.util.OZCloudinaryUtil;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZPusherManager;
import com.oz.mobile.util.OZUtils;
import com.oz.mobile.util.metrics.OZTracker;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own seek bar, surface, sensor and list-scroll listener. preparePlayer also
 * registers it on each new player through the h, com.google.android.exoplayer.demo.a.d and e
 * interfaces, which is how the player callbacks near the end of the class reach this fragment.
 */
public class OZPlayerFragmentExo extends ListFragment
        implements SensorEventListener, SurfaceHolder.Callback, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ObservableScrollViewCallbacks,
        d,
        com.google.android.exoplayer.demo.a.d, e, h {

    private static final String TAG = "PlayerActivity";

    /**
     * The message code MessageHandler reacts to. The handler reschedules it while playback runs,
     * and onStartTrackingTouch and onDestroy remove it.
     */
    private static final int UPDATE_PROGRESS = 2;
    private static final int FADE_OUT = 1;
    /**
     * The seek bar runs from 0 to 1000, so progress is position in thousandths of the duration.
     * The same scale sets how far back a live rewind goes in updateLiveStreamUrl and
     * onProgressChanged.
     */
    private static final int SEEK_BAR_MAX = 1000;

    /**
     * getRendererBuilder accepts only this content type and throws for any other.
     */
    public static final int TYPE_HLS = 2;

    /**
     * One static manager for the whole process. onCreateView compares CookieHandler.getDefault()
     * against this instance by identity, so it is installed once and not replaced on every new
     * view. It accepts cookies only from the server that set them.
     */
    private static final CookieManager defaultCookieManager;

    static {
        defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Wraps contentView, the player header, not the list layout. Every id looked up through it
     * must live in player_exo.
     */
    ViewQuery aQuery;

    /**
     * Null whenever no player exists. preparePlayer creates it and releasePlayer clears it, so
     * most callers check for null before they use it.
     */
    c player;

    private EventLogger eventLogger;
    private com.google.android.exoplayer.j.e debugViewHelper;
    /**
     * The last capabilities seen by onAudioCapabilitiesChanged. A value that differs from this one
     * rebuilds the player.
     */
    private com.google.android.exoplayer.a.a_2 audioCapabilities;
    private SurfaceView surfaceView;
    private TextView playerStateTextView;
    private SubtitleLayout subtitleLayout;
    private TextView debugTextView;

    /**
     * Playable flag taken from the arguments. An OZStreamNotFound event clears it, and
     * isPlayable() also requires local playback.
     */
    boolean isPlayable;
    /**
     * True while the user drags the seek bar. setProgress then returns 0 without moving the thumb,
     * so the drag is not overwritten.
     */
    boolean dragging;
    /**
     * Name of the other device from the last concurrent-streams event. showErrorOverlay appends it
     * to the message.
     */
    String deviceName;
    /**
     * URL handed to Cast when a session connects. PrepareStreamTask builds it from streamURL plus
     * an offset.
     */
    String chromeCastStream;
    /**
     * Media playlist of the profile chosen in PrepareStreamTask. updateLiveStreamUrl reads its
     * live flag, and it stays null until parsing succeeds.
     */
    OZHLSPlaylist currentPlaylist;

    /**
     * Measured height of the player header, set once moments have loaded. momentsAreVisible
     * compares the scroll position against it, and it is 0 until then.
     */
    private int contentViewHeight;
    private int momentHeaderHeight;
    /**
     * Height over width for the portrait still view. For example, a 1080 px wide display gives
     * 1080 * 0.5625 = 607 px after the int cast.
     */
    private final float aspectRatio = 9f / 16f;

    private ImageView orientationIcon;
    View playbackError;

    /**
     * Set for each new player and again after onError. preparePlayer calls player.e() only while
     * it is true, then clears it.
     */
    private boolean playerNeedsPrepare;

    /**
     * Playback position in milliseconds. releasePlayer saves it from player.j(), preparePlayer
     * passes it to the next player, and createMoment sends it as OFFSET. For an ingested video
     * with no saved position, preparePlayer fills it with the stored seconds times 1000.
     */
    long playerPosition;
    /**
     * Multiplied by the user's caption scale before it goes to subtitleLayout.a. A scale of 1.5
     * gives 1.5 * 0.0533 = 0.07995.
     */
    private final float DEFAULT_CAPTION_FONT_SIZE_FRACTION = 0.0533f;
    /**
     * Type passed to loadRemoteMedia on Cast connect. loadRemoteMedia replaces it with 2 for live
     * streams.
     */
    int currentMediaType = 1;

    private AspectRatioFrameLayout videoFrame;
    /**
     * Text shown under the preview when playback is off. It is a field, so a value set by an
     * earlier call to displayPlaybackDisabledReason stays set.
     */
    private String playbackDisabledReason;

    private RelativeLayout playerHeader;
    /**
     * Kept across player rebuilds. preparePlayer applies it to each new player through
     * toggleSubtitles.
     */
    boolean subtitlesEnabled;
    View contentView;

    SeekBar seekbar;

    private TextView timeLabel;
    TextView endTime;

    private TextView beginTime;

    private TextView divider;
    private ImageView subtitleButton;
    private View subtitleRoot;

    /**
     * Portrait header height from resources. Scrolling the list past this many pixels counts as
     * the player being out of view.
     */
    private int playerHeight;
    /**
     * Refreshed in onCreateView, onResume and loadMedia, and set to null in onPause.
     */
    CastSession mCastSession;
    private SessionManager mSessionManager;
    private MediaInfo mSelectedMedia;

    /**
     * Base URL for live rewinds, to which updateLiveStreamUrl appends "&offset=". It starts as the
     * STREAM_URL argument and PrepareStreamTask replaces it with the chosen profile's URL.
     */
    String LOCAL_SERVER;
    /**
     * Segment count of the current playlist. Live rewind scales it by the seek bar, and the live
     * time label counts each segment as 10 seconds.
     */
    int currentSegmentCount;
    /**
     * How many segments the last live drag went back from the live edge; 0 means the live edge.
     * PrepareStreamTask adds it to the Cast URL.
     */
    int minusOffset;
    /**
     * The URL getRendererBuilder plays. A live rewind replaces it with LOCAL_SERVER plus an offset
     * before the player is rebuilt.
     */
    String streamURL;

    private Typeface fontLightCondensed;
    private Typeface fontRegular;
    private Typeface fontSemiBoldCondensed;
    private Typeface fontRegularCondensed;
    private Typeface fontSemiBold;

    /**
     * Segment at which rewound live playback starts. setProgress uses it to work out the shown
     * wall-clock time.
     */
    int currentStartSegment;
    private View barContainer;

    /**
     * Copied from the parsed playlist. It changes seeking, the pause button (a stop that finishes
     * the screen), the time label and the Cast media type.
     */
    boolean liveStream;
    /**
     * Set once the first moments page has loaded. Only after that does a new OZStartPlaybackEvent2
     * reload the moments.
     */
    boolean adapterInitialized;

    /**
     * -1 before the first reading, 0 while the phone is upright, 1 otherwise. onSensorChanged acts
     * only on a switch between 0 and 1.
     */
    private int sensorOrientation = -1;
    private int currentPlayerPosition;
    /**
     * True while the moments list plays instead of the video, so each scroll event does not start
     * the moments again.
     */
    private boolean playingMoments;

    View infoLoadingIndicator;
    OZPlayerVideoInfo videoDetails;
    private ImageView stillView;
    /**
     * Mirrors setUserVisibleHint. Sensor changes unlock rotation only while this page is shown.
     */
    private boolean playerVisible = true;

    /**
     * onDestroy cancels it, so a parse still running does not outlive the view.
     */
    private OZPlayerFragmentExo.PrepareStreamTask prepareStreamTask;

    /**
     * onPause and onStop cancel it while it is pending or running, before the player is released.
     */
    private OZPlayerFragmentExo.StartVideoTask startVideoTask;
    /**
     * At most one moments load is tracked. startMomentTask cancels the previous one before it
     * starts a new one.
     */
    private OZPlayerMomentsListTask momentTask;

    /**
     * Milliseconds between position reports. LastPositionRunnable reposts itself with this delay,
     * and togglePlayPauseIcon starts and stops the cycle.
     */
    int lastPositionDelay = 15000;
    Handler lastPositionHandler = new Handler();
    private Runnable lastPositionRunnable = new OZPlayerFragmentExo.LastPositionRunnable(this);
    private int contentType = TYPE_HLS;


    Video video;
    Channel channel;
    private Slot slot;
    OZPlayerLayout playerView;
    OZListView listView;

    /**
     * Drives the progress loop: each UPDATE_PROGRESS message calls setProgress and schedules the
     * next update while playback continues.
     */
    Handler handler = new OZPlayerFragmentExo.MessageHandler(this);
    OZMomentListAdapter listAdapter;
    private Sensor accelerometer;
    private SensorManager sensorManager;
    /**
     * Recomputed on every updateMetadata call, so it follows rotation.
     */
    Point displaySize;
    private Point mDisplaySize;
    Context context;
    /**
     * Wall-clock time of the live position on screen, worked out in setProgress and
     * onProgressChanged.
     */
    private Calendar videoTime = new GregorianCalendar();
    /**
     * Set to now minus one minute in updateBeginTime. A videoTime later than this shows "LIVE".
     */
    private Calendar currentTime = new GregorianCalendar();
    /**
     * Last result of OZPlayerMomentsListTask, written on its background thread.
     */
    Moments moments;
    private int videoPosition;

    /**
     * Starts with empty strings. The OZStartPlaybackEvent2 handler updates its video each time a
     * start event arrives.
     */
    private OZStartPlaybackEvent2 currentPlayBackEvent = new OZStartPlaybackEvent2("", "");

    public OZPlayerFragmentExo() {
    }

    /**
     * Packs the inputs into the arguments Bundle so a recreated fragment reads them again in
     * onCreateView. STREAM_URL is not put here: the OZStartPlaybackEvent2 handler adds it to the
     * same Bundle, so a fragment recreated after that starts playing at once.
     */
    public static OZPlayerFragmentExo newInstance(Channel channel, Video video, Slot slot,
                                                  boolean playable) {
        OZPlayerFragmentExo fragment = new OZPlayerFragmentExo();
        Bundle args = new Bundle();
        args.putParcelable("CHANNEL", channel);
        args.putParcelable("VIDEO", video);
        args.putParcelable("SLOT", slot);
        args.putBoolean("PLAYABLE_VIDEO", playable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the list with the player header, reads the arguments, wires every control and sets up
     * Cast. It then chooses either the player path (sensors, tooltip) or the preview path, and
     * starts playback when the arguments already hold a stream URL.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Keep the screen on while the player is shown
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        View layout = inflater.inflate(R.layout.player_moments_list, container, false);

        context = getActivity();

        // The player layout is inflated on its own and added as a header that cannot be selected,
        // so it scrolls together with the moments below it.
        listView = (OZListView) layout.findViewById(android.R.id.list);

        contentView = inflater.inflate(R.layout.player_exo,
                null);

        listView.addHeaderView(contentView, listView, false);

        Bundle args = getArguments();
        video = args.getParcelable("VIDEO");
        channel = args.getParcelable("CHANNEL");
        slot = args.getParcelable("SLOT");
        isPlayable = args.getBoolean("PLAYABLE_VIDEO");
        streamURL = args.getString("STREAM_URL");
        // The argument URL is only the first base for live rewinds; PrepareStreamTask replaces it
        // with the profile URL.
        LOCAL_SERVER = streamURL;

        // Without a channel in the arguments, the one held by OZDataSingleton2 is used.
        if (channel == null) {
            channel = OZDataSingleton2.getInstance().getChannel();
        }

        // Needs listView set just above. onResume calls listAdapter.getCount(), so the adapter
        // must exist by then.
        initMoments();

        aQuery = new ViewQuery(contentView);

        fontLightCondensed = Typeface.createFromAsset(getResources().getAssets(),
                getString(R.string.font_light_condensed));
        fontRegular = Typeface.createFromAsset(getResources().getAssets(),
                getString(R.string.font_regular));
        fontSemiBold = Typeface.createFromAsset(getResources().getAssets(),
                getString(R.string.font_semi_bold));
        fontSemiBoldCondensed = Typeface.createFromAsset(getResources().getAssets(),
                getString(R.string.font_semi_bold_condensed));
        fontRegularCondensed = Typeface.createFromAsset(getResources().getAssets(),
                getString(R.string.font_regular_condensed));

        playbackError = contentView.findViewById(R.id.error);
        // Starts with the error overlay hidden. hideErrorOverlay posts this to the UI thread and
        // returns at once when playbackError is null.
        hideErrorOverlay();

        videoFrame = (AspectRatioFrameLayout) contentView.findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) contentView.findViewById(R.id.surface_view);
        // Surface callbacks hand the surface to a player that already exists when the surface is
        // created again.
        surfaceView.getHolder().addCallback(this);
        debugTextView = (TextView) contentView.findViewById(R.id.debug_text_view);
        playerStateTextView = (TextView) contentView.findViewById(R.id.player_state_view);
        subtitleLayout = (SubtitleLayout) contentView.findViewById(R.id.subtitles);
        playerView = (OZPlayerLayout) contentView.findViewById(R.id.player);
        stillView = (ImageView) contentView.findViewById(R.id.stillview);
        playerHeader = (RelativeLayout) contentView.findViewById(R.id.player_header);
        playerHeader.setOnTouchListener(
                new OZPlayerFragmentExo.OZToggleTopOverlayOnClickListener(this));

        playerHeight = (int) (getResources().getDimension(R.dimen.videoview_height));
        infoLoadingIndicator = contentView.findViewById(R.id.info_loading_indicator);
        orientationIcon = (ImageView) contentView.findViewById(R.id.orientationIcon);
        aQuery.id(R.id.orientationIcon).clicked(
                new OZPlayerFragmentExo.OZToggleOrientationOnClickListener(this));

        barContainer = contentView.findViewById(R.id.bar_container);

        seekbar = (SeekBar) contentView.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(this);
        // Progress is kept on the 0 to 1000 scale that setProgress and onProgressChanged assume.
        seekbar.setMax(SEEK_BAR_MAX);
        seekbar.setProgress(0);
        // The thumb offset comes from a dip resource converted to pixels for this display.
        seekbar.setThumbOffset(calculateThumbOffset());

        aQuery.id(R.id.togglepause).clicked(new OZTogglePauseOnClickListener(this));

        timeLabel = (TextView) contentView.findViewById(R.id.time_label);
        timeLabel.setTypeface(fontSemiBoldCondensed);

        beginTime = (TextView) contentView.findViewById(R.id.begintime);
        beginTime.setTypeface(fontSemiBold);

        divider = (TextView) contentView.findViewById(R.id.time_divider);
        divider.setTypeface(fontRegularCondensed);

        endTime = (TextView) contentView.findViewById(R.id.endtime);
        endTime.setTypeface(fontSemiBold);

        subtitleButton = (ImageView) contentView.findViewById(R.id.subtitle_icon);
        subtitleButton.setOnClickListener(
                new OZPlayerFragmentExo.OZToggleSubtitlesOnclickListener(this));

        subtitleRoot = contentView.findViewById(R.id.subtitle_root);

        videoDetails = (OZPlayerVideoInfo) contentView.findViewById(R.id.detail_box);
        videoDetails.init(this);

        // The icon and both text views all open moment creation through the same listener type.
        aQuery.id(R.id.player_moment_icon).clicked(
                new OZPlayerFragmentExo.OZCreateMomentListener(this));
        aQuery.id(R.id.share_text).typeface(fontSemiBold).clicked(
                new OZPlayerFragmentExo.OZCreateMomentListener(this));
        aQuery.id(R.id.moment_text).typeface(fontSemiBold).clicked(
                new OZPlayerFragmentExo.OZCreateMomentListener(this));
        aQuery.find(R.id.player_moments_header).typeface(fontSemiBold);

        momentHeaderHeight = (int) (getResources().getDimension(R.dimen.moment_header_height));

        // Listens for Cast sessions. When a session already exists, playback counts as REMOTE,
        // which makes isPlayable() false, so the local player setup below is skipped.
        mSessionManager = CastContext.getSharedInstance(getActivity()).getSessionManager();
        mCastSession = mSessionManager.getCurrentCastSession();
        mSessionManager.addSessionManagerListener(mSessionManagerListener);
        if (mCastSession == null) {
            mCastSession = CastContext.getSharedInstance(
                    getActivity()).getSessionManager().getCurrentCastSession();
        } else {
            updatePlaybackLocation(OZPlayerFragmentExo.PlaybackLocation.REMOTE);
        }
        aQuery.find(R.id.connecting_to_chromecast).typeface(fontSemiBold);

        mMediaRouteButton = (MediaRouteButton) contentView.findViewById(R.id.media_route_button);
        // The Cast button shows only when the video can be played on the device.
        mMediaRouteButton.setVisibility(isPlayable() ? View.VISIBLE : View.GONE);
        CastButtonFactory.setUpMediaRouteButton(getActivity().getApplicationContext(),
                mMediaRouteButton);
        mCastContext = CastContext.getSharedInstance(getActivity());

        // A playable video hides the preview and disabled-reason views, hides the top overlay
        // after 10 s and starts listening to the accelerometer. Otherwise the preview data shows
        // and the sensor stops driving orientation.
        if (isPlayable() && channel != null) {
            aQuery.id(R.id.video_preview).gone();
            aQuery.id(R.id.playback_disabled_reason).gone();
            playerView.init();
            playerView.hideTopOverlay(10 * 1000);
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            initSensorListener();

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The flag defaults to false, so the tooltip appears on the first playable open and is
            // stored as seen straight away.
            boolean firstTime = prefs.getBoolean("player_first_time", false);
            if (!firstTime) {
                showTooltip();
                prefs.edit().putBoolean("player_first_time", true).apply();
            } else {
                aQuery.id(R.id.clips_tooltip).gone();
            }
        } else {
            setPreviewData();
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        setVideoStatus();

        // A STREAM_URL in the arguments, put there by an earlier start event, begins stream
        // parsing without waiting for a new event.
        if (streamURL != null) {
            startPlaying(streamURL);
        }

        // Videos that do not allow moments lose both moment-creation entry points.
        if (!video.isAllowMoments()) {
            aQuery.id(R.id.create_clip_root).gone();
            aQuery.id(R.id.player_moment_icon).gone();
        }

        if (CookieHandler.getDefault() != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }

        // Signed-in users with a slot subscribe to "live-event-ended" on the slot's channel. A
        // matching event reaches onEvent(OZLiveEventEndedEvent), which closes the screen.
        if (!OZDataSingleton2.getInstance().getIsAnonymous() && slot != null) {
            OZPusherManager.INSTANCE.subcribeToChannel(slot.getId(),
                    new String[] { "live-event-ended" }, false);
        }

        return layout;
    }

    public void onStart() {
        super.onStart();

        // Configuration orientation 1 is ORIENTATION_PORTRAIT, and updateMetadata takes true for
        // portrait.
        boolean orientation =
                1 == getResources().getConfiguration().orientation;

        updateMetadata(orientation);

        if (video != null) {
            setVideoData(video);
        }
    }

    public void onResume() {
        super.onResume();
        // Unregistering first means the subscriber is registered once, even when onResume runs
        // again without onDestroy in between.
        EventBus.getDefault().unregister(this);
        // Sticky: the playback start and a not-found, posted while this screen was starting, are
        // delivered now.
        EventBus.getDefault().registerSticky(this);
        configureSubtitleView();
        // An empty list loads moments without animation; a filled one only restarts the last
        // moment if the moments are on screen.
        if (listAdapter.getCount() == 0) {
            startMomentTask(false);
        } else {
            resumeMomentsIfNeeded();
        }
        // onPause unregistered the sensor listener, so it is registered again here. sensorManager
        // exists only on the playable path of onCreateView.
        if (sensorManager != null) {
            initSensorListener();
        }
        mSessionManager = CastContext.getSharedInstance(getActivity()).getSessionManager();
        mCastSession = mSessionManager.getCurrentCastSession();
        mSessionManager.addSessionManagerListener(mSessionManagerListener);

        if (mCastSession == null) {
            mCastSession = CastContext.getSharedInstance(
                    getActivity()).getSessionManager().getCurrentCastSession();
        } else {
            updatePlaybackLocation(OZPlayerFragmentExo.PlaybackLocation.REMOTE);
        }

        // onPause released the player, so StartVideoTask rebuilds it. preparePlayer then starts it
        // from the playerPosition saved at release.
        if (isPlayable()) {
            showSpinner();
            resumeVideoAtRightPosition();
        }
    }

    /**
     * Releasing saves playerPosition and, for ingested videos of signed-in users, reports it. The
     * Cast listener is removed and the session dropped until onResume.
     */
    public void onPause() {
        super.onPause();
        // Stop a pending start of the video before the player is released
        if (startVideoTask != null && (startVideoTask.getStatus() == AsyncTask.Status.RUNNING
                || startVideoTask.getStatus() == AsyncTask.Status.PENDING)) {
            startVideoTask.cancel(true);
        }

        releasePlayer();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        mSessionManager.removeSessionManagerListener(mSessionManagerListener);
        mCastSession = null;
    }

    /**
     * Also stops the current moment and the periodic position reports. releasePlayer does nothing
     * when onPause has already cleared the player.
     */
    @Override public void onStop() {
        super.onStop();

        // Stop a pending start of the video before the player is released
        if (startVideoTask != null && (startVideoTask.getStatus() == AsyncTask.Status.RUNNING
                || startVideoTask.getStatus() == AsyncTask.Status.PENDING)) {
            startVideoTask.cancel(true);
        }

        listAdapter.stopCurrentMoment(true, false);
        lastPositionHandler.removeCallbacks(lastPositionRunnable);

        releasePlayer();
    }


    /**
     * Tears down what the fragment started: the stream parse, the player, pending progress
     * messages, the keep-screen-on flag and the EventBus subscription. It also passes the audio
     * manager to OZUtils.updateAudioManagerContext.
     */
    @Override public void onDestroy()
    {
        super.onDestroy();
        if (prepareStreamTask != null) {
            prepareStreamTask.cancel(true);
        }

        releasePlayer();

        handler.removeMessages(UPDATE_PROGRESS);

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AudioManager audioManager = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);

        OZUtils.updateAudioManagerContext(getActivity(), audioManager);

        EventBus.getDefault().unregister(this);
    }


    /**
     * Switches the layout for the new orientation, then calls forceStartVideoIfNeeded, which
     * starts playback again whenever videoBuffering reports true and a player exists.
     */
    @SuppressLint("NewApi") @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeMode();
        } else {
            setPortraitMode();
        }

        forceStartVideoIfNeeded();
    }

    // CAST METHODS:
    OZHLSProfiles profiles = null;
    String profileStream;
    private CastContext mCastContext;
    private MediaRouteButton mMediaRouteButton;
    /**
     * Forwards Cast session events to onApplicationConnected and onApplicationDisconnected.
     */
    private final SessionManagerListener
            mSessionManagerListener = new SessionManagerListenerImpl();
    /**
     * LOCAL by default. REMOTE makes isPlayable() false, which stops local playback paths and
     * hides the Cast button on the next view.
     */
    OZPlayerFragmentExo.PlaybackLocation mLocation = OZPlayerFragmentExo.PlaybackLocation.LOCAL;

    /**
     * Hands playback to Cast. Local playback is paused and the player released, so playerPosition
     * holds the current milliseconds, and the media loads remotely from there. Any exception
     * returns before the location changes or the activity finishes; otherwise the screen closes.
     */
    final void onApplicationConnected() {
        getActivity().invalidateOptionsMenu();
        if (player != null && player.b().isPlaying()
                && mLocation == OZPlayerFragmentExo.PlaybackLocation.LOCAL) {
            playerView.pause();
        }
        try {
            releasePlayer();
            loadRemoteMedia(chromeCastStream, (int) playerPosition, true, currentMediaType);
        } catch (Exception e) {
            return;
        }

        if (mLocation == OZPlayerFragmentExo.PlaybackLocation.LOCAL) {
            updatePlaybackLocation(OZPlayerFragmentExo.PlaybackLocation.REMOTE);
        }
        if (isAdded()) {
            getActivity().finish();
        }
    }

    /**
     * Going back to LOCAL makes isPlayable() follow the argument flag again.
     */
    final void onApplicationDisconnected() {
        updatePlaybackLocation(OZPlayerFragmentExo.PlaybackLocation.LOCAL);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Full-screen layout: the moments list is emptied and scrolled to the top, the toolbar is
     * hidden, the system bars are hidden, and the control bar is laid over the bottom of the
     * video.
     */
    private void setLandscapeMode() {
        if (playerView != null) {
            playerView.changeOrientation();
            listAdapter.moments.clear();
            listAdapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(0);
        }

        OZPlayerActivity activity = (OZPlayerActivity) getActivity();
        activity.setToolbarVisibility(View.GONE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Immersive sticky mode is only available from Android 4.4
        if (Build.VERSION.SDK_INT < 19) {
            // Before API 19 only low profile and hide navigation are available, so the bars come
            // back on the next touch. The else branch uses immersive sticky instead.
            int uiOptions =
                    View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } else {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        // In landscape the bar is aligned to the header's bottom, so it overlays the video.
        // Portrait puts it below the header instead.
        RelativeLayout.LayoutParams relativeParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.player_header);

        barContainer.setLayoutParams(relativeParams);
        barContainer.setBackgroundColor(getResources().getColor(R.color.landscape_bar));

        LinearLayout videoDetailOverlay =
                (LinearLayout) contentView.findViewById(R.id.video_detail_overlay);

        RelativeLayout.LayoutParams detailParams =
                (RelativeLayout.LayoutParams) videoDetailOverlay.getLayoutParams();

        detailParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.detail_overlay_margin));

        videoDetailOverlay.setLayoutParams(detailParams);

        orientationIcon.setImageResource(R.drawable.icon_smallscreen);

        // When player.j() returns 0, the adapter is also reset to an empty list without animation.
        if (player != null && player.j() == 0) {
            listAdapter.initData(new ArrayList<>(), true);
            listAdapter.notifyDataSetChanged();
        }

        updateMetadata(false);
    }

    /**
     * Restores the toolbar, the system bars and the bar below the video. Moments cleared by
     * landscape mode are loaded again with animation when the list is empty.
     */
    private void setPortraitMode() {

        if (playerView != null) {
            playerView.changeOrientation();
        }

        if (listAdapter.getCount() == 0) {
            startMomentTask(true);
        }

        OZPlayerActivity activity = (OZPlayerActivity) getActivity();
        activity.setToolbarVisibility(View.VISIBLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        RelativeLayout.LayoutParams relativeParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.BELOW, R.id.player_header);

        barContainer.setLayoutParams(relativeParams);
        barContainer.setBackgroundColor(getResources().getColor(R.color.oz_black));

        LinearLayout videoDetailOverlay =
                (LinearLayout) contentView.findViewById(R.id.video_detail_overlay);

        RelativeLayout.LayoutParams detailParams =
                (RelativeLayout.LayoutParams) videoDetailOverlay.getLayoutParams();

        detailParams.setMargins(0, 0, 0, 0);

        videoDetailOverlay.setLayoutParams(detailParams);
        orientationIcon.setImageResource(R.drawable.icon_fullscreen);

        updateMetadata(true);
    }

    /**
     * Sizes the header and still view for the orientation; true means portrait. Landscape makes
     * the header as tall as the display and lets the still image fill it. Portrait uses the fixed
     * playerHeight and a still view of display width by width * 9/16.
     */
    private void updateMetadata(boolean orientation) {

        View detailOverlay = contentView.findViewById(R.id.screen);
        LinearLayout.LayoutParams detailParams =
                (LinearLayout.LayoutParams) detailOverlay.getLayoutParams();

        // Landscape
        if (!orientation) {
            displaySize = OZUtils.getDisplaySize(context);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            stillView.setLayoutParams(lp);
            stillView.invalidate();

            // In landscape mode the player fills the height of the device.
            if (playerHeader != null) {
                playerHeader.getLayoutParams().height = displaySize.y;
            }

            aQuery.id(R.id.video_detail).gone();

            // The bottom margin is added only when the list holds moments.
            if (listAdapter.getCount() > 0) {
                detailParams.setMargins(0, 0, 0,
                        (int) (getActivity().getResources()
                                .getDimension(R.dimen.landscape_bottom_margin)));
            }
        } else {
            displaySize = OZUtils.getDisplaySize(context);

            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(displaySize.x,
                            (int) (displaySize.x * aspectRatio));

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            if (playerHeader != null) {
                playerHeader.getLayoutParams().height = playerHeight;

                stillView.setLayoutParams(layoutParams);
                stillView.invalidate();
            }
            aQuery.id(R.id.video_detail).visible();
            detailParams.setMargins(0, 0, 0, 0);
        }
    }

    /**
     * With a player present and equal capabilities, it calls player.a(false) and keeps the player.
     * Any change stores the new value and rebuilds the player through releasePlayer and
     * preparePlayer.
     */
    @Override
    public void onAudioCapabilitiesChanged(com.google.android.exoplayer.a.a_2 audioCapabilities) {
        boolean audioCapabilitiesChanged = !audioCapabilities.equals(this.audioCapabilities);
        if (player != null && !audioCapabilitiesChanged) {
            if (player != null) {
                player.a(false);
            }
            return;
        }
        this.audioCapabilities = audioCapabilities;
        releasePlayer();
        preparePlayer();
    }

    /**
     * Builds k from the context, the string z.a returns for the context and "ExoPlayerDemo", and
     * the current streamURL. A change of streamURL therefore needs a new player, which is why
     * updateLiveStreamUrl releases the player before it prepares again.
     */
    private i getRendererBuilder() {
        String userAgent = z.a(context, "ExoPlayerDemo");
        if (contentType != TYPE_HLS) {
            throw new IllegalStateException("Unsupported type: " + contentType);
        }
        return new k(context, userAgent, streamURL);
    }

    /**
     * Reuses the current player or builds a new one with every listener, the start position, debug
     * helpers and subtitle state. It prepares the player once per new player or after an error,
     * then attaches the surface and calls player.b(true). Repeated calls on an existing player
     * only attach the surface again and call b(true).
     */
    final void preparePlayer() {
        if (player == null) {
            player = new c(getRendererBuilder());
            player.a((h) this);
            player.a((com.google.android.exoplayer.demo.a.d) this);
            player.a((e) this);
            // Ingested videos start at the stored position unless one is already saved. A stored
            // 95 s becomes 95000 here.
            if (video.getIngestionStatus().equals("done") && playerPosition == 0L) {
                playerPosition = video.getUserInfo().getPosition() * 1000;
            }
            player.a(playerPosition);
            playerNeedsPrepare = true;
            eventLogger = new EventLogger();
            eventLogger.a();
            player.a((h) eventLogger);
            player.a((f) eventLogger);
            player.a((g) eventLogger);
            debugViewHelper = new com.google.android.exoplayer.j.e(player, debugTextView);
            debugViewHelper.a();
            playerView.setPlayer(player);
            toggleSubtitles(subtitlesEnabled);
        }
        // Preparation failures show the playback error overlay. The flag is still cleared, so the
        // next call does not prepare again until onError sets it.
        if (playerNeedsPrepare) {
            try {
                player.e();
                hidePreviewData();
            } catch (Exception exception) {
                showErrorOverlay("PLAYBACK_ERROR", false);
            }
            playerNeedsPrepare = false;
            updateButtonVisibilities();
        }
        player.a(surfaceView.getHolder().getSurface());
        new StringBuilder("&&&&&&&&& player will play when ready at: \t").append(System.currentTimeMillis());
        player.b(true);
    }

    /**
     * The order matters: playerPosition is read and the position reported before the player is
     * released and set to null, because recordLastPosition reads the live player. Calling it with
     * no player does nothing.
     */
    final void releasePlayer() {
        if (player != null) {
            debugViewHelper.b();
            debugViewHelper = null;
            playerPosition = player.j();
            if (video.getIngestionStatus().equals("done")
                    && !OZDataSingleton2.getInstance().getIsAnonymous()) {
                recordLastPosition();
            }
            player.f();
            player = null;
            eventLogger.b();
            eventLogger = null;
        }
    }

    /**
     * Requires sensorManager and accelerometer, which exist only on the playable path of
     * onCreateView.
     */
    private void initSensorListener() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Leaves only the error overlay on screen by hiding the spinner, the control bar, the seek bar
     * and the top overlay.
     */
    final void hideOtherThanError() {
        hideSpinner();
        barContainer.setVisibility(View.GONE);
        seekbar.setVisibility(View.GONE);
        playerView.hideTopOverlay(0);
    }

    /**
     * The tooltip hides itself after 5000 ms through a handler on the calling thread.
     */
    private void showTooltip() {
        aQuery.id(R.id.clips_tooltip_text).typeface(fontSemiBold);
        aQuery.id(R.id.clips_tooltip).visible();

        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                aQuery.id(R.id.clips_tooltip).gone();
            }
        }, 5000);
    }

    /**
     * Fills and shows the error overlay for three keys; any other key only hides the spinner. For
     * no-access errors, requiresLogin picks the login text and icon, or the purchase text and
     * icon, and what a tap on the overlay does.
     */
    final void showErrorOverlay(String error, final Boolean requiresLogin) {
        hideSpinner();

        switch (error) {
            case "PLAYBACK_ERROR_NO_ACCESS":
                aQuery.id(R.id.error_message_title).text(
                        context.getResources().getString(
                                R.string.playback_disabled_reason_no_permission)).typeface(fontSemiBold);

                String text;
                Drawable drawable;

                if (requiresLogin) {
                    text = context.getResources().getString(
                            R.string.playback_error_login);

                    drawable = context.getResources().getDrawable(R.drawable.user_login);
                } else {
                    text = context.getResources().getString(
                            R.string.playback_error_get_access);

                    drawable = context.getResources().getDrawable(R.drawable.lock);
                }

                aQuery.id(R.id.error_message_text).text(text).visible().typeface(
                        fontLightCondensed);

                aQuery.id(R.id.error_icon).image(drawable);
                aQuery.id(R.id.error).clicked(
                        new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                if (requiresLogin) {
                                    context.startActivity(
                                            new Intent(context, OZLoginActivity.class));
                                } else {
                                    OZUtils.checkVideoPurchase(channel, video, context, null,
                                            false);
                                }
                            }
                        });

                playbackError.setVisibility(View.VISIBLE);
                break;

            case "PLAYBACK_ERROR":
                aQuery.id(R.id.error_message_title).text(
                        context.getResources()
                                .getString(R.string.playback_error_title)).typeface(fontSemiBold);
                aQuery.id(R.id.error_message_text).text(
                        context.getResources().getString(R.string.playback_error_text))
                        .gone().typeface(fontLightCondensed);

                aQuery.id(R.id.error_icon).image(
                        context.getResources().getDrawable(R.drawable.icon_playback_error));
                playbackError.setVisibility(View.VISIBLE);
                break;

            case "CONCURRENT_STREAMS_ERROR":
                aQuery.id(R.id.error_message_title).text(
                        context.getResources()
                                .getString(R.string.concurrent_stream_error_title)).typeface(fontSemiBold);
                String message =
                        context.getResources().getString(R.string.concurrent_stream_error_text);

                // A known device name goes on a new line after a colon, for example the message,
                // ":", a newline, then the model name.
                if (deviceName != null && !deviceName.isEmpty()) {
                    message += ":" + '\n' + deviceName;
                }

                aQuery.id(R.id.error_message_text).text(message).visible().typeface(
                        fontLightCondensed);

                aQuery.id(R.id.error_icon).image(
                        context.getResources().getDrawable(R.drawable.icon_devices));

                playbackError.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Posted to the UI thread, so background code can call it. It resets the texts and puts back
     * the devices icon as the default.
     */
    final void hideErrorOverlay() {
        if (playbackError == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (playbackError != null) {
                    playbackError.setVisibility(View.GONE);
                    aQuery.id(R.id.error_message_text).text("").gone()
                            .typeface(fontLightCondensed);
                    aQuery.id(R.id.error_message_title).text("").typeface(fontSemiBold);
                    aQuery.id(R.id.error_icon).image(
                            context.getResources().getDrawable(R.drawable.icon_devices));
                }
            }
        });
    }

    /**
     * Sends the device model, video id and channel id as "client-playback-started" through
     * OZPusherManager. A JSONException is ignored and whatever fields were already put are still
     * sent.
     */
    public void triggerPlaybackStartedEvent() {
        JSONObject data = new JSONObject();
        try {
            data.put("deviceName", android.os.Build.MODEL);
            data.put("videoId", video.getId());
            data.put("channelId", channel.getId());
        } catch (JSONException e) {
        }

        OZPusherManager.INSTANCE.triggerEvent("client-playback-started",
                data.toString());
    }


    // Sets the data for the basic overlay.
    private void setVideoData(final Video newVideo) {
        // getActivity() is null once the fragment is detached, so nothing is posted then.
        if (!isAdded()) {
            return;
        }
        // The overlay, the detail box and the host's current video.
        getActivity().runOnUiThread(new OZPlayerFragmentExo$6(this, newVideo));
    }

    /**
     * Shows the channel logo and the title, plus a subtitle when OZUtils.decideVideoSubtitle
     * returns one. For the channel with the id compared below, the logo goes into channel_logo_dr
     * and the usual logo view is hidden.
     */
    final void setOverlayData(Video video) {
        if (channel != null) {
            String transformedChannelLogoUrl =
                    OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");

            aQuery.id(R.id.channel_logo).imageUrl(transformedChannelLogoUrl);

            if (channel.getId().equals("f68d1132-31d5-49e7-9d25-b54eae40d263")) {
                aQuery.id(R.id.channel_logo_dr).imageUrl(transformedChannelLogoUrl);
                aQuery.id(R.id.channel_logo_dr).visibility(View.VISIBLE);
                aQuery.id(R.id.channel_logo).visibility(View.GONE);
            }
        }
        if (video != null) {
            // Setting the title
            aQuery.id(R.id.video_title).typeface(fontSemiBoldCondensed).text(video.getTitle());
            // Setting the subtitle
            String subtitle = OZUtils.decideVideoSubtitle(video, context);
            // Removing the subtitle if it's not set

            if (subtitle.isEmpty()) {
                aQuery.id(R.id.video_subtitle).gone();
            } else {
                aQuery.id(R.id.video_subtitle).visible().typeface(fontRegular).text(subtitle);
            }
        }
    }

    /**
     * Fills the preview for a video that will not play here, from the video when there is one or
     * else from the channel, on the UI thread.
     */
    final void setPreviewData() {
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (video != null) {
                    // Channel
                    if (channel != null) {
                        String transformedChannelLogoUrl =
                                OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");

                        aQuery.id(R.id.channel_logo).imageUrl(transformedChannelLogoUrl);
                    }

                    // Title
                    aQuery.id(R.id.preview_title).typeface(fontSemiBold).text(video.getTitle());
                    // Duration
                    aQuery.id(R.id.preview_duration).typeface(fontRegular);

                    // A duration of 0 hides both the duration text and its divider.
                    if (video.getDuration() != 0) {
                        aQuery.id(R.id.divider).visible();
                        aQuery.id(R.id.preview_duration).visible().text(
                                OZUtils.formatDuration(video.getDuration()));
                    } else {
                        aQuery.id(R.id.divider).gone();
                        aQuery.id(R.id.preview_duration).gone();
                    }
                    // Background
                    String transformedPreviewPictureUrl =
                            OZCloudinaryUtil.transform(video.getPosterUrl(), "w_640");
                    aQuery.id(R.id.preview_poster).imageUrl(transformedPreviewPictureUrl).visible();

                    // Reason why the video can't be played
                    if (video.getUserInfo() == null) {
                        aQuery.id(R.id.playback_disabled_reason).gone();
                        aQuery.id(R.id.geo_blocked_lock).gone();
                    } else {
                        displayPlaybackDisabledReason();
                    }
                } else if (channel != null) {
                    aQuery.id(R.id.preview_poster).visible().imageUrl(
                            channel.getCoverUrl());

                    aQuery.id(R.id.preview_duration).gone();

                    String transformedChannelLogoUrl =
                            OZCloudinaryUtil.transform(channel.getIconUrl(), "w_128");

                    aQuery.id(R.id.channel_logo).imageUrl(transformedChannelLogoUrl);

                    aQuery.id(R.id.preview_title).typeface(fontSemiBold).text(channel.getName());

                    aQuery.id(R.id.preview_duration).typeface(fontRegular).text(channel.getTagLine());
                }
            }
        });
    }

    /**
     * Hides the poster and duration once a player has been prepared or the stream is ready, and
     * does nothing when there is no video.
     */
    private void hidePreviewData() {
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                if (video == null) {
                    return;
                }

                aQuery.id(R.id.preview_duration).gone();
                aQuery.id(R.id.divider).gone();
                aQuery.id(R.id.preview_poster).gone();
            }
        });
    }

    /**
     * Turns the video's disabled reason into a message. "NO_VIDEO" shows nothing. With no reason
     * text, an anonymous user or an unpurchased channel gets the no-access overlay, login for
     * anonymous users; anyone else gets the generic reason.
     */
    final void displayPlaybackDisabledReason() {
        if (video == null) {
            showErrorOverlay("PLAYBACK_ERROR", false);
            return;
        }

        switch (video.getUserInfo().getPlaybackDisabledReason()) {
            case "EXPIRED":
                playbackDisabledReason =
                        context.getResources().getString(R.string.playback_disabled_reason_expired);
                break;

            case "GEO_BLOCKED":

                playbackDisabledReason = context.getResources().getString(R.string.playback_disabled_reason_geo_blocked);
                aQuery.id(R.id.geo_blocked_lock).visible();
                break;

            case "NO_VIDEO":
                return;

            default:
                break;

        }
        if (playbackDisabledReason == null
                && (OZDataSingleton2.getInstance().getIsAnonymous() || !channel.getUserInfo()
                .isPurchased())) {

            showErrorOverlay("PLAYBACK_ERROR_NO_ACCESS",
                    OZDataSingleton2.getInstance().getIsAnonymous());
        } else if (playbackDisabledReason == null) {
            playbackDisabledReason =
                    context.getResources().getString(R.string.playback_disabled_reason_error);
        }
        if (playbackDisabledReason != null) {

            aQuery.id(R.id.playback_disabled_reason).text(playbackDisabledReason)
                    .typeface(fontRegular).visible();
        }
    }

    /**
     * Clears any error and parses the stream on the thread pool, so it runs alongside the moments
     * load rather than queuing behind it.
     */
    private void startPlaying(String uri) {

        hideErrorOverlay();

        prepareStreamTask = new OZPlayerFragmentExo.PrepareStreamTask(this);

        prepareStreamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { uri });
    }

    /**
     * Switches between the player and the episode list when the visibility of this page changes.
     *
     * @param visible if true, the player page is shown to the user.
     */
    @Override public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The hint can arrive before the view exists or while it is hidden; nothing is switched
        // then.
        if (!isVisible()) {
            return;
        }

        if (visible) {
            playerVisible = true;
            visiblePlayer();
        } else {
            playerVisible = false;
            visibleEpisodeList();
        }
    }

    /**
     * Resumes a paused, enabled player, restarts moments or playback as needed, and lets the
     * sensor drive orientation only for a locally playable video.
     */
    private void visiblePlayer() {
        if (playerView != null && playerView.isPaused() && playerView.isEnabled()) {
            playerView.start();
        }

        resumeMomentsIfNeeded();
        forceStartVideoIfNeeded();

        if (isPlayable()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
    }

    /**
     * Pauses the video, stops the current moment, and stops the sensor from driving orientation
     * while the other page shows.
     */
    private void visibleEpisodeList() {
        if (player != null && player.b().isPlaying()) {
            pauseVideo();
        }

        if (listAdapter != null) {
            listAdapter.stopCurrentMoment(true, true);
        }

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    /**
     * Starts playback only when videoBuffering reports true. That includes a player that is
     * already playing or sits at position 0, and does nothing when there is no player.
     */
    private void forceStartVideoIfNeeded() {
        if (!videoBuffering()) {
            return;
        }

        if (player != null) {
            player.b().start();
        }
    }

    /**
     * Restarts the last moment when the list has items and either the moments are on screen or the
     * video cannot play here.
     */
    private void resumeMomentsIfNeeded() {
        if (listAdapter != null && listAdapter.getCount() > 0 && (momentsAreVisible()
                || !isPlayable())) {

            listAdapter.restartLastMoment();
        }
    }

    /**
     * The position comes from playerPosition, which preparePlayer hands to the new player.
     */
    private void resumeVideoAtRightPosition() {
        startStartVideoTask();
    }

    /**
     * Not posted to the UI thread, so callers must already be on it.
     */
    final void hideSpinner() {
        infoLoadingIndicator.setVisibility(View.GONE);

        if (preloadAnimation != null) {
            preloadAnimation.stop();
        }
    }

    AnimationDrawable preloadAnimation;

    /**
     * Posted to the UI thread. It also hides the error overlay and starts a new animation from
     * OZPreLoadAnimation each time.
     */
    private void showSpinner() {

        if (!isAdded()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {

                hideErrorOverlay();
                infoLoadingIndicator.setVisibility(View.VISIBLE);
                preloadAnimation = OZPreLoadAnimation.initPreLoadAnimation(aQuery, context);
                preloadAnimation.start();
            }
        });
    }

    /**
     * Multiplies by the display density and truncates. 8 dip at density 2.0 gives 16 px, and at
     * 1.5 gives 12 px.
     */
    private int convertDipToPixels(float dips) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int px = (int) (dips * metrics.density);

        return px;
    }

    /**
     * Reads thumb_offset as a raw float of dips and converts it to pixels for setThumbOffset.
     */
    private int calculateThumbOffset() {
        TypedValue value = new TypedValue();
        getResources().getValue(R.dimen.thumb_offset, value, true);
        float dipThumbOffset = value.getFloat();
        int pixelOffset = convertDipToPixels(dipThumbOffset);

        return pixelOffset;
    }

    /**
     * Local playback needs the argument flag and no Cast session in control.
     */
    final boolean isPlayable() {
        return (isPlayable && mLocation == OZPlayerFragmentExo.PlaybackLocation.LOCAL);
    }

    /**
     * Shows the premiere or live badge from the slot type and hides it for any other type or when
     * there is no slot, then sets the schedule time.
     */
    private void setVideoStatus() {
        if (slot == null) {
            aQuery.id(R.id.video_status).gone();
            return;
        }

        if (slot.getType().equals("premier")) {
            aQuery.id(R.id.video_status).background(R.drawable.badge_premiere).visible();
        } else if (slot.getType().equals("live")) {
            aQuery.id(R.id.video_status).background(R.drawable.badge_live_stream).visible();
        } else {
            aQuery.id(R.id.video_status).gone();
        }

        setScheduleTime();
    }

    /**
     * Returns unless the slot's stream URL equals the empty string. Otherwise it shows the slot's
     * start date and its start time as HH:mm in the US locale.
     */
    private void setScheduleTime() {
        if (!slot.getLinks().getStreamUrl().equals("")) {
            return;
        }

        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        aQuery.id(R.id.schedule_date).typeface(fontRegular).visible().text(
                OZUtils.formatFromDate(slot.getFrom()));

        aQuery.id(R.id.schedule_time).typeface(fontRegular).visible().text(
                timeFormat.format(slot.getFrom()));
    }

    /**
     * Creates the adapter once and attaches it to listView, which must already be set.
     */
    private void initMoments() {
        if (listAdapter == null) {
            listAdapter = new OZMomentListAdapter(getActivity(), listView, channel, this);
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * Called by PrepareStreamTask on success. It keeps the spinner on until the player reaches the
     * ready state, hides the preview and starts StartVideoTask.
     */
    public void onStreamReady() {
        if (infoLoadingIndicator.getVisibility() == View.GONE) {
            showSpinner();
        }

        hidePreviewData();
        startStartVideoTask();
    }

    /**
     * Starts a new task each time and does not cancel the previous one.
     */
    private void startStartVideoTask() {
        startVideoTask = new OZPlayerFragmentExo.StartVideoTask(this);

        startVideoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * Shows play for a paused state, and stop for live or pause for other playing videos. Pausing
     * clears keep-screen-on and stops position reports. Playing a non-live video sets
     * keep-screen-on again, and ingested videos restart the 15 s report cycle.
     */
    final void togglePlayPauseIcon(boolean pause) {
        ImageView toggle = (ImageView) contentView.findViewById(R.id.togglepause);

        if (pause) {
            toggle.setImageResource(R.drawable.icon_small_play);
            if (isAdded()) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            lastPositionHandler.removeCallbacks(lastPositionRunnable);
        } else {
            if (liveStream) {
                toggle.setImageResource(R.drawable.icon_small_stop);
            } else {
                toggle.setImageResource(R.drawable.icon_small_pause);
                if (isAdded()) {
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }

            if(video.getIngestionStatus().equals("done")) {
                lastPositionHandler.removeCallbacks(lastPositionRunnable);
                lastPositionHandler.postDelayed(lastPositionRunnable, lastPositionDelay);
            }
        }
    }

    /**
     * animate is passed through to the adapter's initData once the moments arrive.
     */
    private void startMomentTask(boolean animate) {

        if (momentTask != null) {
            momentTask.cancel(true);
        }

        momentTask = new OZPlayerMomentsListTask(this, animate);

        momentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Releases the player first, so playerPosition holds the current milliseconds sent as OFFSET.
     * The channel is attached to the video when missing. Live streams also send the on-screen
     * wall-clock time as TIME in yyyy-MM-dd HH:mm:ss.
     */
    public void createMoment() {
        releasePlayer();

        if (video.getChannel() == null) {
            video.setChannel(channel);
        }

        Intent intent = new Intent(context, OZMomentCreationActivity.class);
        intent.putExtra("VIDEO", (Parcelable) video);
        intent.putExtra("STREAM_URL", streamURL);

        intent.putExtra("OFFSET", Long.valueOf(playerPosition));
        intent.putExtra("shouldStart", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (liveStream) {
            SimpleDateFormat simpleDateFormat =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            intent.putExtra("TIME", simpleDateFormat.format(videoTime.getTime()));
            simpleDateFormat.format(videoTime.getTime());
        }
        startActivity(intent);
    }

    /**
     * Stores the measured header height that momentsAreVisible compares against.
     */
    final void calculateContentViewHeight() {
        contentView.measure(contentView.getWidth(), contentView.getHeight());
        contentViewHeight = contentView.getMeasuredHeight();
    }

    /**
     * Scroll-driven playback switching applies only to locally playable videos.
     */
    final void setScrollViewCallbacks() {
        if (isPlayable()) {
            listView.setScrollViewCallbacks(this);
        }
    }

    /**
     * On each scroll it first pauses a playing video that should stop, then starts either the
     * moments or the video, then locks rotation if needed.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean draggingList) {
        if (player != null && player.b().isPlaying() && shouldPauseVideo()) {
            playerView.pause();
        }
        if (shouldStartPlayingMoments()) {
            playMoments();
        } else if (shouldStartPlayingVideo()) {
            playVideo();
        }
        disableRotationIfNeeded();
    }

    private boolean shouldStartPlayingMoments() {
        return momentsAreVisible() && !playingMoments;
    }

    /**
     * Playback resumes only with the player on screen, this page shown, and the video neither
     * playing nor at position 0.
     */
    private boolean shouldStartPlayingVideo() {
        return player != null && playerIsShowing() && playerPageIsShowing() && !player.b().isPlaying()
                && !videoBuffering();
    }

    /**
     * && binds tighter than ||. So pausing happens when the player is scrolled off a shown page,
     * or when moments are visible while videoBuffering is true.
     */
    private boolean shouldPauseVideo() {
        return !playerIsShowing() && playerPageIsShowing() || momentsAreVisible() && videoBuffering();
    }

    /**
     * Disabling playerView also lets OZStartMomentMomentsEvent play the visible moments.
     */
    private void playMoments() {
        playerView.setEnabled(false);
        listAdapter.playInitialMoment();
        playingMoments = true;
    }

    private void playVideo() {
        listAdapter.stopCurrentMoment(false, true);
        playingMoments = false;
        playerView.start();
        playerView.setEnabled(true);
    }

    public void onEvent(OZMomentCreatedEvent event) {
        startMomentTask(true);
    }

    /**
     * Acts only while this device plays locally. On the UI thread it pauses, releases the player
     * (saving the position), stops position reports and shows the concurrent-streams error with
     * only the overlay left.
     */
    public void onEvent(final OZConcurrentStreamsEvent event) {
        new StringBuilder("%%%%%%%%%%% got concurrentstreamsevent for device: ").append(event.getDeviceName());
        if (isAdded() && playerView.isEnabled() && isPlayable() && player != null
                && player.b().isPlaying()) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (player != null) {
                        pauseVideo();
                    }
                    releasePlayer();
                    lastPositionHandler.removeCallbacks(lastPositionRunnable);
                    deviceName = event.getDeviceName();
                    showErrorOverlay("CONCURRENT_STREAMS_ERROR", false);
                    hideOtherThanError();
                }
            });
        }
    }

    /**
     * Closes the screen when the ended event's slot id matches this fragment's slot.
     */
    public void onEvent(OZLiveEventEndedEvent event) {
        if (event.getSlot().getId().equals(slot.getId())) {
            getActivity().finish();
        }
    }

    /**
     * Needs a non-null player; the callers check that first.
     */
    final void pauseVideo() {
        player.b().pause();
        togglePlayPauseIcon(true);
    }

    /**
     * indexOfItem returns -1 for a moment not in the list, and those counts are ignored.
     */
    public void onEvent(OZUpdateCommentCountEvent event) {
        int position = listAdapter.indexOfItem(event.getId());

        if (position != -1) {
            listAdapter.updateCommentCount(position, event.getCount());
        }
    }

    public void onEvent(OZUpdateLikeCountEvent event) {
        int position = listAdapter.indexOfItem(event.getId());

        if (position != -1) {
            listAdapter.updateLikeCount(position, event.isLiked(),
                    event.getCount());
        }
    }

    public void onEvent(OZStartPlaybackEvent2 event) {
        // Taken once, so registering again does not start it again.
        EventBus.getDefault().removeStickyEvent(event);

        // A slot's video wins over the event's own video when the event has a slot.
        if (event.getSlot() == null) {
            video = event.getVideo();
        } else {
            video = event.getSlot().getVideo();
        }
        currentPlayBackEvent.setVideo(video);
        Bundle args = getArguments();
        // Writing the video, and below the URL, into the arguments lets a recreated fragment start
        // the same playback from onCreateView.
        args.putParcelable("VIDEO", video);

        new StringBuilder("&&&&&&&&& got OZStartPlaybackEvent2 at: \t").append(System.currentTimeMillis());

        boolean playable = event.isPlayable();
        setVideoData(video);
        // Moments are reloaded for the new video only once the list has been filled before and the
        // player is in portrait.
        if (adapterInitialized && playerView.getOrientation().equals("Portrait")) {
            startMomentTask(true);
        }
        if (playable) {
            streamURL = event.getPlaybackUrl();
            args.putString("STREAM_URL", streamURL);
            startPlaying(streamURL);
        }
    }


    /**
     * Plays the visible moments only while the video player is disabled or the video cannot play
     * here.
     */
    public void onEventMainThread(OZStartMomentMomentsEvent event) {
        if (!playerView.isEnabled() || !isPlayable()) {
            listAdapter.playMoments(event.getVisiblePositions());
        }
    }

    /**
     * An empty page ends loading; any other page is passed to the adapter without animation.
     */
    public void onEventMainThread(OZUpdateMomentsListEvent event) {
        if (event.getMoments().size() == 0) {
            listView.hideLoadingIndicator();
            return;
        }
        listAdapter.updateData(event.getMoments(), false);
    }

    public void onEvent(OZFinishActivityEvent event) {
        releasePlayer();
        hideErrorOverlay();
        getActivity().finish();
    }

    /**
     * Stops local playback for good in this fragment and, after 100 ms, leaves only the playback
     * error overlay on screen.
     */
    public void onEventMainThread(OZStreamNotFound event) {
        EventBus.getDefault().removeStickyEvent(event);
        isPlayable = false;
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                showErrorOverlay("PLAYBACK_ERROR", false);
                hideOtherThanError();
            }
        }, 100);
    }

    /**
     * Lets the window follow the sensor again once the phone is turned between an upright and a
     * non-upright position.
     */
    @Override public void onSensorChanged(SensorEvent event) {

        // Rotation is ignored while the player layout does not allow it.
        if (!playerView.canRotate()) return;

        // values[1] is the acceleration along the device's y-axis in m/s², about 9.8 when held
        // upright. Between -6.5 and 6.5, for example lying flat or held sideways, counts as not
        // upright (1); anything else counts as upright (0).
        boolean change = false;
        int delay = 0;

        //Checking if we changed from Vertical to... whatever else (non-vertical..)
        if (event.values[1] < 6.5 && event.values[1] > -6.5) {
            if (sensorOrientation == 0) {
                change = true;
            }
            sensorOrientation = 1;
        } else {
            if (sensorOrientation == 1) {
                change = true;

                // If the orientation was forced, wait 2 seconds before changing it.
                if (playerView.wasOrientationForced()) {
                    delay = 2000;
                }
            }
            sensorOrientation = 0;
        }

        if (change && playerVisible) {
            enableOrientationChange(delay);
        }
    }

    /**
     * Posts a request that lets the sensor drive orientation again after delay milliseconds; a
     * delay of 0 runs it on the next loop.
     */
    private void enableOrientationChange(int delay) {
        // The delay lets the user keep watching the stream in the forced orientation for a moment.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, delay);
    }

    @Override public void onAccuracyChanged(Sensor sensor, int value) {

    }

    /**
     * Reports the position and reposts itself every lastPositionDelay ms until togglePlayPauseIcon
     * or onStop removes it.
     */
    private class LastPositionRunnable implements Runnable {

        private final OZPlayerFragmentExo fragment;

        LastPositionRunnable(OZPlayerFragmentExo fragment){
            this.fragment = fragment;
        }

        public void run() {
            recordLastPosition();
            lastPositionHandler.postDelayed(this, fragment.lastPositionDelay);
        }
    }

    /**
     * Blocks the window's UI, then opens moment creation, which releases the player first.
     */
    private class OZCreateMomentListener implements View.OnClickListener {

        private OZPlayerFragmentExo playerFragment;

        OZCreateMomentListener(OZPlayerFragmentExo playerFragment) {
            this.playerFragment = playerFragment;
        }

        @Override public void onClick(View v) {
            // Taps are blocked until the player screen resumes (OZBaseActivity.onResume), so one
            // tap opens one creation screen.
            OZUtils.disableUiInteraction(playerFragment.getActivity().getWindow());
            playerFragment.createMoment();
        }
    }

    // Seek bar
    @Override public void onStartTrackingTouch(SeekBar seekBar) {
        // Pending progress updates are removed so they cannot move the thumb during the drag.
        dragging = true;
        handler.removeMessages(UPDATE_PROGRESS);
    }

    /**
     * Seeks while the user drags. For example, a 600000 ms video at progress 250 seeks to 150000
     * ms and the label shows 150 s. For live streams the label instead shows now minus 30 s minus
     * 10 s per rewound segment: 40 segments at progress 750 gives 40 * 10 * 0.25 = 100 s, so now
     * minus 130 s.
     */
    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (player == null) {
            return;
        }
        if (!fromUser) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }

        long duration = player.b().getDuration();
        long newPosition = (duration * progress / SEEK_BAR_MAX);

        player.b().seekTo((int) newPosition);
        if (liveStream) {
            videoTime.setTime(new Date());
            new StringBuilder("1) videotime is: ").append(videoTime.getTime());

            videoTime.add(Calendar.MILLISECOND, -30000);
            new StringBuilder("2) videotime is: ").append(videoTime.getTime());
            videoTime.add(Calendar.SECOND, (int) (currentSegmentCount * 10 * (((double) (SEEK_BAR_MAX
                    - seekBar.getProgress()) / 1000))) * -1);
            new StringBuilder("3)) videotime is: ").append(videoTime.getTime());
            updateBeginTime(36000);
        } else {
            updateBeginTime((int) newPosition / 1000);
        }
    }

    /**
     * position is in seconds; 3600 or more selects the wider hours layout. Live streams hide the
     * end time and show "LIVE" when videoTime is later than one minute ago, or otherwise HH:mm:ss.
     * Other streams show the runtime.
     */
    private void updateBeginTime(int position) {
        if (!isAdded()) {
            return;
        }

        int width;

        if (position >= 3600) {
            width = (int) getResources().getDimension(R.dimen.begin_time_hours_width);
        } else {
            width = (int) getResources().getDimension(R.dimen.begin_time_width);
        }

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView ttt = (TextView) contentView.findViewById(R.id.begintime);

        ttt.setVisibility(View.VISIBLE);
        ttt.setLayoutParams(params);
        if (liveStream) {
            endTime.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            currentTime.setTime(new Date());
            currentTime.add(Calendar.MILLISECOND, -1 * 60000);
            new StringBuilder("In updatebeginTime with videotime: ").append(videoTime.getTime())
                    .append(" and currentTime").append(currentTime.getTime());
            if (videoTime.getTime().after(currentTime.getTime())) {
                ttt.setText("LIVE");
            } else {

                ttt.setText(
                        new SimpleDateFormat("HH:mm:ss").format(videoTime.getTime()));
            }
        } else {
            ttt.setText(OZUtils.runtimeFormat((int) position));
        }
    }

    /**
     * Rewinds a live stream to the released position, then restarts the progress loop.
     */
    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        dragging = false;
        new StringBuilder("seekBar.getProgress(): ").append(seekBar.getProgress());
        updateLiveStreamUrl(seekBar.getProgress());
        handler.sendEmptyMessage(UPDATE_PROGRESS);
    }

    /**
     * Computes the rewind on a new thread and rebuilds the player on the UI thread with the offset
     * URL, starting at position 0. Non-live playlists are left as they are, and any exception in
     * this method is ignored.
     */
    final void updateLiveStreamUrl(final int progress) {
        try {
            if (currentPlaylist.isLive()) {
                new Thread(new Runnable() {
                    public void run() {
                        // Rewind the live stream by the share of segments right of the seek position
                        int offset = ((SEEK_BAR_MAX - progress)
                                * currentSegmentCount) / 1000;
                        // Example: progress 750 with 40 segments gives (250 * 40) / 1000 = 10
                        // segments back, so the start is segment 30. At progress 1000 the offset
                        // is 0.
                        currentStartSegment = currentSegmentCount - offset;
                        minusOffset = offset;

                        final String url = LOCAL_SERVER + "&offset=" + offset;

                        if (isAdded()) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    releasePlayer();
                                    streamURL = url;
                                    playerPosition = 0;
                                    preparePlayer();
                                }
                            });
                        }
                    }
                }).start();
            }
        } catch (Exception ignored) {
        }
    }

    private static final int UPDATE_PLAYER_PROGRESS_INTERVAL_MIN = 300;

    /**
     * Returns the current position in milliseconds, or 0 with no player or during a drag, which
     * ends MessageHandler's loop. Progress is position * 1000 / duration, so 90000 of 600000 ms
     * gives 150. For live streams the label shows now minus 30 s minus 10 s per segment rewound.
     */
    final int setProgress() {
        if (player == null || dragging) {
            return 0;
        }
        int position = player.b().getCurrentPosition();
        int duration = player.b().getDuration();
        if (seekbar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = position * 1000L / duration;
                seekbar.setProgress((int) pos);
            }
        }
        if (endTime != null) {
            endTime.setText(OZUtils.runtimeFormat((int) duration / 1000));
            endTime.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

        int offSet = 0;

        if (liveStream) {
            endTime.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

            //calculating how much we rewinded to set position of timestamp
            if (currentStartSegment != 0
                    || minusOffset != 0) {
                offSet = currentSegmentCount - currentStartSegment;
            } else {
                offSet = currentStartSegment;
            }

            videoTime.setTime(new Date());
            currentTime.setTime(new Date());

            videoTime.add(Calendar.MILLISECOND, -30000);

            videoTime.add(Calendar.SECOND, offSet * 10 * -1);
            new StringBuilder("9)) videotime is: ").append(videoTime.getTime())
                    .append(" where the offset was: ").append(offSet);
            updateBeginTime(3600);
        } else if (beginTime != null) {
            updateBeginTime((int) position / 1000);
        }
        return position;
    }

    /**
     * Keeps a plain reference to the fragment and calls back into it for each progress message.
     */
    private static class MessageHandler extends Handler {

        private final OZPlayerFragmentExo playerActivity;

        MessageHandler(OZPlayerFragmentExo playerActivity) {
            this.playerActivity = playerActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    pos = playerActivity.setProgress();
                    // The loop continues only while the position is non-zero and playback runs. At
                    // 12400 ms the next update comes in 600 ms; at 12900 ms the 100 ms gap is
                    // raised to 300.
                    if (pos != 0 && playerActivity.player != null
                            && playerActivity.player.b().isPlaying()) {

                        // Update again at the next full second, but not sooner than the
                        // minimum interval
                        int delay =
                                Math.max(UPDATE_PLAYER_PROGRESS_INTERVAL_MIN, 1000 - (pos % 1000));
                        playerActivity.handler.sendMessageDelayed(
                                playerActivity.handler.obtainMessage(UPDATE_PROGRESS), delay);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When the player forbids rotation and no orientation was forced, the sensor stops driving
     * orientation.
     */
    private void disableRotationIfNeeded() {

        if (!playerView.canRotate() && !playerView.wasOrientationForced()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
    }

    /**
     * Shown when a loaded moments list is empty, where a first moment can be made.
     */
    final void displayEmptyLayout() {
        aQuery.id(R.id.empty_player_moments_layout).visible();
        aQuery.id(R.id.empty_player_moments_title).typeface(fontSemiBold);
        aQuery.id(R.id.empty_player_moments_text).typeface(fontRegularCondensed);
    }

    /**
     * With contentViewHeight 900 and momentHeaderHeight 60, scrolling to 780 or more counts as
     * visible.
     */
    private boolean momentsAreVisible() {
        // The moments list is visible if it is scrolled to within two moment headers of its top
        return listView.getCurrentScrollY() >= contentViewHeight - (momentHeaderHeight * 2)
                && playerPageIsShowing();
    }

    /**
     * The pager's visibility hint as kept by setUserVisibleHint.
     */
    private boolean playerPageIsShowing() {
        return getUserVisibleHint();
    }

    /**
     * The player counts as on screen while less than playerHeight pixels have been scrolled.
     */
    private boolean playerIsShowing() {
        return listView.getCurrentScrollY() < playerHeight;
    }

    /**
     * True with no player, while playing, or at position 0. It is false only for a player paused
     * after the start.
     */
    private boolean videoBuffering() {
        if (player == null) {
            return true;
        }
        if (player.b().isPlaying() || player.b().getCurrentPosition() == 0) {
            return true;
        }

        return false;
    }

    private void updatePlaybackLocation(OZPlayerFragmentExo.PlaybackLocation location) {

        mLocation = location;
    }

    enum PlaybackLocation {
        LOCAL,
        REMOTE
    }

    /**
     * Builds the Cast media from the video. The collection name falls back to an empty string, and
     * the duration in seconds becomes milliseconds, so 5400 s becomes 5400000. Live streams send
     * length -1 and type 2.
     */
    final void loadRemoteMedia(String rawUrl, int position, boolean autoPlay, int type) {
        String channelName = video.getCollection() != null? video.getCollection().getName() : "";
        int length = (int) video.getDuration() * 1000;
        if (liveStream) {
            length = -1;
            type = 2;
        }
        mSelectedMedia = OZUtils.buildMediaInfo(
                video.getTitle(),
                channelName,
                OZUtils.decideVideoSubtitle(video, context),
                length,
                rawUrl,
                getActivity().getString(R.string.chromecast_contentType),
                OZCloudinaryUtil.transform(video.getPosterUrl(), "w_240"),
                OZCloudinaryUtil.transform(video.getPosterUrl(), "w_450"),
                type
        );

        loadMedia(position, autoPlay);
    }

    /**
     * Loads the built media into the current Cast session at position milliseconds. With no
     * session or no remote client it returns without loading.
     */
    private void loadMedia(int position, boolean autoPlay) {

        mCastSession = mSessionManager.getCurrentCastSession();
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        // This listener removes itself on the first status update and does nothing else.
        remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
            @Override
            public void onStatusUpdated() {
                remoteMediaClient.removeListener(this);
            }

            @Override
            public void onMetadataUpdated() {
            }

            @Override
            public void onQueueStatusUpdated() {
            }

            @Override
            public void onPreloadStatusUpdated() {
            }

            @Override
            public void onSendingRemoteMediaRequest() {
            }
        });
        // The first status update of the load opens Cast's expanded controls.
        remoteMediaClient.addListener(new OZPlayerFragmentExo$11(this, remoteMediaClient));
        remoteMediaClient.load(mSelectedMedia, autoPlay, position);

    }

    @Override public void onClick(View v) {

    }

    /**
     * States 1 to 5 are idle, preparing, buffering, ready and ended. Buffering shows the spinner;
     * ready hides it, starts the progress loop and shows the playing icon when playing. Each
     * change also refreshes the state text and the subtitle button.
     */
    @Override public void onStateChanged(boolean playWhenReady, int playbackState) {
        // 5: ended
        if (playbackState == 5) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";

        switch (playbackState) {
            case 3:
                showSpinner();
                text += "buffering";
                break;

            case 5:
                text += "ended";
                break;

            case 1:
                text += "idle";
                break;

            case 2:
                text += "preparing";
                break;

            case 4:
                text += "ready";
                hideSpinner();
                handler.sendEmptyMessage(UPDATE_PROGRESS);

                if (player.b().isPlaying()) {
                    togglePlayPauseIcon(false);
                }
                break;

            default:
                text += "unknown";
                break;
        }
        playerStateTextView.setText(text);

        updateButtonVisibilities();
    }

    /**
     * The next preparePlayer call prepares the player again because of this flag.
     */
    @Override public void onError(Exception e) {
        playerNeedsPrepare = true;
        updateButtonVisibilities();
    }

    /**
     * Sets the frame to the displayed width over height. 1280 by 720 with pixel ratio 1 gives
     * 1.778, and a height of 0 gives 1.
     */
    @Override public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
        videoFrame.setAspectRatio(
                height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    @Override public void onCues(List<Cue> cues) {
        subtitleLayout.setCues(cues);
    }

    /**
     * Casts the TXXX, PRIV and GEOB values to their types and formats them with their fields.
     */
    @Override public void onId3Metadata(Map<String, Object> metadata) {
        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            if ("TXXX".equals(entry.getKey())) {
                com.nhaarman.supertooltips.a_2 txxxMetadata =
                        (com.nhaarman.supertooltips.a_2) entry.getValue();
                String.format("ID3 TimedMetadata %s: description=%s, value=%s", "TXXX",
                        txxxMetadata.a, txxxMetadata.b);
            } else if ("PRIV".equals(entry.getKey())) {
                ab privMetadata = (ab) entry.getValue();
                String.format("ID3 TimedMetadata %s: owner=%s", "PRIV",
                        privMetadata.a);
            } else if ("GEOB".equals(entry.getKey())) {
                com.renriro.input.gallery.z geobMetadata =
                        (com.renriro.input.gallery.z) entry.getValue();
                String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        "GEOB", geobMetadata.a, geobMetadata.b, geobMetadata.c);
            } else {
                String.format("ID3 TimedMetadata %s", entry.getKey());
            }
        }
    }

    /**
     * A surface created again after the view returns is handed to the existing player.
     */
    @Override public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.a(holder.getSurface());
        }
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Calls player.c() on an existing player when the surface goes away.
     */
    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.c();
        }
    }

    /**
     * White text with a drop shadow on a transparent background in fontRegular. When z.a is at
     * least 19 the size follows the system caption font scale, otherwise a scale of 1.
     */
    private void configureSubtitleView() {
        CaptionStyleCompat captionStyle = new CaptionStyleCompat(ContextCompat.getColor(context, R.color.text_white),
                ContextCompat.getColor(context, R.color.transparent),
                ContextCompat.getColor(context, R.color.transparent), CaptionStyleCompat.EDGE_TYPE_DROP_SHADOW,
                ContextCompat.getColor(context, R.color.subtitle_shader),
                fontRegular);
        float captionFontScale = z.a >= 19 ? getUserCaptionFontScaleV19() : 1.0f;

        subtitleLayout.setStyle(captionStyle);
        subtitleLayout.a(captionFontScale * DEFAULT_CAPTION_FONT_SIZE_FRACTION);
    }

    @TargetApi(19) private float getUserCaptionFontScaleV19() {
        CaptioningManager captioningManager =
                (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);
        return captioningManager.getFontScale();
    }

    /**
     * Converts the system's user caption style into a CaptionStyleCompat.
     */
    @TargetApi(19) private CaptionStyleCompat getUserCaptionStyleV19() {
        CaptioningManager captioningManager =
                (CaptioningManager) getActivity().getSystemService(Context.CAPTIONING_SERVICE);
        return CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
    }

    // User controls

    private void updateButtonVisibilities() {
        // 2: text tracks
        subtitleButton.setVisibility(haveTracks(2) ? View.VISIBLE : View.GONE);
        subtitleRoot.setVisibility(haveTracks(2) ? View.VISIBLE : View.GONE);
    }

    /**
     * True when a player exists and player.a(type) is above 0.
     */
    private boolean haveTracks(int type) {
        return player != null && player.a(type) > 0;
    }

    /**
     * Needs a non-null player. It passes 0 or -1 to player.a for track type 2 and swaps the
     * subtitle icon.
     */
    final void toggleSubtitles(boolean subtitles) {
        if (subtitles) {

            subtitleButton.setImageResource(R.drawable.subtitles_on);
            player.a(2, 0);
            subtitlesEnabled = true;
        } else {

            subtitleButton.setImageResource(R.drawable.subtitles_off);

            player.a(2, -1);
            subtitlesEnabled = false;
        }
    }

    /**
     * Sends the position in whole seconds as "client-video-position". Integer division truncates,
     * so 95800 ms is sent as 95, and a position of 0 is not sent.
     */
    final void recordLastPosition() {

        if (player == null || player.b().getCurrentPosition() == 0) {
            return;
        }
        double position = (player.b().getCurrentPosition() / 1000);
        JSONObject data = new JSONObject();
        try {
            data.put("videoId", video.getId());
            data.put("position", (int) position);
            OZPusherManager.INSTANCE.triggerEvent("client-video-position", data.toString());
        } catch (JSONException e) {
        }
    }

    @Override public void onDownMotionEvent() {

    }

    @Override public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Started and resumed sessions hand playback to Cast. Ended, failed-to-start and
     * failed-to-resume sessions return it to the device, and the other callbacks do nothing.
     */
    private class SessionManagerListenerImpl implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionEnded(CastSession session, int error) {
            onApplicationDisconnected();
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            onApplicationConnected();
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            onApplicationConnected();
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            onApplicationDisconnected();
        }

        @Override
        public void onSessionStarting(CastSession session) {
        }

        @Override
        public void onSessionEnding(CastSession session) {
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            onApplicationDisconnected();
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
        }
    }


    protected MediaInfo mRemoteMediaInformation;

    /**
     * The background step only checks that the fragment is still attached. The main-thread step
     * prepares the player when local playback is allowed and a stream URL is known, so a task
     * finishing after detach does nothing.
     */
    private static class StartVideoTask extends AsyncTask<String, Void, Boolean> {

        private final SoftReference<OZPlayerFragmentExo> playerActivity;

        StartVideoTask(OZPlayerFragmentExo playerActivity) {
            this.playerActivity = new SoftReference<OZPlayerFragmentExo>(playerActivity);
        }

        @Override protected Boolean doInBackground(String... players) {
            OZPlayerFragmentExo fragment = playerActivity.get();
            return fragment != null && fragment.isAdded();
        }

        @Override protected void onPostExecute(Boolean shouldStart) {
            OZPlayerFragmentExo fragment = playerActivity.get();
            if (!shouldStart || fragment == null || !fragment.isAdded()) {
                return;
            }

            if (fragment.isPlayable() && fragment.streamURL != null) {
                fragment.preparePlayer();
                // Signed-in users tell their other devices that playback started here.
                if (!OZDataSingleton2.getInstance().getIsAnonymous()) {
                    fragment.triggerPlaybackStartedEvent();
                }
            }
        }
    }

    /**
     * Parses profiles and the chosen playlist in the background and stores the results on the
     * fragment for the main-thread step. The profile closest to 2500 is picked on Wi-Fi and the
     * one closest to 1000 otherwise.
     */
    private static class PrepareStreamTask extends AsyncTask<String, Void, Boolean> {

        private final SoftReference<OZPlayerFragmentExo> playerActivity;

        PrepareStreamTask(OZPlayerFragmentExo playerActivity) {
            this.playerActivity = new SoftReference<OZPlayerFragmentExo>(playerActivity);
        }

        @Override protected Boolean doInBackground(String... urls) {
            OZPlayerFragmentExo fragment = playerActivity.get();
            // Succeeds only for a non-empty first URL whose profiles and playlist can be read.
            // Otherwise the playback error shows.
            if (fragment == null || urls.length == 0 || urls[0] == null || urls[0].isEmpty()) {
                return false;
            }
            try {
                fragment.profiles = OZHLSParser.parseProfiles(urls[0]);
                OZHLSProfile profile = fragment.profiles.getClosest(
                        OZNetworkMonitor.isConnectedWifi(fragment.context) ? 2500 : 1000);
                fragment.currentPlaylist = OZHLSParser.parsePlaylist(profile.geturl());
                fragment.currentSegmentCount = fragment.currentPlaylist.getSegmentCount();
                fragment.liveStream = fragment.currentPlaylist.isLive();
                // A live rewind appends its offset to the profile's URL.
                fragment.profileStream = profile.geturl();
                fragment.LOCAL_SERVER = profile.geturl();
                // Cast plays from the rewound segment, or 3 segments back from the live edge.
                fragment.chromeCastStream = fragment.streamURL + (fragment.minusOffset != 0
                        ? "&offset=" + fragment.minusOffset
                        : fragment.liveStream ? "&offset=3" : "");
                return true;
            } catch (IOException e) {
                // Parse failures are tracked before returning false, which leads to the playback
                // error overlay.
                OZTracker.trackPlayBackError(fragment.video, fragment.channel);
                return false;
            }
        }

        /**
         * Builds the player when none exists, then hands over to onStreamReady. The StartVideoTask
         * that starts reaches preparePlayer again, which on the existing player only attaches the
         * surface.
         */
        @Override protected void onPostExecute(Boolean success) {
            OZPlayerFragmentExo fragment = playerActivity.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            if (!success) {
                fragment.showErrorOverlay("PLAYBACK_ERROR", false);
                return;
            }

            if (fragment.player == null) {
                fragment.preparePlayer();
            }
            // Live playback starts at the live edge, the seek bar's end, from where a drag rewinds.
            if (fragment.liveStream) {
                fragment.seekbar.setProgress(SEEK_BAR_MAX);
            }
            fragment.onStreamReady();
        }
    }

    class OZToggleTopOverlayOnClickListener implements View.OnTouchListener {
        private final OZPlayerFragmentExo activity;

        OZToggleTopOverlayOnClickListener(OZPlayerFragmentExo playerActivity) {
            activity = playerActivity;
        }

        @Override public boolean onTouch(View v, MotionEvent event) {
            // Consumes every touch and toggles the overlay only on ACTION_DOWN, so one tap toggles
            // once.
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                return true;
            }

            // The player layout's overlay: the top overlay (channel logo, Cast button) and the
            // seek bar, in landscape the bar too. It hides itself 10 s after it shows.
            activity.playerView.toggleOverlay();

            return true;
        }
    }

    class OZToggleOrientationOnClickListener implements View.OnClickListener {
        private final OZPlayerFragmentExo activity;

        OZToggleOrientationOnClickListener(OZPlayerFragmentExo playerActivity) {
            activity = playerActivity;
        }

        /**
         * Requests the other orientation from the current configuration: landscape goes to
         * portrait, anything else to landscape.
         */
        @Override public void onClick(View v) {
            int orientation = activity.getResources().getConfiguration().orientation;
            // Marked as forced, so that with rotation locked the request is not undone at once.
            activity.playerView.forcedOrientation(true);
            activity.getActivity().setRequestedOrientation(
                    orientation == Configuration.ORIENTATION_LANDSCAPE
                            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    class OZTogglePauseOnClickListener implements View.OnClickListener {
        private final OZPlayerFragmentExo activity;

        OZTogglePauseOnClickListener(OZPlayerFragmentExo playerActivity) {
            activity = playerActivity;
        }

        /**
         * Resuming a stopped player starts it, shows the playing icon and, for signed-in users,
         * announces playback again.
         */
        @Override public void onClick(View v) {
            if (activity.player == null) {
                return;
            }
            if (activity.player.b().isPlaying()) {
                // Live streams show a stop icon: a tap closes the player screen.
                if (activity.liveStream) {
                    activity.getActivity().finish();
                } else {
                    activity.pauseVideo();
                }
            } else {
                activity.player.b().start();
                activity.togglePlayPauseIcon(false);
                if (!OZDataSingleton2.getInstance().getIsAnonymous()) {
                    activity.triggerPlaybackStartedEvent();
                }
            }
        }
    }

    class OZToggleSubtitlesOnclickListener implements View.OnClickListener {
        private final OZPlayerFragmentExo activity;

        OZToggleSubtitlesOnclickListener(OZPlayerFragmentExo playerActivity) {
            activity = playerActivity;
        }

        /**
         * Flips the stored subtitle state on the current player; with no player the tap is
         * ignored.
         */
        @Override public void onClick(View v) {
            if (activity.player != null) {
                activity.toggleSubtitles(!activity.subtitlesEnabled);
            }
        }
    }

    /**
     * Loads the first moments page for the current video and fills the list, or shows the empty
     * layout.
     */
    private static class OZPlayerMomentsListTask
            extends AsyncTask<Void, Void, Moments> {

        private final SoftReference<OZPlayerFragmentExo> playerFragment;
        private boolean animate;

        public OZPlayerMomentsListTask(OZPlayerFragmentExo fragment, boolean animate) {
            playerFragment = new SoftReference<OZPlayerFragmentExo>(fragment);
            this.animate = animate;
        }

        @Override protected Moments doInBackground(Void... params) {
            OZPlayerFragmentExo fragment = playerFragment.get();
            if (fragment == null || !fragment.isAdded() || fragment.video == null) {
                return null;
            }

            // Fetches the moments behind the video's moments link. A null result shows the empty
            // layout.
            fragment.moments = OZAPI2.getMomentsUsingUrl(fragment.video.getLinks().getMoments());
            return fragment.moments;
        }

        @Override
        protected void onPostExecute(Moments result) {
            OZPlayerFragmentExo fragment = playerFragment.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            if (result == null || result.getMoments().size() == 0) {
                // The empty layout invites a first moment, so only where one can be made.
                if (fragment.isPlayable() && fragment.video.isAllowMoments()) {
                    fragment.displayEmptyLayout();
                }
                fragment.listView.hideLoadingIndicator();
                return;
            }

            fragment.listAdapter.initData(result.getMoments(), animate);
            // Scrolling to the end of the list loads the next pages of these moments.
            fragment.listView.setOnScrollListener(new OZEndlessScrollListener(result, true));
            // The flag, list refresh, scroll callbacks and measurement follow the data.
            // Scroll-driven switching and momentsAreVisible depend on a list and a measured header
            // height.
            fragment.adapterInitialized = true;
            fragment.listAdapter.notifyDataSetChanged();
            fragment.setScrollViewCallbacks();
            fragment.calculateContentViewHeight();
            fragment.listView.hideLoadingIndicator();
        }
    }
}
