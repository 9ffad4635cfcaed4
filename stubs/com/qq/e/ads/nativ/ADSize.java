// Stand-in for the GDT ad SDK's ADSize (com.qq.e.ads.nativ): the size a feed ad is asked for.
package com.qq.e.ads.nativ;

public class ADSize {
  public static final int AUTO_HEIGHT = -2;

  /**
   * Keeps neither size, unlike GDT's ADSize.
   */
  public ADSize(int width, int height) {}
}
