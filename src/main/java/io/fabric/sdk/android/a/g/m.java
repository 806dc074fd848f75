/*
 * Holds four boolean flags given to the constructor: three in the public final fields a, b and c,
 * and one in the private field d.
 */
package io.fabric.sdk.android.a.g;

public final class m {
   public final boolean c;
   private boolean d;
   public final boolean a;
   public final boolean b;


   public m(boolean promptEnabled, boolean autoUpdate, boolean reportsEnabled, boolean analyticsEnabled) {
      this.a = promptEnabled;
      this.d = autoUpdate;
      this.b = reportsEnabled;
      this.c = analyticsEnabled;
   }
}
