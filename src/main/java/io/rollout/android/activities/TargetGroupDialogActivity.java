/*
 * Asks the user to confirm joining the target group named in the launching intent; the Yes and No
 * listeners report the answer by broadcast.
 */
package io.rollout.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class TargetGroupDialogActivity extends Activity {
  private String targetGroupName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The launching intent must carry extras, or getExtras() returns null and this line throws.
    targetGroupName = this.getIntent().getExtras().getString("targetGroupName");

    AlertDialog.Builder targetGroupPrompt = new AlertDialog.Builder(TargetGroupDialogActivity.this);
    // The dialog is not cancelable, so it closes only through Yes or No.
    targetGroupPrompt
      .setTitle(targetGroupName + " Target Group")
      .setMessage("Please confirm you wish to join " + targetGroupName + " target group")
      .setPositiveButton("Yes", new TargetGroupYesListener(this))
      .setNegativeButton("No", new TargetGroupNoListener(this))
      .setCancelable(false)
      .show();
  }
}
