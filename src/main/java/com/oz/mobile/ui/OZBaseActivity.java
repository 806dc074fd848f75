/*
 * Base activity that makes Google Play services features depend on availability. onCreate fetches
 * the shared CastContext, and onResume calls OZUtils.enableUiInteraction, each only when services
 * are available. The check also shows an error dialog when the error is one the user can resolve.
 * Because it runs in both onCreate and onResume, each of those calls can show that dialog.
 */
package com.oz.mobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.oz.mobile.util.OZUtils;

public abstract class OZBaseActivity extends AppCompatActivity {

    private static final String TAG = "OZBaseActivity";
    private CastContext mCastContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isGooglePlayServicesAvailable(this)) {
            mCastContext = CastContext.getSharedInstance(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGooglePlayServicesAvailable(this)) {
            OZUtils.enableUiInteraction(getWindow());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                // 2404 is passed as the request code the dialog uses for its resolution result.
                final Dialog dialog = googleApiAvailability.getErrorDialog(activity, status, 2404);
                // The dialog cannot be cancelled, so the user has to act on it. Errors the user
                // cannot resolve show nothing and still return false.
                dialog.setCancelable(false);
                dialog.show();
            }
            return false;
        }
        return true;
    }
}
