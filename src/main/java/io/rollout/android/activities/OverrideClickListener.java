/*
 * Opens a dialog listing the tapped flag's allowed values plus a final "Reset" entry. The choice
 * goes to OverrideChoiceListener, which reads this listener's adapter and full flag name.
 */
package io.rollout.android.activities;

import android.app.AlertDialog;
import android.view.View;

import io.rollout.flags.BaseVariant;

/**
 * Click listener on a flag's value button. Clicking opens the flag overriding dialog.
 */
final class OverrideClickListener implements View.OnClickListener {
  final FlagsAdapter adapter;
  String flagName;
  private String shortName; // flag name without its namespace

  OverrideClickListener(FlagsAdapter adapter, String flagName, String shortName) {
    this.adapter = adapter;
    this.flagName = flagName;
    this.shortName = shortName;
  }

  @Override
  public final void onClick(View v) {
    // Looked up again by full name at click time; a flag missing from the repository opens no
    // dialog.
    BaseVariant flag = adapter.flagsRepository.getFeatureFlagByName(flagName);
    if (flag == null) {
      return;
    }

    // "Reset" must stay last, because OverrideChoiceListener treats the last index as the reset
    // choice.
    String[] optionsPlusReset = new String[flag.getOptions().length + 1];
    System.arraycopy(flag.getOptions(), 0, optionsPlusReset, 0, flag.getOptions().length);
    optionsPlusReset[optionsPlusReset.length - 1] = "Reset";

    final AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
    builder.setTitle("Override value for: " + shortName);

    // List the options, with "Reset" last
    builder.setItems(optionsPlusReset, new OverrideChoiceListener(this, optionsPlusReset));
    AlertDialog dialog = builder.create();

    dialog.show();
  }
}
