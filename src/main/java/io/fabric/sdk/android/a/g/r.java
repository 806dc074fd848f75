package io.fabric.sdk.android.a.g;

final class r {
   static final q a = new q((byte)0);
}
