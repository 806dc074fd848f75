package com.oz.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.oz.api.OZDataSingleton2;
import com.oz.api.data.User;
import com.oz.eon.footballtv.R;
import com.oz.mobile.ui.dialogFragments.OZNameDialogFragment;
import com.oz.mobile.ui.dialogFragments.OZPasswordDialogFragment;

/**
 * The settings page: the signed-in user's names and e-mail, which open the dialogs that change
 * them, and the password change. The dialogs find it by its TAG.
 */
public class OZUserSettingsFragment extends Fragment {

    public static final String TAG = "OZUserSettingsFragment";

    private TextView firstName;
    private TextView lastName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.user_settings, container, false);
        firstName = (TextView) contentView.findViewById(R.id.settings_first_name);
        lastName = (TextView) contentView.findViewById(R.id.settings_last_name);
        TextView email = (TextView) contentView.findViewById(R.id.settings_email);

        User user = OZDataSingleton2.getInstance().getUser();
        if (user != null) {
            firstName.setText(user.getFirstName());
            lastName.setText(user.getLastName());
            email.setText(user.getEmail());
        }

        firstName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog("first_name", R.string.settings_first_name_text, firstName.getText().toString());
            }
        });
        lastName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog("last_name", R.string.settings_last_name_text, lastName.getText().toString());
            }
        });
        contentView.findViewById(R.id.settings_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OZPasswordDialogFragment().show(getActivity().getSupportFragmentManager(), "OZPasswordDialogFragment");
            }
        });
        return contentView;
    }

    private void showNameDialog(String type, int messageResId, String value) {
        Bundle args = new Bundle();
        args.putString(OZNameDialogFragment.TAG + ":type", type);
        args.putInt(OZNameDialogFragment.TAG + ":messageResId", messageResId);
        args.putString(OZNameDialogFragment.TAG + ":value", value);
        OZNameDialogFragment dialog = new OZNameDialogFragment();
        dialog.setArguments(args);
        dialog.show(getActivity().getSupportFragmentManager(), OZNameDialogFragment.TAG);
    }

    public void updateFirstName(String name) {
        firstName.setText(name);
    }

    public void updateLastName(String name) {
        lastName.setText(name);
    }

    public void showToastForFragments(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
