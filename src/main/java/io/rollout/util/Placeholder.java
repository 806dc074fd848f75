package io.rollout.util;

/*
  Empty marker object handed to the configuration factory.
 */

public final class Placeholder {
}
