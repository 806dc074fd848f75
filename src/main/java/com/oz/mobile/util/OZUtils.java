/*
 * Static helpers that screens call directly, holding no state between calls apart from the
 * compiled HASHTAG pattern and the log tag. Date formatters are built anew on each call rather
 * than shared, so calls from different threads never touch one formatter. A few helpers reach
 * shared app objects: initialize reads the signed-in user from OZDataSingleton2 and connects
 * OZPusherManager, handleError asks OZNetworkMonitor about connectivity, and the shader fades act
 * on the content_shader view through a ViewQuery the caller supplies. runtimeFormat(Double) hands
 * on to runtimeFormat(int); the other methods stand alone.
 */
package com.oz.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.Channel;
import com.oz.api.data.Collection;
import com.oz.api.data.Metadata;
import com.oz.api.data.OZError;
import com.oz.api.data.Price;
import com.oz.api.data.Video;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.components.OZPopupWindow;
import com.query.ViewQuery;

import org.joda.time.LocalDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers the screens share: window interaction, dates, prices, colours, error states,
 * hashtags and small animations.
 */
public class OZUtils {
    private static final String TAG = "OZUtils";

    /**
     * A "#" must be followed by at least one word character (letter, digit or underscore), so a
     * lone "#" or "#-" is not a tag; the tag ends at the first other character.
     */
    private static final Pattern HASHTAG = Pattern.compile("#\\w+");

    /**
     * Touches reach the window again after disableUiInteraction.
     */
    public static void enableUiInteraction(Window window) {
        // Clears only the not-touchable bit and leaves every other window flag as it was.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public static void disableUiInteraction(Window window) {
        // The mask equals the flag, so only that bit changes; each call must be paired with
        // enableUiInteraction, or the window keeps ignoring touches.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * ISO-8601 in UTC with milliseconds, the form the API sends and expects.
     */
    public static String dateToISO(Date date) {
        // The trailing Z is a literal, not a zone pattern, so the text is only correct because the
        // next line forces the formatter to UTC; without it local time would be printed with a Z.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(date);
    }

    public static boolean isValidEmail(String email) {
        // Null or empty input fails before the pattern runs; otherwise the whole string must match
        // the platform's email pattern, not just a part of it.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void setUserInformationForCrashlytics(String id, String email) {
        Crashlytics.setUserIdentifier(id);
        Crashlytics.setUserEmail(email);
    }

    /**
     * Runs after a sign-in: the live updates connect for the user's account.
     */
    public static void initialize() {
        // The user is read without a null check, so if getUser() returns null, getId() throws;
        // call this only once a user is stored.
        OZPusherManager.INSTANCE.connect(OZAPI2.getContext(), OZDataSingleton2.getInstance().getUser().getId());
    }

    /**
     * The navigation header is one action bar high.
     */
    public static int getNavigationHeaderHeight(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, theme references are followed down to the dimension itself; a
        // theme without an action bar size gives 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // Converts the theme's dimension to pixels for the current density, e.g. 56dp at
            // density 2.0 gives 112 px.
            return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    public static Point getDisplaySize(Context context) {
        // A new Point is filled on every call, with x as width and y as height in pixels for the
        // current rotation.
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Joins the items with ", " when spaced, else with ","; an absent list gives "".
     */
    public static String arrayToString(ArrayList<String> items, boolean spaced) {
        if (items == null) {
            return "";
        }
        // For ["a","b"], spaced gives "a, b" and unspaced gives "a,b"; an empty list joins to an
        // empty result.
        return TextUtils.join(spaced ? ", " : ",", items);
    }

    /**
     * The amount with two decimals after the price's symbol, or before its currency code when
     * there is no symbol. A missing amount falls back to the price's own amount; no amount at all
     * gives "".
     */
    public static String formatPrice(Price price, Double amount) {
        if (price == null) {
            return "";
        }
        // A null or NaN argument falls back to the price's own amount, which is checked again
        // below.
        if (amount == null || amount.isNaN()) {
            amount = price.getAmount();
        }
        if (amount == null || amount.isNaN()) {
            return "";
        }
        // Locale.US keeps the decimal separator a point whatever the device locale; %.2f rounds,
        // so 4.999 becomes "5.00".
        String value = String.format(Locale.US, "%.2f", amount);
        if (!TextUtils.isEmpty(price.getSymbol())) {
            // The symbol goes in front with no space, e.g. "€4.99"; the currency code goes after
            // with a space, e.g. "4.99 EUR".
            return price.getSymbol() + value;
        }
        return TextUtils.isEmpty(price.getCurrency()) ? value : value + " " + price.getCurrency();
    }

    /**
     * Parses "#RRGGBB" or "#AARRGGBB", with or without the "#"; anything else is black.
     */
    public static int colorStringToColor(String color) {
        if (color == null) {
            return Color.BLACK;
        }
        // Trimming first and then adding a missing "#" lets " FF0000 " and "#FF0000" parse alike;
        // a colour name such as "red" becomes "#red" and falls to black.
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            // Color.parseColor throws this for a bad length or an unknown value, and its subclass
            // NumberFormatException for non-hex digits, so every malformed string ends here as
            // black.
            return Color.BLACK;
        }
    }

    /**
     * The same colour at 80% brightness, as used for the status bar over a branded toolbar.
     */
    public static int makeDarkColor(int color) {
        // Each colour channel is multiplied and truncated while alpha is kept, e.g. 255 becomes
        // 204 and 101 becomes 80 (from 80.8).
        float factor = 0.8f;
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * factor), (int) (Color.green(color) * factor),
                (int) (Color.blue(color) * factor));
    }

