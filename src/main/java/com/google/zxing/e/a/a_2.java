/*
 * Four constants, each holding a fixed int that a() returns; a(String) looks a constant up by its
 * exact name.
 */
package com.google.zxing.e.a;

public enum a_2 {
  L(1),
  M(0),
  Q(3),
  H(2);

  static {
    a_2[] alternateOrder = {M, L, H, Q};
  }

  public static a_2 a(String str) {
    return Enum.valueOf(a_2.class, str);
  }
  private final int e;

  private a_2(int bits) {
    this.e = bits;
  }

  public final int a() {
    return this.e;
  }
}
