/*
 * Holds one long, six component objects and two ints given to the constructor; the ints are kept
 * private and the rest are public final fields.
 */
package io.fabric.sdk.android.a.g;

public final class v {
   public final e a;
   public final b_2 e;
   public final f f;
   public final long g;
   public final m d;
   private int h;
   private int i;
   public final o c;
   public final p b;


   public v(long expiresAt, e app, p session, o prompt, m flags, b_2 beta, f features, int retryCount, int settingFailed) {
      this.g = expiresAt;
      this.a = app;
      this.b = session;
      this.c = prompt;
      this.d = flags;
      this.h = retryCount;
      this.i = settingFailed;
      this.e = beta;
      this.f = features;
   }
}
