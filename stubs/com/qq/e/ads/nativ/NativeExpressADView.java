// Stand-in for the GDT ad SDK's NativeExpressADView (com.qq.e.ads.nativ), an ad service that no
// registry here serves: a placeholder image ad of one solid colour, which reports its render and
// exposure to the listener of the NativeExpressAD that loaded it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
  public static final int AD_COLOR = 0xFF1565C0;

  private final NativeExpressAD.NativeExpressADListener listener;

  NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
    super(context);
    this.listener = listener;
    setBackgroundColor(AD_COLOR);
    setMinimumHeight(200);
  }

  public AdData getBoundData() {
    return new AdData() {
      @Override
      public int getAdPatternType() {
        return AdPatternType.NATIVE_2IMAGE_2TEXT;
      }

      @Override
      public String toString() {
        return "placeholder image ad";
      }
    };
  }

  // A placeholder is an image ad: it has no video to report on or to preload.
  public void setMediaListener(NativeExpressMediaListener mediaListener) {}

  public void preloadVideo() {}

  /**
   * Reports success and exposure at once, where the GDT SDK renders later and reports exposure
   * when the ad shows.
   */
  public void render() {
    listener.onRenderSuccess(this);
    listener.onADExposure(this);
  }

  // A placeholder holds nothing to release.
  public void destroy() {}
}
