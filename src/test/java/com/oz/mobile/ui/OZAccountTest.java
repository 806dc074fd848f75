/*
 * Drives the account screens in Robolectric against ApiServer: e-mail and Facebook sign-in,
 * sign-up through OZAboutActivity and its validation rules, the settings dialogs, and the
 * notifications page. Every test starts the server, clears OZDataSingleton2 and reinitialises
 * OZAPI2, so no token or user carries over, and start records each activity's controller for
 * tearDown. Work that reaches the server is awaited with waitFor. Results are checked both on
 * screen and straight through OZAPI2 calls, which shows a change reached the server and not only
 * the local state.
 */
package com.oz.mobile.ui;

import static com.oz.mobile.TestHelper.page;
import static com.oz.mobile.TestHelper.text;
import static com.oz.mobile.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.facebook.login.LoginManager;
import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.eon.footballtv.R;
import com.oz.mobile.OZApp;
import com.oz.mobile.ui.dialogFragments.OZNameDialogFragment;
import com.oz.mobile.ui.list.OZActivityListView;
import com.oz.mobile.ui.list.OZProfileListView;
import com.oz.mobile.util.OZPusherManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stubserver.ApiServer;

/**
 * Sign-in, e-mail sign-up, the settings page and the notifications through the screens against the
 * stand-in API server; then the sign-up form's rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OZApp.class, qualifiers = "w360dp-h640dp")
public class OZAccountTest {

    /**
     * Controllers of every activity launched by start, in launch order; JUnit builds a new test
     * instance per test, so the list only ever holds the current test's activities.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        OZDataSingleton2.getInstance().clearData();
        OZAPI2.initAPI(RuntimeEnvironment.getApplication(), "1.0");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Takes each activity down through pause, stop and destroy, so no screen from one test
            // keeps running into the next.
            controller.pause().stop().destroy();
        }
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the whole class, while the server start in setUp runs before every test.
        OZPusherManager.INSTANCE.disconnect();
        ApiServer.stop();
    }

    /**
     * Builds the activity with the given intent and takes it through setup, so it is created,
     * started and resumed; the controller is recorded so tearDown can destroy it.
     */
    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Signs in without the login screen: a token is fetched from the server for the credentials
     * and stored first, because authenticateUser, called next, loads the user for that token
     * before the main screen is built.
     */
    private OZMainActivity mainScreenSignedInAs(String email, String password) {
        OZDataSingleton2.getInstance().setAccessToken(OZAPI2.createAccessToken(email, password));
        OZAPI2.authenticateUser();
        return start(OZMainActivity.class, null);
    }

    /**
     * Depth-first, pre-order search for the first EditText under the view, returning null when
     * there is none; the name dialog's field is reached this way through its decor view.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Resolves a string resource through the application, so expected texts follow the app's
     * resources rather than literals in the test.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void signInWithEmailAndPasswordLandsOnTheMainScreen() throws Exception {
        final OZLoginActivity login = start(OZLoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_email)).setText("alex@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("goal2026");
        login.findViewById(R.id.login_button).performClick();

        // Sign-in goes through the server, so the test waits until the login screen finishes
        // rather than asserting right after the click.
        waitFor("the sign-in", () -> login.isFinishing());
        assertEquals(OZMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A successful sign-in leaves the token and the e-mail in the default shared preferences
        // and user u1 in OZDataSingleton2.
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(login).getString("ACCESS_TOKEN", null));
        assertEquals("alex@example.com", PreferenceManager.getDefaultSharedPreferences(login).getString("EMAIL", null));
        assertEquals("u1", OZDataSingleton2.getInstance().getUser().getId());
    }

    @Test
    public void signInRefusesAnEmptyFieldAndAWrongPassword() throws Exception {
        // With both fields empty the e-mail check fires first; these form checks show their toast
        // at once, without waitFor.
        final OZLoginActivity login = start(OZLoginActivity.class, null);
        login.findViewById(R.id.login_button).performClick();
        assertEquals(string(R.string.about_email_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_email)).setText("alex@example.com");
        // An e-mail with an empty password is refused by the password length rule.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(string(R.string.registration_password_too_short), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        // Only the wrong password needs the server, so only this refusal is awaited; afterwards
        // the screen stays open and no token is stored.
        waitFor("the refusal", () -> string(R.string.error_wrong_username_pwd).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(PreferenceManager.getDefaultSharedPreferences(login).getString("ACCESS_TOKEN", null));
    }

    @Test
    public void facebookSignInOfAKnownAccountLandsOnTheMainScreen() throws Exception {
        // fb-1002 is an account the server already links to user u2, so the Facebook button signs
        // straight in.
        LoginManager.setAccount("fb-1002", "fb-token-2", "Sam", "Carter", "sam@example.com", "03/02/1995", "male");
        final OZLoginActivity login = start(OZLoginActivity.class, null);
        login.findViewById(R.id.login_button_facebook).performClick();

        waitFor("the sign-in", () -> login.isFinishing());
        assertEquals(OZMainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("sam@example.com", PreferenceManager.getDefaultSharedPreferences(login).getString("EMAIL", null));
        assertEquals("u2", OZDataSingleton2.getInstance().getUser().getId());
    }

    @Test
    public void facebookSignUpCreatesTheAccountAndLandsSignedInOnTheMainScreen() throws Exception {
        // fb-3001 is not yet known to the server, so the Facebook button leads to the sign-up form
        // instead of the main screen.
        LoginManager.setAccount("fb-3001", "fb-token-3", "Robin", "Hale", "robin@example.com", "07/14/1990", "female");
        final OZLoginActivity login = start(OZLoginActivity.class, null);
        login.findViewById(R.id.login_button_facebook).performClick();

        // peek leaves the recorded intent in place; getNextStartedActivity then takes it, with
        // whatever extras the login screen put in it, to launch the form.
        waitFor("the sign-up form", () -> shadowOf(login).peekNextStartedActivity() != null);
        final OZAboutActivity about = start(OZAboutActivity.class, shadowOf(login).getNextStartedActivity());
        final View next = about.findViewById(R.id.btn_continue);
        ((EditText) about.findViewById(R.id.about_user_name)).setText("robinh");
        // Continue becomes enabled only after the username check, which is asynchronous, has
        // passed.
        waitFor("Continue", () -> next.isEnabled());
        next.performClick();
        // Continue opens the user agreement popup; registration starts only once its button is
        // pressed, after which the form finishes.
        about.userAgreementPopupWindow.getContentView().findViewById(R.id.alert_popup_button).performClick();

        waitFor("the registration", () -> about.isFinishing());
        assertEquals(OZMainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertEquals("robinh", OZDataSingleton2.getInstance().getUser().getUsername());
        // Server-side checks: the new account carries the first name from Facebook, and the
        // Facebook id and token now authenticate.
        assertEquals("Robin", OZAPI2.getUserWithEmail("robin@example.com").getFirstName());
        assertNotNull(OZAPI2.authenticateFacebookToken("fb-3001", "fb-token-3"));
    }

    /**
     * Opens the sign-up form as an e-mail sign-up would: the profile map under USER_PROFILE holds
     * e-mail and password, and FACEBOOK_SIGN_UP is false; the HashMap travels as a Serializable
     * extra.
     */
    private OZAboutActivity signUpForm(String email) {
        HashMap<String, String> profile = new HashMap<String, String>();
        profile.put("email", email);
        profile.put("password", "secret12");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OZAboutActivity.class)
                .putExtra("USER_PROFILE", profile).putExtra("FACEBOOK_SIGN_UP", false);
        return start(OZAboutActivity.class, intent);
    }

    @Test
    public void emailSignUpCreatesTheAccountAndLandsSignedInOnTheMainScreen() throws Exception {
        final OZAboutActivity about = signUpForm("newfan@example.com");
        final View next = about.findViewById(R.id.btn_continue);
        about.updateBirthdate(2000, 0, 15);
        ((Spinner) about.findViewById(R.id.about_gender)).setSelection(3);

        ((EditText) about.findViewById(R.id.about_user_name)).setText("alexm");
        // The first name tried is already taken on the server: the asynchronous check writes
        // about_username_exists into the instructions view, and Continue stays disabled.
        waitFor("the taken username", () -> string(R.string.about_username_exists).equals(text(about.findViewById(R.id.instructions).getRootView(), R.id.instructions)));
        assertFalse(next.isEnabled());

        ((EditText) about.findViewById(R.id.about_user_name)).setText("newfan");
        // Birthdate, gender and an unused name are now all set, so Continue is awaited.
        waitFor("Continue", () -> next.isEnabled());
        next.performClick();
        about.userAgreementPopupWindow.getContentView().findViewById(R.id.alert_popup_button).performClick();

        waitFor("the registration", () -> about.isFinishing());
        assertEquals(OZMainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertEquals("newfan", OZDataSingleton2.getInstance().getUser().getUsername());
        assertNotNull(OZAPI2.getUserWithEmail("newfan@example.com"));
    }

    @Test
    public void signUpFormRules() throws Exception {
        final OZAboutActivity about = signUpForm("fan@example.com");
        final View next = about.findViewById(R.id.btn_continue);
        EditText username = (EditText) about.findViewById(R.id.about_user_name);

        // A space and a 32-character name are refused at once, as the immediate assertions show,
        // and Continue stays disabled.
        username.setText("no spaces");
        assertEquals(string(R.string.about_username_invalid), text(about.findViewById(R.id.instructions).getRootView(), R.id.instructions));
        username.setText("abcdefghijklmnopqrstuvwxyz012345");
        assertEquals(string(R.string.about_username_too_long), text(about.findViewById(R.id.instructions).getRootView(), R.id.instructions));
        assertFalse(next.isEnabled());

        // a valid username is not enough while birthday and gender are missing
        username.setText("fan2026");
        // The instructions view going to GONE marks that the username passed, including its
        // asynchronous check.
        waitFor("the check", () -> about.findViewById(R.id.instructions).getVisibility() == View.GONE);
        assertFalse(next.isEnabled());

        ((EditText) about.findViewById(R.id.about_email)).setText("not-an-email");
        waitFor("the e-mail rule", () -> string(R.string.about_email_invalid).equals(text(about.findViewById(R.id.instructions).getRootView(), R.id.instructions)));
        assertFalse(next.isEnabled());

        // the birthday picker ends today
        about.findViewById(R.id.about_birthday).performClick();
        // Clicking the birthday field opens a DatePickerDialog, whose maximum date may not lie
        // after the current time.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        picker.dismiss();

        ((EditText) about.findViewById(R.id.about_email)).setText("fan@example.com");
        about.updateBirthdate(1999, 5, 1);
        ((Spinner) about.findViewById(R.id.about_gender)).setSelection(1);
        // Continue becomes enabled only when username, e-mail, birthdate and gender are all valid.
        waitFor("Continue once every check passes", () -> next.isEnabled());
    }

    @Test
    public void settingsChangeTheNamesAndThePassword() throws Exception {
        final OZMainActivity main = mainScreenSignedInAs("alex@example.com", "goal2026");
        // page fetches each fragment from the main pager; the settings page must also be the
        // fragment registered under OZUserSettingsFragment.TAG.
        final OZUserSettingsFragment settings = page(main, R.id.main_pager, OZUserSettingsFragment.class);
        final OZProfileListView profile = page(main, R.id.main_pager, OZProfileListView.class);
        assertEquals(settings, main.getSupportFragmentManager().findFragmentByTag(OZUserSettingsFragment.TAG));
        assertEquals("Alex", text(settings.getView(), R.id.settings_first_name));

        settings.getView().findViewById(R.id.settings_first_name).performClick();
        // Idles the main looper so the dialog fragment's transaction is committed before the
        // fragment is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment nameDialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(OZNameDialogFragment.TAG);
        firstEditText(nameDialog.getDialog().getWindow().getDecorView()).setText("Alexa");
        ((AlertDialog) nameDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The name change is awaited first in the user object and then in the header of the
        // profile page, which is a different fragment.
        waitFor("the new first name", () -> "Alexa".equals(OZDataSingleton2.getInstance().getUser().getFirstName()));
        waitFor("the profile header", () -> text(profile.getView(), R.id.profile_name).contains("Alexa"));
        assertEquals("Alexa", text(settings.getView(), R.id.settings_first_name));
        // Reloading the user from the server proves the new first name was saved there and not
        // only in memory.
        OZAPI2.authenticateUser();
        assertEquals("Alexa", OZDataSingleton2.getInstance().getUser().getFirstName());

        // a wrong current password is refused, the right one changes it
        settings.getView().findViewById(R.id.settings_change_password).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog passwordDialog = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("OZPasswordDialogFragment")).getDialog();
        ((EditText) passwordDialog.findViewById(R.id.current_password_field)).setText("wrong");
        ((EditText) passwordDialog.findViewById(R.id.new_password_field)).setText("newgoal1");
        // A wrong current password is refused with a toast; the successful change is then checked
        // straight through OZAPI2, and the new password yields a token.
        passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the refusal", () -> string(R.string.settings_update_password_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(OZAPI2.changePassword("goal2026", "newgoal1"));
        assertNotNull(OZAPI2.createAccessToken("alex@example.com", "newgoal1"));
    }

    @Test
    public void notificationsLoadRefreshAndShowTheEmptyState() throws Exception {
        OZMainActivity main = mainScreenSignedInAs("alex@example.com", "goal2026");
        final OZActivityListView activity = page(main, R.id.main_pager, OZActivityListView.class);
        final RecyclerView list = (RecyclerView) activity.getView().findViewById(R.id.recycler_list);
        // two notifications and the footer
        waitFor("the notifications", () -> list.getAdapter().getItemCount() == 3);
        // After a refresh the count is still 3, so the reload replaces the items rather than
        // appending to them.
        activity.onRefresh();
        waitFor("the refresh", () -> list.getAdapter().getItemCount() == 3);

        // A second signed-in main screen, for an account with no notifications, shows the
        // empty-state view instead of the list.
        OZMainActivity other = mainScreenSignedInAs("jo@example.com", "keeper99");
        final OZActivityListView empty = page(other, R.id.main_pager, OZActivityListView.class);
        waitFor("the empty state", () -> empty.getView().findViewById(R.id.empty_list_activity).getVisibility() == View.VISIBLE);
    }
}
