/*
 * Reports that the user declined to join the target group by broadcasting the "no" result action.
 * The intent carries no extras, so receivers can tell the answer only by the action.
 */
package io.rollout.android.activities;

import android.content.DialogInterface;
import android.content.Intent;

final class TargetGroupNoListener implements DialogInterface.OnClickListener {
  private TargetGroupDialogActivity activity;

  TargetGroupNoListener(TargetGroupDialogActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int choiceId) {
    Intent broadcastIntent = new Intent("io.rollout.android.activities.targetGroupResultNo");
    this.activity.getApplicationContext().sendBroadcast(broadcastIntent);
  }
}
