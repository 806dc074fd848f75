package io.rollout.android.activities;

/**
 * View holder for separator items.
 */
public final class SeparatorViewHolder extends FlagsAdapter.BaseViewHolder {}
