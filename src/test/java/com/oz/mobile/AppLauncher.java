/*
 * Plays the app through scripted steps on a Robolectric device and records what each step leaves
 * on the screen. run starts the servers and the first activity, then for each step calls step,
 * settle and show in that order. step acts on the current screen through search, click and the
 * other helpers. settle lets the main looper run and treats the stack of ActivityControllers as
 * the back stack: it pushes started activities, pops finished ones and carries their results down.
 * show prints the texts and saves a PNG of the top activity with any popups and dialog over it.
 * notes gathers what happened off screen until show prints and clears it.
 */
package com.oz.mobile;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.cast.framework.CastContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.ChannelsTestData;
import stubserver.PusherServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric, as a device would, for a person to look at: starts the stand-in servers, the
 * application and the launcher activity of the manifest (or the activity -Dstart names), then walks the steps of
 * -Dsteps, printing the screen (activity, texts on the screen with their view ids) and saving a PNG of it after each.
 * -Dfacebook.account=ID and -Dcast.receiver=NAME put a stand-in Facebook account and Cast receiver in reach, and
 * -Dpicture=FILE a gallery and a camera that answer with that picture.
 *
 * <pre>mvn -B -q test -Dtest=AppLauncher -Dsteps="click:id/xyz;click:Some text;type:id/abc=text;pick:id/def=Item;date:2000-01-15;scroll;scroll:up;push:CHANNEL:EVENT=JSON;ended:SLOT;back;wait"; cat target/screens/screens.txt</pre>
 *
 * Not one of the tests: its name matches none of the test patterns, so it runs only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    /**
     * Back stack of activity controllers, top first. start pushes, settle removes finished ones,
     * and current() is always the top's activity.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Emptied of old files at the start of run; it then holds one NN.png per screen plus
     * screens.txt.
     */
    private final File screens = new File("target/screens");
    /**
     * Everything printed so far; print rewrites screens.txt with all of it each time.
     */
    private final StringBuilder report = new StringBuilder();
    /** What a step did that the screen does not show (a tap on a disabled view, what was started outside the app). */
    private final StringBuilder notes = new StringBuilder();
    /** The activities started for a result, with the intent that started each. */
    private final Map<Activity, Intent> forResult = new HashMap<>();
    /**
     * Lets show list a toast only on the first screen after it appeared; a later toast with the
     * same text is not listed again.
     */
    private String lastToast;

    @Test
    public void run() throws Exception {
        // The servers start before the first activity is built, so requests made while it starts
        // find them.
        startServers();
        Application app = RuntimeEnvironment.getApplication();
        report.append("application: ").append(app.getClass().getName()).append('\n');
        if (System.getProperty("facebook.account") != null) {
            facebookAccount(System.getProperty("facebook.account"));
        }
        if (System.getProperty("cast.receiver") != null) {
            CastContext.getSharedInstance(app).getSessionManager().setReceiver(System.getProperty("cast.receiver"));
        }
        String activity = System.getProperty("start");
        // Without -Dstart the manifest's launcher intent is used. -Dstart takes a fully qualified
        // class name, placed in this application's package.
        Intent launch = activity == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, activity);
        if (launch == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        app.getPackageManager().getActivityInfo(launch.getComponent(), 0); // NameNotFoundException if not in the manifest
        start(launch);
        // Settling before the first screen means activities or services the launcher starts at
        // once are already in place.
        settle();
        screens.mkdirs();
        // Old PNGs and screens.txt are removed so the folder shows only this run.
        for (File old : screens.listFiles()) {
            old.delete();
        }
        show(0, "start");
        String steps = System.getProperty("steps", "").trim();
        int n = 0;
        // Steps are split on ';' and trimmed; an empty -Dsteps gives only the start screen. A step
        // that throws ends the run, and the screens printed before it stay in screens.txt.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            step(step.trim());
            settle();
            // Screens are numbered from 1 in step order, matching the PNG names: the third step is
            // 03.png.
            show(++n, step.trim());
        }
    }

    /**
     * StubServers is found by reflection, so the launcher also runs when that class is absent.
     * Only a missing class is tolerated; a failing startAll stops the run.
     */
    private void startServers() {
        try {
            Class.forName("stubserver.StubServers").getMethod("startAll").invoke(null);
        } catch (ClassNotFoundException e) {
            report.append("(no stand-in servers to start)\n");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the stand-in servers did not start", e);
        }
    }

    /**
     * The stand-in Facebook login answers with this account; a user of the stand-in API's data with this Facebook id
     * gives its profile fields (the data holds no birthday), any other id signs up with an empty profile.
     */
    private static void facebookAccount(String id) throws Exception {
        // With no match, user stays an empty object and every optString below falls back to null.
        JSONArray users = apiData("users");
        JSONObject user = new JSONObject();
        for (int i = 0; i < users.length(); i++) {
            if (id.equals(users.getJSONObject(i).optString("facebookId"))) {
                user = users.getJSONObject(i);
                break;
            }
        }
        // The token is "token-" plus the id, so id 42 gives token-42; the birthday argument is
        // always null.
        LoginManager.setAccount(id, "token-" + id, user.optString("firstName", null), user.optString("lastName", null),
                user.optString("email", null), null, user.optString("gender", null));
    }

    /** A list of the stand-in API's data. */
    private static JSONArray apiData(String name) throws Exception {
        // The path is relative to the working directory, so the launcher must run from the project
        // root. getJSONArray throws if the named list is absent.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/stubserver/ApiData.json")), "UTF-8"))
                .getJSONArray(name);
    }

    /**
     * The realtime server sends what it sends when this slot of the stand-in data ends and the next slot of its channel
     * starts.
     */
    private static void slotEnded(String id) throws Exception {
        JSONArray slots = apiData("slots");
        JSONObject ended = null;
        JSONObject next = null;
        for (int i = 0; i < slots.length(); i++) {
            // Keeps the last slot with this id. An unknown id leaves ended null, and the first
            // lookup in the next loop then throws.
            ended = id.equals(slots.getJSONObject(i).getString("id")) ? slots.getJSONObject(i) : ended;
        }
        // next becomes the slot of the same channel with the smallest start above the ended one's.
        // For example, starts 100, 300 and 200 after an ended slot starting at 100 pick 200; a
        // slot with an equal start is never chosen.
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.getJSONObject(i);
            if (slot.getString("channelId").equals(ended.getString("channelId")) && slot.getInt("start") > ended.getInt("start")
                    && (next == null || slot.getInt("start") < next.getInt("start"))) {
                next = slot;
            }
        }
        if (next == null) {
            throw new IllegalArgumentException("no slot of its channel follows " + id);
        }
        PusherServer.slotEnded(ChannelsTestData.slot(id, false), ChannelsTestData.slot(next.getString("id"), true));
    }

    /**
     * The step is split at the first colon only, so a value holding colons (push's JSON, a text)
     * stays whole in parts[1]. back and wait have no value and never read parts[1].
     */
    private void step(String step) throws Exception {
        String[] parts = step.split(":", 2);
        switch (parts[0]) {
            case "click":
                // Views are tried before links, so a view showing this text wins over a
                // ClickableSpan with the same text.
                View tapped = search(parts[1]);
                if (tapped != null) {
                    click(tapped);
                } else if (!clickSpan(parts[1])) {
                    throw new IllegalArgumentException("no visible view or link " + parts[1]);
                }
                break;
            case "pick":
                String[] choice = parts[1].split("=", 2);
                // The cast throws ClassCastException when the selector names a view that is not an
                // AdapterView.
                AdapterView<?> spinner = (AdapterView<?>) find(choice[0]);
                int position = 0;
                // Items are compared by their String.valueOf text, starting at position 0; the
                // step fails once the position reaches getCount without a match.
                while (!choice[1].equals(String.valueOf(spinner.getItemAtPosition(position)))) {
                    if (++position == spinner.getCount()) {
                        throw new IllegalArgumentException(choice[0] + " has no item " + choice[1]);
                    }
                }
                spinner.setSelection(position);
                break;
            case "date":
                if (!(dialog() instanceof DatePickerDialog)) {
                    throw new IllegalStateException("no date picker is showing");
                }
                String[] ymd = parts[1].split("-");
                DatePickerDialog picker = (DatePickerDialog) dialog();
                // Months in the step are 1-based and the picker's are 0-based, so date:2000-01-15
                // sets 2000, 0, 15. The positive button is then clicked, as pressing OK would.
                picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                break;
            case "type":
                String[] target = parts[1].split("=", 2);
                View view = find(target[0]);
                if (!(view instanceof TextView)) {
                    throw new IllegalArgumentException(target[0] + " takes no text");
                }
                ((TextView) view).setText(target.length > 1 ? target[1] : "");
                break;
            case "back":
                Dialog dialog = dialog();
                if (dialog != null) {
                    // A showing dialog takes back before the activity does, as on a device.
                    dialog.onBackPressed();
                } else {
                    current().onBackPressed();
                }
                break;
            case "scroll":
                // Only the exact step scroll:up scrolls up; scroll, or any other value after
                // scroll:, scrolls down.
                scroll(step.equals("scroll:up") ? -1 : 1);
                break;
            case "push":
                // Splits at the first : and the first = after it, at most three parts, so
                // push:ch:ev={"a":1} gives ch, ev and {"a":1}, with the JSON's own colons kept.
                String[] event = parts[1].split("[:=]", 3);
                PusherServer.send(event[0], event[1], event[2]);
                // Waits for the app's handling of the event on the main thread and AsyncTask's
                // pool before run settles and shows the screen.
                waitForBackgroundWork();
                break;
            case "ended":
                slotEnded(parts[1]);
                waitForBackgroundWork();
                break;
            case "wait":
                waitForBackgroundWork();
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step + " (steps: click:id/NAME, click:TEXT,"
                        + " type:id/NAME=TEXT, pick:id/NAME=TEXT, date:YYYY-MM-DD, scroll, scroll:up, push:CHANNEL:EVENT=JSON,"
                        + " ended:SLOT, back, wait)");
        }
    }

    /**
     * Like search, but a missing view ends the run with an error naming the selector.
     */
    private View find(String selector) {
        View found = search(selector);
        if (found == null) {
            throw new IllegalArgumentException("no visible view " + selector);
        }
        return found;
    }

    /** By "id/name" (the view id's name) or by the text it shows: views on the screen first, then those laid out off it. */
    private View search(String selector) {
        // Two passes mean a match with a visible rectangle wins over an identical one scrolled out
        // of view.
        for (boolean onScreen : new boolean[] {true, false}) {
            for (View view : views(onScreen)) {
                // Text compares the trimmed shown text exactly, case included. Within a pass the
                // first match in views() order wins, so windows over the activity beat the
                // activity.
                if (selector.startsWith("id/") ? selector.substring(3).equals(idName(view))
                        : view instanceof TextView && selector.equals(((TextView) view).getText().toString().trim())) {
                    return view;
                }
            }
        }
        return null;
    }

    /** Like a tap on a link: runs the ClickableSpan whose text is this in a shown TextView, if there is one. */
    private boolean clickSpan(String text) {
        // Uses views(false), so links in TextViews laid out off the screen can be run too; the
        // first matching span in view order wins.
        for (View view : views(false)) {
            CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : null;
            if (shown instanceof Spanned) {
                Spanned spanned = (Spanned) shown;
                for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
                    // The text the span covers must equal the step's text exactly, not merely
                    // contain it.
                    if (text.equals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString())) {
                        span.onClick(view);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The shown views, those of the windows over the activity first; with onScreen, only those with a visible rectangle
     * on the screen.
     */
    private List<View> views(boolean onScreen) {
        // Window views are collected before the activity's decor view, so searches reach a popup's
        // or dialog's views first.
        List<View> views = new ArrayList<>();
        for (View window : overWindows()) {
            collect(window, onScreen, views);
        }
        collect(current().getWindow().getDecorView(), onScreen, views);
        return views;
    }

    /** The windows over the current activity, the top one first: its shown popups (PopupWindow), then a showing dialog. */
    private List<View> overWindows() {
        List<View> windows = new ArrayList<>();
        // Robolectric's window manager records every added window view. Only shown popup decor
        // views of the current activity are kept, each inserted at the front, so the last added
        // comes first.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(current().getWindowManager())).getViews()) {
            if (window.getClass().getName().endsWith("PopupDecorView") && window.isShown() && window.getContext() == current()) {
                windows.add(0, window);
            }
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            // Only the latest dialog is considered, and only while it shows; it goes after the
            // popups.
            windows.add(dialog.getWindow().getDecorView());
        }
        return windows;
    }

    private static void collect(View view, boolean onScreen, List<View> views) {
        // A view that is not shown is skipped with its whole subtree. With onScreen, so is a view
        // whose rectangle is clipped away entirely, so children of a clipped parent are never
        // reached.
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), onScreen, views);
            }
        }
    }

    /**
     * Like a tap: the nearest clickable view on the way up from the view (which does nothing if it is disabled), else
     * the list item that holds it.
     */
    private void click(View view) {
        // Climbs parents from the view. The first clickable view gets the click. If an AdapterView
        // parent comes first, the list's child is clicked as an item instead.
        for (View v = view; v != null; ) {
            ViewParent parent = v.getParent();
            if (v.isClickable()) {
                if (v.isEnabled()) {
                    v.performClick();
                } else {
                    notes.append("disabled: the tap does nothing\n");
                }
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                // v is the list's direct child here, so getPositionForView gives its adapter
                // position.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        // Reached when neither a clickable ancestor nor a list holds the view; the view's own
        // performClick still runs any click listener it has.
        view.performClick();
    }

    /**
     * Like a swipe: scrolls the first list or scroll view on the screen that can scroll that way (down 1, up -1) by its
     * height, with its scroll listeners running and the rows it brings in laid out.
     */
    private void scroll(int direction) {
        for (View view : views(true)) {
            if (view.canScrollVertically(direction)) {
                // One full view height, so a list 800 pixels high moves by 800 down or -800 up.
                int by = direction * view.getHeight();
                // RecyclerView and AbsListView have their own scroll calls, which run their scroll
                // listeners and lay out rows brought in; plain View.scrollBy only shifts the
                // content.
                if (view instanceof RecyclerView) {
                    ((RecyclerView) view).scrollBy(0, by);
                } else if (view instanceof AbsListView) {
                    ((AbsListView) view).scrollListBy(by);
                } else {
                    view.scrollBy(0, by);
                }
                return;
            }
        }
        // Reported with the next screen rather than thrown, so the run goes on.
        notes.append("nothing on the screen scrolls that way\n");
    }

    /**
     * Once back or finish has removed the last activity, any step that needs the screen throws
     * here.
     */
    private Activity current() {
        if (stack.isEmpty()) {
            throw new IllegalStateException("the app has no activity left");
        }
        return stack.peek().get();
    }

    /**
     * Only the most recently created dialog is looked at, so an older dialog still showing beneath
     * it is not found.
     */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws ClassNotFoundException {
        // Only intents with a component reach here, and the class is loaded by the component's
        // name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK destroys the whole stack before the new activity starts.
        // Otherwise the old top is paused and stopped but kept, to be restarted when the one above
        // it finishes. No other flag is read.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.pop().pause().stop().destroy();
            }
        } else if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        // setup() takes the new activity through create, start and resume to visible, so it is on
        // top and laid out.
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * Runs what is due on the main thread, then does the host's part: starts what was started, notes what was started
     * outside the app (a gallery or camera answers with -Dpicture), drops what finished and hands on its result.
     */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Passes repeat until one changes nothing, since starting or finishing one activity can
        // start or finish another.
        for (boolean changed = true; changed; ) {
            // Due main-thread tasks run first, so what the app posted has happened before the
            // started intents are read.
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Intent service;
            // Services are taken in the order started; one without a component is only noted.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                if (service.getComponent() == null) {
                    notes.append("service started outside the app: ").append(service.toUri(0)).append('\n');
                } else {
                    startService(service);
                }
                changed = true;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // Reads the record the current activity kept of this start. A plain startActivity
                // is recorded with request code -1, so only starts made for a result later get a
                // result.
                int request = shadowOf(current()).getNextStartedActivityForResult().requestCode;
                if (next.getComponent() == null) {
                    // Intents to other apps go only to notes; pictureTo may add how it answered
                    // before the line ends.
                    notes.append("started outside the app: ").append(next.toUri(0));
                    pictureTo(next, request);
                    notes.append('\n');
                } else {
                    start(next);
                    if (request >= 0) {
                        // Kept under the new activity, so its result goes to the activity beneath
                        // it when it finishes.
                        forResult.put(current(), next);
                    }
                }
                changed = true;
            }
            // Iterates over a copy, since finished controllers are removed from stack inside the
            // loop.
            for (ActivityController<? extends Activity> controller : stack.toArray(new ActivityController[0])) {
                if (controller.get().isFinishing()) {
                    boolean top = controller == stack.peek();
                    // Only the top was resumed, so only it is paused and stopped before destroy;
                    // those beneath are already stopped.
                    stack.remove(controller);
                    (top ? controller.pause().stop() : controller).destroy();
                    Activity done = controller.get();
                    // The activity beneath is restarted, gets the result while not yet resumed,
                    // then is resumed, so its result arrives before its onResume as on a device.
                    if (top && !stack.isEmpty()) {
                        stack.peek().restart();
                        if (forResult.containsKey(done)) {
                            shadowOf(current()).receiveResult(forResult.remove(done), shadowOf(done).getResultCode(),
                                    shadowOf(done).getResultIntent());
                        }
                        stack.peek().resume();
                    }
                    changed = true;
                }
            }
        }
    }

    /**
     * With -Dpicture=FILE, answers a gallery's pick with the file's URI and a camera's capture with the picture in the
     * extra "data", as those apps do.
     */
    private void pictureTo(Intent intent, int request) throws Exception {
        // Answers only requests made for a result (code 0 or more) and only a camera capture or a
        // GET_CONTENT pick; anything else stays unanswered.
        String file = System.getProperty("picture");
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
        if (file != null && request >= 0 && (camera || Intent.ACTION_GET_CONTENT.equals(intent.getAction()))) {
            // The camera's answer carries the decoded Bitmap itself in the data extra; the
            // gallery's carries a file URI.
            shadowOf(current()).receiveResult(intent, Activity.RESULT_OK, camera
                    ? new Intent().putExtra("data", BitmapFactory.decodeStream(new FileInputStream(file)))
                    : new Intent().setData(Uri.fromFile(new File(file))));
            notes.append(", answered with ").append(file);
        }
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) throws ClassNotFoundException {
        Class<? extends android.app.Service> type =
                (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
        // The service is created, then given onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** Until the main thread and AsyncTask's pool have been idle for half a second, at most 15 seconds. */
    private void waitForBackgroundWork() throws InterruptedException {
        // Cast to read the pool's active count and queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15000;
        // Each pass moves the main looper's clock 100 ms, checks idleness, then sleeps 100 ms of
        // real time for pool threads. Five idle passes in a row end the wait; a busy pass resets
        // the count to 0. The 15000 ms deadline ends it regardless.
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && pool.getActiveCount() == 0
                    && pool.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(100);
        }
    }

    private void show(int n, String step) throws Exception {
        // Header such as == 3. click:id/ok ==, with 0 for the start screen.
        StringBuilder out = new StringBuilder("\n== " + n + ". " + step + " ==\n");
        if (stack.isEmpty()) {
            // With no activity left there is nothing to draw; notes stay kept for a later screen.
            print(out.append("(the app has closed)"));
            return;
        }
        Activity activity = current();
        out.append("activity: ").append(activity.getClass().getName()).append('\n');
        View root = activity.getWindow().getDecorView();
        List<View> windows = overWindows();
        // Two-digit names such as 03.png keep the files in step order up to step 99.
        File png = new File(screens, String.format("%02d.png", n));
        savePng(root, windows, png);
        texts(root, out);
        // windows is top first, so counting down prints the lowest window first, after the
        // activity, in the order they lie on screen.
        for (int i = windows.size() - 1; i >= 0; i--) {
            out.append(windows.get(i).getClass().getName().endsWith("PopupDecorView") ? "popup:\n" : "dialog:\n");
            texts(windows.get(i), out);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // ShadowToast keeps the latest toast, so comparing with lastToast stops it repeating on
        // every later screen.
        if (toast != null && !toast.equals(lastToast)) {
            out.append("toast: \"").append(toast).append("\"\n");
            lastToast = toast;
        }
        out.append(notes);
        // Cleared once printed, so each note appears under the step it belongs to.
        notes.setLength(0);
        print(out.append("screen: ").append(png.getAbsolutePath()));
    }

    /** To the test's output and to target/screens/screens.txt, which Maven's quiet mode leaves readable. */
    private void print(CharSequence text) throws Exception {
        System.out.println(text);
        report.append(text).append('\n');
        // The whole report is rewritten rather than appended, so screens.txt is complete even if a
        // later step throws.
        try (OutputStream out = new FileOutputStream(new File(screens, "screens.txt"))) {
            out.write(report.toString().getBytes("UTF-8"));
        }
    }

    /** The texts of the views with a visible rectangle on the screen. */
    private static void texts(View root, StringBuilder out) {
        List<View> views = new ArrayList<>();
        // Same rule as the first pass of search: only views with a visible rectangle.
        collect(root, true, views);
        for (View view : views) {
            if (!(view instanceof TextView)) {
                continue;
            }
            TextView text = (TextView) view;
            String shown = text.getText().toString().trim();
            // An empty field shows its hint, marked (hint), so empty inputs still appear.
            if (shown.isEmpty() && text.getHint() != null) {
                shown = "(hint) " + text.getHint();
            }
            if (!shown.isEmpty()) {
                String id = idName(view);
                // Line breaks print as \n so each view takes one line; views without an id name
                // print as -.
                out.append("  ").append(id == null ? "-" : "id/" + id).append(" ").append(view.getClass().getSimpleName())
                        .append(": \"").append(shown.replace("\n", "\\n")).append("\"\n");
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            // The lookup throws when the id has no resource entry, as with ids made at run time;
            // such views print without an id.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Lays the screen out at its size and draws it, with the windows over it (the top one first) centred on top. */
    private static void savePng(View root, List<View> windows, File file) throws Exception {
        // The qualifiers w360dp-h640dp at xhdpi give a display of 720 x 1280 pixels.
        android.util.DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // A measure and layout at exactly the display size make the picture match the screen
        // whatever layout the activity last had.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            // Windows are measured at most the screen size, so a dialog keeps its own wrapped
            // size; they are drawn from the bottom one up.
            window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            // A translucent black wash dims everything drawn so far under each window; with two
            // windows the lower one is dimmed twice.
            canvas.drawColor(0x99000000);
            canvas.save();
            // Centring shifts a 600-pixel-wide window on the 720-pixel screen by 60 pixels; popups
            // are centred too, not placed at an anchor. save and restore undo the shift for the
            // next window.
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
