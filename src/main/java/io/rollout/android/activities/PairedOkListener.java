/*
 * Handles OK on the successful pairing dialog shown by TestDeviceDialogActivity; the click itself
 * triggers no further action.
 */
package io.rollout.android.activities;

import android.content.DialogInterface;

final class PairedOkListener implements DialogInterface.OnClickListener {
  private TestDeviceDialogActivity activity;

  PairedOkListener(TestDeviceDialogActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int choiceId) {
    // nothing to do; the dialog closes itself
  }
}
