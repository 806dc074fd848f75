/*
 * Handles OK on the pairing error dialog shown by TestDeviceDialogActivity; the click itself
 * triggers no further action.
 */
package io.rollout.android.activities;

import android.content.DialogInterface;

final class PairingErrorListener implements DialogInterface.OnClickListener {
  private TestDeviceDialogActivity activity;

  PairingErrorListener(TestDeviceDialogActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int choiceId) {
    // nothing to do; the dialog closes itself
  }
}
