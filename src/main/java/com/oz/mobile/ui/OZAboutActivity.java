/*
 * Drives the profile form from intent data to a registered, signed-in user. Edits to the username,
 * email, birthday and gender fields call updateContinueButtonState, which checks the username
 * locally and then runs OZUserDataTask to check server availability and the remaining fields,
 * enabling Continue only when all pass. Continue locks the UI and shows the agreement popup.
 * Confirming posts an OZRegisterEvent back to this activity, which stamps termsAgreedAt and starts
 * RegisterTask or RegisterFacebookTask. Those tasks share userProfile, termsAgreedAt and
 * errorMessage with the UI code and, on success, replace the task stack with OZMainActivity.
 */
package com.oz.mobile.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.query.ViewQuery;
import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.api.OZResponseData;
import com.oz.api.data.User;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZRegisterEvent;
import com.oz.mobile.task.OZCollectListTask;
import com.oz.mobile.ui.components.OZAlertPopupWindow;
import com.oz.mobile.ui.components.OZEditText;
import com.oz.mobile.util.OZNetworkMonitor;
import com.oz.mobile.util.OZUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Profile-completion screen shown after sign-up. It collects username, email, birthday and gender
 * into userProfile, checks them against the server, and registers the user once the user agreement
 * is confirmed. It registers with EventBus in onCreate and unregisters after a successful
 * registration or when the screen is destroyed.
 */
public class OZAboutActivity extends OZBaseActivity implements View.OnTouchListener {

    final static String TAG = OZAboutActivity.class.getSimpleName();

    /**
     * Holds the chosen birthday; it seeds the date picker, so reopening the picker shows the last
     * chosen date.
     */
    Calendar myCalendar = Calendar.getInstance();
    TextView birthday;
    /**
     * This empty map is replaced in onCreate by the USER_PROFILE extra, which becomes the one map
     * that validation and both register tasks read and write.
     */
    HashMap<String, String> userProfile = new HashMap<String, String>();
    private OZEditText username;
    private OZEditText email;
    /**
     * Picks the register path and whether birthday is prefilled from the profile; onCreate reads
     * it from FACEBOOK_SIGN_UP, where true is the default when the extra is absent.
     */
    private boolean facebookSignUp = true;
    ViewQuery aQuery;
    String facebookToken;
    String errorMessage;
    /**
     * Set only when the incoming profile has no recognised gender; while false, a spinner choice
     * updates userProfile but does not rerun validation.
     */
    boolean update = false;
    /**
     * Starts false so that the first email text change is not validated; every later change is.
     */
    boolean updateUsername = false;
    String instructions;
    TextView instructionsTextView;
    /**
     * Stays null until the agreement is confirmed; both register paths return failure while it is
     * null.
     */
    String termsAgreedAt;

    private PopupWindow popupWindow;
    /**
     * Kept as a field so onBackPressed can close the popup that Continue opened.
     */
    OZAlertPopupWindow userAgreementPopupWindow;

    private Typeface fontRegular;
    private Typeface fontSemiBoldCondensed;

