/*
 * Keeps one settings loader and the latest settings it returned, shared through a() as the
 * instance held by r. Calls follow an order. The six-argument a(...) builds the loader once. c()
 * or d() then loads settings, stores them and releases a latch. After that, b() waits for that
 * first store, while a(action, default) reads without waiting.
 */
package io.fabric.sdk.android.a.g;

import android.content.Context;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class q {
   /**
    * Set once the loader is in place, so any later call to the initializing a(...) returns
    * immediately.
    */
   private boolean d = false;
   private u c;
   /**
    * The count is one, so the first store releases every b() waiter; later countDown calls find it
    * at zero and have no effect.
    */
   private final CountDownLatch b = new CountDownLatch(1);
   private final AtomicReference<v> a = new AtomicReference<>();


   q(byte unused) {
      this();
   }

   private q() {
   }

   public static q a() {
      return r.a;
   }

   public final synchronized q a(io.fabric.sdk.android.o kit, io.fabric.sdk.android.a.b.x appData, io.fabric.sdk.android.a.e.n httpRequestFactory, String installId, String builAmountSpent, String instanceid) {
      if (this.d) {
         return this;
      }
      if (this.c == null) {
         Context context = kit.getContext();
         String appIdentifier = appData.c();
         String contextId = new io.fabric.sdk.android.a.b.j().a(context);
         String sourceName = appData.i();
         io.rollout.okhttp3.internal.http.d httpUtil = new io.rollout.okhttp3.internal.http.d();
         k settingsParser = new k();
         i settingsStorage = new i(kit);
         String contextValue = io.fabric.sdk.android.a.b.l.i(context);
         String settingsUrl = String.format(Locale.US,
                 "https://settings.crashlytics.com/spi/v2/platforms/android/apps/%s/settings", appIdentifier);
         l settingsCall = new l(kit, instanceid, settingsUrl, httpRequestFactory);
         String modelValue = appData.f();
         String buildValue = appData.e();
         String displayValue = appData.d();
         String instanceValue = appData.k();
         String nameValue = appData.b();
         String extraValue = appData.l();
         String combinedValue = io.fabric.sdk.android.a.b.l.a(new String[]{io.fabric.sdk.android.a.b.l.k(context)});
         int sourceType = io.fabric.sdk.android.a.b.r.a(sourceName).a();
         y request = new y(contextId, modelValue, buildValue, displayValue, instanceValue, nameValue, extraValue,
                 combinedValue, builAmountSpent, installId, sourceType, contextValue);
         this.c = new j(kit, request, httpUtil, settingsParser, settingsStorage, settingsCall);
      }
      this.d = true;
      return this;
   }

   public final <T> T a(s<T> action, T defaultValue) {
      v settings = this.a.get();
      if (settings == null) {
         return defaultValue;
      }
      return action.a(settings);
   }

   /**
    * Returns null if interrupted while waiting; otherwise returns the stored value, which is
    * itself null when the load returned null.
    */
   public final v b() {
      try {
         this.b.await();
      } catch (InterruptedException interrupted) {
         io.fabric.sdk.android.e.f();
         return null;
      }

      return this.a.get();
   }

   /**
    * The initializing a(...) must run first: c is null until then, and this call would throw
    * NullPointerException. Returns whether the load produced settings.
    */
   public final synchronized boolean c() {
      v settings = this.c.a();
      this.a(settings);
      if(settings != null) {
         return true;
      } else {
         return false;
      }
   }

   public final synchronized boolean d() {
      // Bypasses the cache lookup; the result, even when null, replaces the stored settings and
      // opens the latch.
      v settings = this.c.a(t.SKIP_CACHE_LOOKUP);
      this.a(settings);
      if(settings == null) {
         io.fabric.sdk.android.e.f();
         return false;
      } else {
         if(settings != null) {
            return true;
         } else {
            return false;
         }
      }
   }

   private void a(v settings) {
      this.a.set(settings);
      this.b.countDown();
   }
}
