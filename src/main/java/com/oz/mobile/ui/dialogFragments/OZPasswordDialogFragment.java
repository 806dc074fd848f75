/*
 * Shows a change-password dialog and sends the current and new passwords to the server in the
 * background, reporting the outcome as a toast through the settings fragment. onCreate finds that
 * fragment by tag and loads both result messages before any dialog exists, so the task needs no
 * resource lookup of its own. Save reads the two fields from the inflated layout and starts the
 * task; Cancel just closes the dialog.
 */
package com.oz.mobile.ui.dialogFragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.oz.api.OZAPI2;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.OZUserSettingsFragment;

public class OZPasswordDialogFragment extends DialogFragment {
    private Context context;
    OZUserSettingsFragment userSettingsFragment;
	String PASSWORD_SUCCESS;
	String PASSWORD_FAILED;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        userSettingsFragment = (OZUserSettingsFragment) (getActivity().getSupportFragmentManager().findFragmentByTag("OZUserSettingsFragment"));
		
    	PASSWORD_SUCCESS = getResources().getString((R.string.settings_update_password_success));
    	PASSWORD_FAILED = getResources().getString((R.string.settings_update_password_failed));
    }
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with no parent; the dialog becomes its container through setView.
		final View view = inflater.inflate(R.layout.change_password_dialog, null);
		
        builder.setMessage(R.string.settings_change_password_text);
        builder.setView(view)
        // Add action buttons
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // get the current and new passwords
                       EditText current_password_edit_text = (EditText) view.findViewById(R.id.current_password_field);
                       EditText new_password_edit_text = (EditText) view.findViewById(R.id.new_password_field);
                       String current_password = current_password_edit_text.getText().toString();
                       String new_password = new_password_edit_text.getText().toString();
                       changePassword(current_password, new_password);
                   }
               })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       getDialog().cancel();
                   }
               });
        return builder.show();
    }

    final void changePassword(String currentPassword, String newPassword)
	{
		// Arguments go in order, current password first and new password second, matching
		// passwords[0] and passwords[1] below.
		new OZChangePasswordTask().execute(currentPassword,newPassword);
	}
	
	class OZChangePasswordTask extends
			AsyncTask<String, String, Boolean> {
		@Override
		protected Boolean doInBackground(String... passwords) {
			// Runs off the main thread; the Boolean returned is handed to onPostExecute.
			return OZAPI2.changePassword(passwords[0], passwords[1]);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			// Either way the user only gets a toast, and no field in the settings fragment is
			// updated.
			if (success) {
				userSettingsFragment.showToastForFragments(PASSWORD_SUCCESS);
			} else {
				userSettingsFragment.showToastForFragments(PASSWORD_FAILED);
			}
		}
	};
}
