// Stand-in for the GDT ad SDK's VideoOption (com.qq.e.ads.cfg): how video ads play; the
// placeholder ads are images, so nothing reads it.
package com.qq.e.ads.cfg;

public class VideoOption {
  public static class Builder {
    /**
     * Ignores the flag; the GDT SDK's builder keeps it for video ads.
     */
    public Builder setAutoPlayMuted(boolean autoPlayMuted) {
      return this;
    }

    public VideoOption build() {
      return new VideoOption();
    }
  }
}
