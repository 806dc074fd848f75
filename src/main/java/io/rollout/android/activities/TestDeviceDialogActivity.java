/*
 * Shows the outcome of device pairing from the launching intent: a success dialog when "isEnabled"
 * is true, otherwise an error dialog whose message is the "error" extra.
 */
package io.rollout.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class TestDeviceDialogActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A missing "isEnabled" extra reads as false, so the error dialog is shown.
    boolean isEnabled = this.getIntent().getExtras().getBoolean("isEnabled");

    if (isEnabled) {
      AlertDialog.Builder pairingPrompt = new AlertDialog.Builder(TestDeviceDialogActivity.this);
      pairingPrompt.setTitle("Device Paired Successfully")
        .setMessage("Congratulations!")
        .setPositiveButton("OK", new PairedOkListener(this))
        .show();
    } else {
      String error = this.getIntent().getExtras().getString("error");
      AlertDialog.Builder pairingErrorPrompt = new AlertDialog.Builder(TestDeviceDialogActivity.this);
      pairingErrorPrompt.setTitle("Pairing Error")
        .setMessage(error)
        .setPositiveButton("OK", new PairingErrorListener(this))
        .show();
    }
  }
}