    /**
     * The order matters: fonts and extras must be loaded before initView, which uses both, and
     * userProfile must come from the intent, because initView dereferences it. Registration with
     * EventBus comes last so no OZRegisterEvent arrives before the views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_yourself);

        fontRegular = Typeface.createFromAsset(getAssets(), getString(R.string.font_regular));
        fontSemiBoldCondensed = Typeface.createFromAsset(getAssets(), getString(R.string.font_semi_bold_condensed));

        // The USER_PROFILE extra is required; if it is missing, userProfile becomes null and
        // initView fails at its first lookup.
        userProfile = (HashMap<String, String>) getIntent().getSerializableExtra("USER_PROFILE");
        facebookToken = getIntent().getStringExtra("FACEBOOK_TOKEN");
        facebookSignUp = getIntent().getBooleanExtra("FACEBOOK_SIGN_UP", true);

        View masterView_about = findViewById(R.id.activity_root);
        masterView_about.setOnTouchListener(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.white_toolbar);
        toolbar.setTitle("");
        TextView toolbarTitle = ((TextView)toolbar.findViewById(R.id.toolbar_title));
        toolbarTitle.setTypeface(fontSemiBoldCondensed);
        toolbarTitle.setText(getString(R.string.about_yourself_header));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.topbar_back);

        //TextViews
        instructionsTextView = (TextView) findViewById(R.id.instructions);

        // initView and setFont select views through aQuery, so it must exist before initView runs.
        aQuery = new ViewQuery(this);
        initView();

        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // This subscription is what lets the agreement popup trigger onEvent and, through it,
        // registration.
        EventBus.getDefault().register(this);
    }

    /**
     * Checks registration first because a successful register task has already unregistered before
     * finish, and a second unregister is avoided.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back first closes the agreement popup and restores input, which Continue disabled; only when
     * no popup is showing does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (userAgreementPopupWindow != null) {
            if (userAgreementPopupWindow.isShowing()) {
                userAgreementPopupWindow.dismiss();
                OZUtils.enableUiInteraction(getWindow());
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Wires every input to updateContinueButtonState, either directly or through OZUserDataTask,
     * so that Continue starts disabled and is enabled only by a passing check.
     */
    private void initView() {
        birthday = (TextView) findViewById(R.id.about_birthday);
        username = (OZEditText) findViewById(R.id.about_user_name);
        username.addTextChangedListener(usernameTextWatcher);

        email = (OZEditText) findViewById(R.id.about_email);
        email.addTextChangedListener(emailTextWatcher);

        aQuery.id(R.id.about_birthday)
                .typeface(fontRegular)
                .clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthday.setTextColor(getResources().getColor(R.color.black));
                DatePickerDialog dialog = new DatePickerDialog(OZAboutActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                // Caps the picker at the current moment, so a future birthday cannot be chosen.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
            }
        });

        // Runs before the email prefill below, so a profile birthday is formatted into the field
        // and the profile before any validation reads them.
        if (facebookSignUp) {
            initViewWithFacebookInfo();
        }

        // The literal string "null" is treated like a missing value, so that text never appears in
        // the email field.
        String userEmail = userProfile.get("email");
        if (userEmail != null && !userEmail.equals("") && !userEmail.equals("null")) {
            email.setText(userProfile.get("email"));
        }

        setFont();
        initGenderSpinner();

        username.setOnFocusChangeListener(new OZOnFocusListener());
        email.setOnFocusChangeListener(new OZOnFocusListener());

        aQuery.id(R.id.btn_continue).enabled(false);
        aQuery.id(R.id.btn_continue)
                .typeface(fontSemiBoldCondensed)
                .clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input stays disabled until the popup is dismissed by back, or until a register
                // attempt fails or is skipped for lack of network.
                OZUtils.disableUiInteraction(getWindow());
                showUserAgreementPopup();
            }
        });
    }

    /**
     * Expects the profile birthday as month, separator, day, separator, four-digit year. For
     * example, "07/15/1990" gives month 6 (Calendar is zero-based), day 15 and year 1990. A
     * shorter or non-numeric value throws from substring or parseInt.
     */
    private void initViewWithFacebookInfo() {
        String facebookBirthday = userProfile.get("birthday");
        if (facebookBirthday != null && !facebookBirthday.equals("") && !facebookBirthday.equals("null")) {
            int month = Integer.parseInt(facebookBirthday.substring(0, 2)) - 1;
            int day = Integer.parseInt(facebookBirthday.substring(3, 5));
            int year = Integer.parseInt(facebookBirthday.substring(6, 10));
            updateBirthdate(year, month, day);
            updateContinueButtonState();
        }
    }

    /**
     * Maps the stored gender to a spinner position and writes the sentinel "invalid gender" when
     * the gender is missing or unknown. That sentinel keeps Continue disabled in OZUserDataTask
     * until the user picks a value.
     */
    private void initGenderSpinner() {
        Spinner spinner = (Spinner) findViewById(R.id.about_gender);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.gender_spinner_strings, R.layout.spinner_gender_items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(new NothingSelectedSpinnerAdapter(adapter, R.layout.contact_spinner_row_nothing_selected, this));

        // The adapter wrapper shifts the choices by one position, so female, male and other are
        // selected at 1, 2 and 3, which matches the position - 1 switch below.
        if (userProfile.get("gender") != null) {

            switch (userProfile.get("gender")) {
                case "female":
                    spinner.setSelection(1);
                    break;
                case "male":
                    spinner.setSelection(2);
                    break;
                case "other":
                    spinner.setSelection(3);
                    break;
                
                // Any other value, such as an empty string, counts as no gender and turns on
                // revalidation for spinner changes.
                default:
                    update = true;
                    userProfile.put("gender", "invalid gender");
            }
        } else {
            update = true;
            userProfile.put("gender", "invalid gender");
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Subtracting one undoes the shift. For example, position 2 gives case 1, which
                // stores "male". Position 0 goes to default and leaves the stored gender
                // unchanged.
                switch (position - 1) {
                    case 0:
                        userProfile.put("gender", "female");
                        if (update) {
                            updateContinueButtonState();
                            update = true;
                        }
                        break;
                    case 1:
                        userProfile.put("gender", "male");
                        if (update) {
                            updateContinueButtonState();
                            update = true;
                        }
                        break;
                    case 2:
                        userProfile.put("gender", "other");
                        if (update) {
                            updateContinueButtonState();
                            update = true;
                        }
                        break;
                    
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //Birthday field
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        // Stores the date and then revalidates, so picking a birthday can enable Continue once the
        // other fields already pass.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            updateBirthdate(year, monthOfYear, dayOfMonth);
            updateContinueButtonState();
        }
    };

    /**
     * Keeps two forms of the date. The field shows dd-MM-yyyy in the default locale, so (1990, 2,
     * 5) displays "05-03-1990", which is 10 characters, the length OZUserDataTask checks.
     * userProfile gets the form from OZUtils.dateToISO, which is the value sent on registration.
     */
    final void updateBirthdate(int year, int monthOfYear, int dayOfMonth) {
        myCalendar.set(Calendar.YEAR, year);
        myCalendar.set(Calendar.MONTH, monthOfYear);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

        birthday.setText(sdf.format(myCalendar.getTime()));

        // The register calls send this profile value, not the displayed text.
        userProfile.put("birthday", OZUtils.dateToISO(myCalendar.getTime()));
    }

    private void setFont() {
        aQuery.id(R.id.about_gender).typeface(fontSemiBoldCondensed);
        aQuery.id(R.id.username_information).typeface(fontRegular);
        aQuery.id(R.id.about_user_name).typeface(fontRegular);
        aQuery.id(R.id.title_gender).typeface(fontSemiBoldCondensed);
        aQuery.id(R.id.title_username).typeface(fontSemiBoldCondensed);
        aQuery.id(R.id.title_email).typeface(fontSemiBoldCondensed);
        aQuery.id(R.id.about_email).typeface(fontRegular);
        aQuery.id(R.id.title_birthday).typeface(fontSemiBoldCondensed);

    }

    //Update Continue Button State
    final void updateContinueButtonState() {
        // The first, local stage of validation. The username must be 1 to 30 ASCII letters or
        // digits; for example, "joe_99" fails the pattern and shows the invalid message. Only a
        // passing username reaches the server check in OZUserDataTask, which then decides whether
        // Continue is enabled.
        boolean correctInfo;
        String userName = aQuery.id(R.id.about_user_name).getText().toString();

        if (userName.isEmpty()) {
            instructions = getString(R.string.about_username_too_short);
            correctInfo = false;
        } else if (userName.length() > 30) {
            instructions = getString(R.string.about_username_too_long);
            correctInfo = false;
        } else if (Pattern.matches("^[A-Za-z0-9]+$", userName)) {
            correctInfo = true;
        } else {
            aQuery.id(R.id.instructions).text(getString(R.string.about_username_invalid));
            instructions = getString(R.string.about_username_invalid);
            correctInfo = false;
        }

        // Each passing call starts its own OZUserDataTask, so Continue stays in its last state
        // until that task's onPostExecute runs.
        if (correctInfo) {
            new OZUserDataTask().execute();
        } else {
            instructionsTextView.setVisibility(View.VISIBLE);
            instructionsTextView.setText(instructions);
            aQuery.id(R.id.btn_continue).enabled(false);
        }
    }

    /**
     * Shows the message and posts a hide for five seconds later on a Handler bound to the calling
     * thread's looper; each call posts its own hide.
     */
    final void showErrorMessage(String message) {
        instructionsTextView.setVisibility(View.VISIBLE);
        instructionsTextView.setText(message);

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                instructionsTextView.setVisibility(View.GONE);
            }
        }, 5 * 1000);
    }

    /**
     * Revalidates when the username or email field loses focus, which catches edits made without a
     * later text change.
     */
    class OZOnFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                updateContinueButtonState();
            }
        }
    }

    /**
     * Email edits rerun the same check as the username, because the server lookup and email rules
     * live in OZUserDataTask.
     */
    private TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // updateUsername is still false on the first change, so that change is not validated;
            // afterwards every change is.
            if (start >= 0 && updateUsername) {
                updateContinueButtonState();
            }
            updateUsername = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Every username change revalidates, which starts a server lookup when the username passes the
     * local pattern.
     */
    private TextWatcher usernameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (start >= 0) {
                updateContinueButtonState();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The second stage of validation. The background step checks whether the username, then the
     * email, is already taken. onPostExecute then applies the rest of the rules in a fixed
     * priority and sets the Continue button and instructions.
     */
    class OZUserDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String username = aQuery.id(R.id.about_user_name).getText().toString();
            String email = aQuery.id(R.id.about_email).getText().toString();

            // An empty field skips its lookup; a non-null user from the API means the value is
            // taken.
            if (!username.isEmpty()) {
                User userByUsername = OZAPI2.getUserWithUsername(username);
                if (userByUsername != null) {
                    return "username_exists";
                }
            }
            if (!email.isEmpty()) {
                User userByEmail = OZAPI2.getUserWithEmail(email);
                if (userByEmail != null) {
                    return "email_exists";
                }
            }

            // An empty string means neither lookup found a user; onPostExecute goes on to the
            // local email, birthday and gender rules.
            return "";
        }

        @Override
        protected void onPostExecute(String errorCode) {
            super.onPostExecute(errorCode);
            boolean correct;
            String username = aQuery.id(R.id.about_user_name).getText().toString();
            String birthday = aQuery.id(R.id.about_birthday).getText().toString();
            String email = aQuery.id(R.id.about_email).getText().toString();

            // Only the first failing rule sets the message: a taken username, then an empty email,
            // an invalid format, a taken email, and finally birthday and gender.
            if (errorCode.equals("username_exists")) {
                correct = false;
                instructions = getString(R.string.about_username_exists);
            } else if (email.isEmpty()) {
                correct = false;
                instructions = getString(R.string.about_email_empty);
            } else if (!OZUtils.isValidEmail(email)) {
                correct = false;
                instructions = getString(R.string.about_email_invalid);
            } else if (errorCode.equals("email_exists")) {
                correct = false;
                instructions = getString(R.string.about_email_exists);
            } else if (birthday.length() == 10 && !userProfile.get("gender").equals("invalid gender")) {
                correct = true;
            } else {
                correct = false;
                instructions = "";
            }

            // userProfile receives the typed username and email only here, so registration sends
            // what passed the last successful check.
            if (correct) {
                userProfile.put("username", username);
                userProfile.put("email", email);
                instructionsTextView.setVisibility(View.GONE);
                aQuery.id(R.id.btn_continue).enabled(true);
            } else {
                // Missing birthday or gender yields an empty message, so the instructions are
                // hidden instead of shown as an error.
                if (instructions.length() > 0) {
                    showErrorMessage(instructions);
                } else {
                    instructionsTextView.setVisibility(View.GONE);
                }

                aQuery.id(R.id.btn_continue).enabled(false);
            }
        }
    }

    /**
     * Called through EventBus when the agreement is confirmed. It records the acceptance time,
     * which both register paths require, and then starts registration.
     */
    public void onEvent(OZRegisterEvent event) {
        termsAgreedAt = OZUtils.dateToISO(new Date());
        register();
    }

    /**
     * Without a network connection it shows a toast and restores the input disabled by Continue,
     * so the user can try again.
     */
    public void register() {
        if (OZNetworkMonitor.isConnected(getApplicationContext())) {
            // The email path passes email and password as params; the Facebook path reads
            // facebookToken and userProfile directly.
            if (facebookSignUp) {

                RegisterFacebookTask task = new RegisterFacebookTask();
                task.execute();
            } else {

                RegisterTask task = new RegisterTask();
                task.execute(userProfile.get("email"), userProfile.get("password"));
            }
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.no_network_available), Toast.LENGTH_SHORT).show();
            OZUtils.enableUiInteraction(getWindow());
        }
    }

    /**
     * Registers with email and password, then signs in with the same credentials. The int result
     * separates a failed registration from a failed sign-in, so each gets its own message.
     */
    class RegisterTask extends AsyncTask<String, Void, Integer> {
        private ProgressDialog dialog;
        /**
         * Results: 0 means registered and signed in, -1 means registration failed, and -2 means
         * registered but sign-in failed.
         */
        private int REGISTER_TASK_SUCCESS = 0;
        private int REGISTER_TASK_REGISTRATION_FAILED = -1;
        private int REGISTER_TASK_AUTHENTICATION_FAILED = -2;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(OZAboutActivity.this, "", getString(R.string.register_progress_text), true, false);
        }

        /**
         * Returns false without a server call while termsAgreedAt is null. On a server error it
         * keeps the status message in errorMessage for the failure toast.
         */
        private boolean registerUser() {
            if (termsAgreedAt != null) {
                // Cached API data is cleared before registering, so the new account's session
                // starts empty.
                OZDataSingleton2.getInstance().clearData();
                OZResponseData responseData = OZAPI2.registerUser(userProfile.get("email"), userProfile.get("password"), userProfile.get("first_name"),
                        userProfile.get("last_name"), userProfile.get("username"), userProfile.get("gender"), userProfile.get("birthday"), termsAgreedAt);
                if (responseData.isSuccessResponse()) {
                    return true;
                }
                errorMessage = responseData.getStatus().getMessage();
            }
            return false;
        }

        /**
         * params[0] holds the email passed by register(), even though the local is named username.
         * Sign-in is attempted only after registration succeeds.
         */
        @Override
        protected Integer doInBackground(String... params) {
            int status = REGISTER_TASK_REGISTRATION_FAILED;
            String username = params[0];
            String password = params[1];
            if (registerUser()) {
                if (authenticateUser(username, password)) {
                    status = REGISTER_TASK_SUCCESS;
                } else {
                    status = REGISTER_TASK_AUTHENTICATION_FAILED;
                }
            }

            return status;
        }

        /**
         * A non-null token is saved to preferences and the singleton before authenticateUser,
         * whose loaded user is then read back for the crash-report user data.
         */
        private boolean authenticateUser(String username, String password) {
            String accessToken = OZAPI2.createAccessToken(username, password);
            if (accessToken != null) {
                storeDataSharedPreference(accessToken, username);
                OZDataSingleton2.getInstance().setAccessToken(accessToken);
                OZAPI2.authenticateUser();
                User user = OZDataSingleton2.getInstance().getUser();
                OZUtils.setUserInformationForCrashlytics(user.getId(), user.getEmail());
                OZUtils.initialize();
                return true;
            } else {
                return false;
            }
        }

        /**
         * commit writes synchronously; it runs here on the task's background thread.
         */
        private void storeDataSharedPreference(String accessToken, String email) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ACCESS_TOKEN", accessToken);
            editor.putString("EMAIL", email);
            editor.commit();
        }

        /**
         * On success it saves the agreement flag, opens the main screen and starts a list sync. It
         * unregisters from EventBus before finish, so onDestroy skips a second unregister. Any
         * failure shows a toast and re-enables input.
         */
        @Override
        protected void onPostExecute(Integer status) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (status == REGISTER_TASK_SUCCESS) {
                PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putBoolean("user_agreement", true)
                        .apply();
                startMainActivity();
                OZCollectListTask collectListTask = new OZCollectListTask();
                collectListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                EventBus.getDefault().unregister(OZAboutActivity.this);
                finish();
            } else if (status == REGISTER_TASK_AUTHENTICATION_FAILED) {
                Toast.makeText(getApplicationContext(), "Authentication failed", Toast.LENGTH_LONG).show();
                OZUtils.enableUiInteraction(getWindow());
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.registration_failed) + " - " + errorMessage, Toast.LENGTH_SHORT).show();
                OZUtils.enableUiInteraction(getWindow());
            }
        }
    }

    /**
     * Registers through the Facebook token and then exchanges that token for an access token. It
     * reports a single success flag, with server failure detail carried in errorMessage.
     */
    class RegisterFacebookTask extends AsyncTask<String, Void, Boolean> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(OZAboutActivity.this, "", getString(R.string.register_progress_text), true, false);
        }

        /**
         * Fails without a server call when termsAgreedAt or the token is null. A null response
         * also fails and leaves errorMessage unchanged.
         */
        private boolean registerFacebookUser(String fbAccessToken) {
            if (termsAgreedAt != null) {
                if (fbAccessToken != null) {
                    OZResponseData responseData = OZAPI2.registerFacebookUser(userProfile.get("email"), userProfile.get("first_name"), userProfile.get("last_name"),
                            userProfile.get("username"), userProfile.get("gender"), userProfile.get("birthday"), termsAgreedAt, fbAccessToken, userProfile.get("id"));

                    if (responseData == null) {
                        return false;
                    } else {
                        int statusCode = responseData.getStatus().getCode();

                        // Only status 200 or 201 counts as success; any other code stores the
                        // server's message.
                        if (statusCode == 200 || statusCode == 201) {
                            return true;
                        } else {
                            errorMessage = responseData.getStatus().getMessage();

                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        private void storeDataSharedPreference(String accessToken, String email) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("ACCESS_TOKEN", accessToken);
            editor.putString("EMAIL", email);
            editor.commit();
        }

        /**
         * The stored email comes from the user the server returns after sign-in, not from the
         * form.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            if (registerFacebookUser(facebookToken)) {
                String accessToken = OZAPI2.authenticateFacebookToken(userProfile.get("id"), facebookToken);
                if (accessToken != null) {
                    OZDataSingleton2.getInstance().setAccessToken(accessToken);
                    OZAPI2.authenticateUser();
                    User user = OZDataSingleton2.getInstance().getUser();
                    storeDataSharedPreference(accessToken, user.getEmail());
                    OZUtils.setUserInformationForCrashlytics(user.getId(), user.getEmail());
                    OZUtils.initialize();
                    return Boolean.TRUE;
                }
            }

            return Boolean.FALSE;
        }

        /**
         * The success branch matches RegisterTask; on failure the toast shows errorMessage as the
         * failed step left it.
         */
        @Override
        protected void onPostExecute(Boolean status) {
            if (dialog != null) {
                dialog.dismiss();
            }

            if (status) {
                PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putBoolean("user_agreement", true)
                        .apply();
                startMainActivity();
                OZCollectListTask collectListTask = new OZCollectListTask();
                collectListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                EventBus.getDefault().unregister(OZAboutActivity.this);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                OZUtils.enableUiInteraction(getWindow());
            }
        }
    }

    /**
     * Clears the back stack so back cannot return to sign-up; callers finish this activity
     * themselves.
     */
    final void startMainActivity() {
        Intent i = new Intent(this, OZMainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Like startMainActivity, but it finishes this activity itself.
     */
    private void startLoginActivity() {
        Intent i = new Intent(this, OZLoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }

    private void startIntroActivity() {
        Intent i = new Intent(this, OZIntroActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();
    }

    /**
     * A new popup is built on each Continue tap and replaces the field, which onBackPressed and
     * the confirm listener both use.
     */
    final void showUserAgreementPopup() {
        userAgreementPopupWindow = new OZAlertPopupWindow(getLayoutInflater(),this);
        userAgreementPopupWindow.setIcon(getResources().getDrawable(R.drawable.oz_logo));
        userAgreementPopupWindow.setTextContent(getString(R.string.user_agreement_title), getUserAgreementText());
        userAgreementPopupWindow.setButtonLabel(getString(R.string.user_agreement_btn));
        userAgreementPopupWindow.setButtonBackgroundColor(getResources().getColor(R.color.application_brand_color));
        userAgreementPopupWindow.setButtonTextColor(getResources().getColor(R.color.white));
        userAgreementPopupWindow.setOnClickListener(new OZUserAgreementClickListener());
        userAgreementPopupWindow.showAtLocation(Gravity.CENTER, 0, 0);
    }

    /**
     * Links the terms and privacy text inside the agreement string to their pages.
     */
    private SpannableString getUserAgreementText() {
        SpannableString ss = new SpannableString(this.getResources().getString(R.string.user_agreement_text));
        OZClickableSpan clickableSpanTerms = new OZClickableSpan(this, "https://www.app.example/terms");
        OZClickableSpan clickableSpanPrivacy = new OZClickableSpan(this, "https://www.app.example/privacy");
        // The spans use the fixed character ranges 44 to 61 and 65 to the end of the string
        // resource, so any edit to that text shifts what they cover.
        ss.setSpan(clickableSpanTerms, 44, 61, 0);
        ss.setSpan(clickableSpanPrivacy,65, ss.length(), 0);

        return ss;
    }

    /*
    The method below hides the keyboard when interacting outside of the text field.
     */

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideSoftKeyboard((Activity)this);
        // Returning false leaves the touch unconsumed, so the root view still handles it after the
        // keyboard is hidden.
        return false;
    }

    /**
     * Uses the focused view's window token, so it relies on some view having focus when it is
     * called.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Confirming goes through EventBus instead of calling register directly, so registration runs
     * in this activity's onEvent subscriber.
     */
    class OZUserAgreementClickListener implements OZAlertPopupWindow.OnClickListener {

        @Override
        public void onConfirmClicked() {
            userAgreementPopupWindow.dismiss();
            // The popup is dismissed first, but input stays disabled until a register attempt
            // fails or there is no network.
            EventBus.getDefault().post(new OZRegisterEvent());
        }
    }
}
