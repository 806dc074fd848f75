/*
 * Shows an edit dialog for one user field, chosen by the fragment's arguments, and saves first or
 * last name changes to the server. onCreate reads the field type, message resource and starting
 * text from the arguments and finds the settings fragment by tag, and onCreateDialog builds the
 * dialog from them. Saving updates the settings fragment at once with the typed text. It then runs
 * a background task whose result either refreshes that fragment from the singleton's user and
 * posts OZUserUpdatedEvent, or shows a failure toast.
 */
package com.oz.mobile.ui.dialogFragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import com.oz.api.OZAPI2;
import com.oz.api.OZDataSingleton2;
import com.oz.api.data.User;
import com.oz.eon.footballtv.R;
import com.oz.mobile.event.OZUserUpdatedEvent;
import com.oz.mobile.ui.OZUserSettingsFragment;

import de.greenrobot.event.EventBus;

public class OZNameDialogFragment extends DialogFragment {

	/**
	 * Looked up by tag in onCreate; both the Save handler and the update tasks call into it.
	 */
	OZUserSettingsFragment userSettingsFragment;
	/**
	 * Set from the data singleton after a successful update, then read for the name to show.
	 */
	User user;
    String type;
    private int messageResId;
    private String value;
    private Context context;
    public static final String TAG = "OZNameDialogFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        userSettingsFragment = (OZUserSettingsFragment) (getActivity()
				.getSupportFragmentManager().findFragmentByTag(
						"OZUserSettingsFragment"));
        type = "";
        messageResId = -1;
        value = "";

        // Expect String like "first_name" as parameter into fragment 
        Bundle bundle = getArguments();
        if (bundle != null) {
        	// Keys are TAG plus a suffix, for example "OZNameDialogFragment:type"; missing keys
        	// fall back to the same defaults assigned above.
        	type = bundle.getString(OZNameDialogFragment.TAG + ":type", "");
            messageResId = bundle.getInt(OZNameDialogFragment.TAG + ":messageResId", -1);
            value = bundle.getString(OZNameDialogFragment.TAG + ":value", "");
        }
    }
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messageResId);
        final EditText edittext = new EditText(context);
        builder.setView(edittext, 70, 0, 30, 0);
        edittext.setText(value);
        edittext.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edittext.setSelection(edittext.length());
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       String editTextValue = String.valueOf(edittext.getText());

                       // check type

                       if(type.equals("first_name")) {
                   		// The typed text appears in the settings fragment straight away, before
                   		// the server call finishes. The task later overwrites it with the
                   		// singleton's value or reports failure.
                   		saveFirstName(editTextValue);
               			userSettingsFragment.updateFirstName(editTextValue);
                           return;
                       }
                       if(type.equals("last_name")) {
                   		saveLastName(editTextValue);
               			userSettingsFragment.updateLastName(editTextValue);
                           return;
                       }
                       if(type.equals("email")) {
                           // Email changes are not saved here
                           return;
                       }
                   }
               });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Cancel closes the dialog without touching the user.
                       OZNameDialogFragment.this.getDialog().cancel();
                   }
               });
        return builder.show();
    }

	
	final void saveFirstName(String editTextValue)
	{
		new OZUpdateFirstNameTask().execute(editTextValue);
	}
	
	/**
	 * Sends the new first name off the main thread; onPostExecute runs back on the main thread, so
	 * it may touch the settings fragment.
	 */
	class OZUpdateFirstNameTask extends
			AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... first_name) {
			return OZAPI2.updateFirstName(first_name[0]);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (success) {
                // Reads the user back from the shared singleton, so the fragment shows the name it
                // holds, which may differ from the typed text.
                user = OZDataSingleton2.getInstance().getUser();
                // Lets other subscribers on the default EventBus react to the changed user.
                EventBus.getDefault().post(new OZUserUpdatedEvent());

                userSettingsFragment.updateFirstName(user.getFirstName());
			} else {
				// On failure, the settings fragment's context supplies the localized error text.
				userSettingsFragment.showToastForFragments(userSettingsFragment.getContext()
						.getResources().getString(
										R.string.settings_update_failed));
				
			}
		}
	};

	final void saveLastName(String editTextValue)
	{
		new OZUpdateLastNameTask().execute(editTextValue);
	}
	
	/**
	 * Same flow as the first-name task, but for the last name.
	 */
	class OZUpdateLastNameTask extends
			AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... last_name) {
			return OZAPI2.updateLastName(last_name[0]);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			if (success) {
				user = OZDataSingleton2.getInstance().getUser();
                EventBus.getDefault().post(new OZUserUpdatedEvent());

				userSettingsFragment.updateLastName(user.getLastName());
			} else {
				userSettingsFragment.showToastForFragments(userSettingsFragment.getContext()
						.getResources().getString(
										R.string.settings_update_failed));

			}
		}
	};
	
}
