/*
 * Reports that the user agreed to join the target group by broadcasting the "yes" result action.
 * The intent carries no extras, so receivers can tell the answer only by the action.
 */
package io.rollout.android.activities;

import android.content.DialogInterface;
import android.content.Intent;

final class TargetGroupYesListener implements DialogInterface.OnClickListener {
  private TargetGroupDialogActivity activity;

  TargetGroupYesListener(TargetGroupDialogActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int choiceId) {
    Intent broadcastIntent = new Intent("io.rollout.android.activities.targetGroupResultYes");
    this.activity.getApplicationContext().sendBroadcast(broadcastIntent);
  }
}
