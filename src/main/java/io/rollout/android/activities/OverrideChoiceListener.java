/*
 * Applies the value picked in a flag's override dialog: the last entry clears the override, any
 * other entry becomes the override, and the list is then refreshed.
 */
package io.rollout.android.activities;

import android.content.DialogInterface;

final class OverrideChoiceListener implements DialogInterface.OnClickListener {
  private OverrideClickListener listener;
  private String[] options;

  OverrideChoiceListener(OverrideClickListener listener, String[] options) {
    this.listener = listener;
    this.options = options;
  }

  @Override
  public final void onClick(DialogInterface dialog, int choiceId) {
    // With options [A, B, Reset], choice 2 clears the override and choice 0 sets "A".
    if (choiceId >= options.length - 1) {
      listener.adapter.flagsSetter.getOverrides().clearOverride(listener.flagName);
    } else {
      String override = options[choiceId];
      listener.adapter.flagsSetter.getOverrides().setOverride(listener.flagName, override);
    }
    listener.adapter.notifyDataSetChanged();
  }
}