    /**
     * Fills the error state under root for a failed load: offline, maintenance (503), a required
     * update (426) or the general loading error. The caller shows the error layout itself.
     */
    public static void handleError(View root, OZError error, Activity activity, String screen) {
        int title = R.string.loading_error_title;
        int text = R.string.loading_error_text;
        // A null error counts as status 0, which takes the general loading error when the device
        // is online.
        int status = error == null ? 0 : error.getStatusCode();
        // Connectivity is checked first, so being offline wins over any status code; the title
        // then stays the general loading title with the no-network text.
        if (!OZNetworkMonitor.isConnected(activity)) {
            text = R.string.no_network_available;
        } else if (status == 503) {
            title = R.string.maintenance_title;
            text = R.string.maintenance_text;
        } else if (status == 426) {
            title = R.string.force_update_title;
            text = R.string.force_update_text;
        }
        // The failure is logged even when there is no view to fill.
        Log.w(TAG, screen + ": load failed with " + status + (error == null ? "" : " " + error.getErrorCode()));
        // A null root makes the call log only.
        if (root == null) {
            return;
        }
        TextView titleView = (TextView) root.findViewById(R.id.loading_error_title);
        TextView textView = (TextView) root.findViewById(R.id.loading_error_text);
        // Either text view may be missing from the screen's layout, and each is filled on its own.
        if (titleView != null) {
            titleView.setText(title);
        }
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Gives up the audio focus a screen took for playback.
     */
    public static void updateAudioManagerContext(Context context, AudioManager audioManager) {
        // A null manager is skipped, so screens that never took focus can call this
        // unconditionally.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    public static void scaleView(View view, float from, float to, int duration) {
        // Both axes use the same factors, pivoting on the view's centre, so 1 to 1.2 grows the
        // view by 20% around its middle.
        Animation scale = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Without fill-after the view would snap back to its original size when the animation
        // ends; only the drawing is scaled, not the layout bounds.
        scale.setFillAfter(true);
        scale.setDuration(duration);
        view.startAnimation(scale);
    }

    /**
     * Fades the content shader in over the content, tinted with color.
     */
    public static void fadeShaderIn(Activity activity, ViewQuery aq, int color) {
        // The shader is tinted and made visible before the fade starts, so the fade-in has
        // something to draw.
        aq.id(R.id.content_shader).backgroundColor(color).visible()
                .animate(AnimationUtils.loadAnimation(activity, R.anim.fadein));
    }

    public static void fadeShaderOut(Activity activity, ViewQuery aq, int color) {
        // Tints the shader before fading so the fade shows the given colour; the view is null when
        // the layout has no content_shader, and then nothing happens.
        final View shader = aq.id(R.id.content_shader).backgroundColor(color).getView();
        if (shader == null) {
            return;
        }
        Animation fadeOut = AnimationUtils.loadAnimation(activity, R.anim.fadeout);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding waits for the fade to end; setting GONE earlier would cut the animation
                // off, and not setting it would leave the shader drawn after the fade.
                shader.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        shader.startAnimation(fadeOut);
    }

    public static boolean isToday(LocalDate date) {
        // Compares with the current day in Joda's default time zone; a null date never equals it
        // and gives false.
        return LocalDate.now().equals(date);
    }

    public static boolean isTomorrow(LocalDate date) {
        return LocalDate.now().plusDays(1).equals(date);
    }

    public static boolean isYesterday(LocalDate date) {
        return LocalDate.now().minusDays(1).equals(date);
    }

    /**
     * The day and month of a start time, as dd/MM.
     */
    public static String formatFromDate(Date date) {
        // The formatter uses the device's time zone, so the day and month are the local ones, each
        // written with two digits.
        return new SimpleDateFormat("dd/MM", Locale.US).format(date);
    }

    /**
     * How long ago a post or comment was made: "Just now", minutes, hours or days, and the date
     * after a week.
     */
    public static String decideTime(Date date) {
        // Integer division truncates, e.g. 90 minutes gives "1h" and 1500 minutes gives "1d"; a
        // time in the future gives negative minutes and shows "Just now".
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "Just now";
        } else if (minutes < 60) {
            return minutes + "m";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "h";
        } else if (minutes < 7 * 24 * 60) {
            return minutes / (24 * 60) + "d";
        }
        // From exactly seven days (10080 minutes) on, the full local date is shown instead of a
        // count.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    /**
     * Season and episode of a video, else the series it belongs to, else "".
     */
    public static String decideVideoSubtitle(Video video, Context context) {
        ArrayList<String> parts = new ArrayList<String>();
        // The video itself must be non-null; only its metadata and collection may be absent.
        Metadata metadata = video.getMetadata();
        if (metadata != null && metadata.getSeasonNumber() != null) {
            parts.add(context.getString(R.string.season_number, metadata.getSeasonNumber()));
        }
        if (metadata != null && metadata.getEpisodeNumber() != null) {
            parts.add(context.getString(R.string.episode_number, metadata.getEpisodeNumber()));
        }
        // The series name is used only when neither a season nor an episode number exists; with
        // both numbers the two parts are joined with ", ".
        if (parts.isEmpty() && video.getCollection() != null && !TextUtils.isEmpty(video.getCollection().getName())) {
            parts.add(context.getString(R.string.from_series, video.getCollection().getName()));
        }
        return TextUtils.join(", ", parts);
    }

    /**
     * The number of seasons of a series, else its number of episodes, else "".
     */
    public static String decideCollectionSubtitle(Collection collection, Context context) {
        // The collection must be non-null; only missing meta gives an empty subtitle.
        if (collection.getMeta() == null) {
            return "";
        }
        int seasons = collection.getMeta().getChildCollectionCount();
        int episodes = collection.getMeta().getEpisodeCount();
        // Seasons are checked before episodes, so a series with one season shows the one-season
        // text even when episodes are counted.
        if (seasons > 1) {
            return context.getString(R.string.subtitle_multible_seasons, seasons);
        } else if (seasons == 1) {
            return context.getString(R.string.subtitle_one_season);
        } else if (episodes > 0) {
            return context.getString(R.string.episodes, episodes);
        }
        return "";
    }

    /**
     * The {start, end} range of each #hashtag in text, the "#" included.
     */
    public static ArrayList<int[]> extractHashtags(String text) {
        ArrayList<int[]> ranges = new ArrayList<int[]>();
        if (text == null) {
            return ranges;
        }
        Matcher matcher = HASHTAG.matcher(text);
        while (matcher.find()) {
            // Ranges are start-inclusive and end-exclusive, e.g. "Go #team!" gives {3, 8}, the
            // form span APIs take.
            ranges.add(new int[]{matcher.start(), matcher.end()});
        }
        return ranges;
    }

    /**
     * Shows **bold** and *italic* markdown; without markdown the plain text is shown.
     */
    public static void setMarkdownText(TextView view, String markdown, String plain) {
        if (TextUtils.isEmpty(markdown)) {
            view.setText(plain);
            return;
        }
        // Encoding first keeps "<" and "&" in the user's text from becoming tags; bold runs before
        // italic so "**a**" is not read as two italics, and the non-greedy groups stop at the
        // nearest closing marker.
        String html = TextUtils.htmlEncode(markdown)
                .replaceAll("\\*\\*(.+?)\\*\\*", "<b>$1</b>")
                .replaceAll("\\*(.+?)\\*", "<i>$1</i>")
                .replace("\n", "<br>");
        view.setText(Html.fromHtml(html));
    }

    /**
     * Seconds as m:ss, or h:mm:ss from an hour on.
     */
    public static String runtimeFormat(int seconds) {
        // 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "1:02:05"; 125 seconds
        // shows as "2:05".
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int rest = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, rest);
        }
        return String.format(Locale.US, "%d:%02d", minutes, rest);
    }

    public static String runtimeFormat(Double seconds) {
        // A null value shows "0:00"; fractions of a second are dropped by intValue.
        return runtimeFormat(seconds == null ? 0 : seconds.intValue());
    }

    /**
     * A running time in seconds as "45 min" or "1 h 30 min".
     */
    public static String formatDuration(double seconds) {
        // Rounds to whole minutes first, e.g. 5400 seconds gives 90 minutes, "1 h 30 min", and 29
        // seconds gives "0 min".
        int minutes = (int) Math.round(seconds / 60);
        if (minutes < 60) {
            return minutes + " min";
        }
        return minutes / 60 + " h " + minutes % 60 + " min";
    }

    /**
     * Leads to the purchase of a video's channel: unless the channel is known to be purchased, the
     * buy popup is shown over anchor, or over the activity's window when anchor is null.
     */
    public static void checkVideoPurchase(Channel channel, Video video, Context context, View anchor, boolean purchased) {
        // Any one of these conditions ends the call with no popup: no channel, the caller's own
        // purchased flag, or the channel's user info saying it is purchased.
        if (channel == null || purchased || (channel.getUserInfo() != null && channel.getUserInfo().isPurchased())) {
            return;
        }
        if (anchor == null) {
            // With no anchor the context must be an Activity, or the cast throws.
            anchor = ((Activity) context).getWindow().getDecorView();
        }
        // The popup is centred with zero offsets in the window that holds the anchor.
        new OZPopupWindow(LayoutInflater.from(context), context).showBuyChannelPopup(channel)
                .showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * The media sent to a Cast receiver: titles, the two poster sizes, content type and stream
     * type, with the duration in milliseconds (-1 for live).
     */
    public static MediaInfo buildMediaInfo(String title, String studio, String subtitle, int duration, String url,
                                           String contentType, String image, String bigImage, int streamType) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
        metadata.putString(MediaMetadata.KEY_STUDIO, studio);
        // Uri.parse throws on null, so both image URLs must be given; the small image is added
        // before the big one, and receivers see them in that order.
        metadata.addImage(new WebImage(Uri.parse(image)));
        metadata.addImage(new WebImage(Uri.parse(bigImage)));
        // The duration is passed on unchanged, so the caller converts it before the call.
        return new MediaInfo.Builder(url).setStreamType(streamType).setContentType(contentType).setMetadata(metadata)
                .setStreamDuration(duration).build();
    }

    public static void cancelDataTask(AsyncTask<?, ?, ?> task) {
        // Null and finished tasks are skipped; cancel(true) also interrupts a task whose
        // background work is already running.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
