// Stand-in for the GDT ad SDK's SplashAD (com.qq.e.ads.splash), an ad service that no registry
// here serves: for an empty position id it reports onNoAD; otherwise it shows a placeholder ad
// (one solid colour) in the container, counts down on the main looper, then reports its
// dismissal.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

public class SplashAD {
  static final long SPLASH_MILLIS = 3000;

  private final Context context;
  private final String posId;
  private final SplashADListener listener;

  public SplashAD(Context context, String posId, SplashADListener listener) {
    this.context = context;
    this.posId = posId;
    this.listener = listener;
  }

  public void fetchAndShowIn(ViewGroup container) {
    if (TextUtils.isEmpty(posId)) {
      listener.onNoAD(new AdError(NativeExpressAD.NO_AD, "no ad for an empty position id"));
      return;
    }
    View ad = new View(context);
    ad.setBackgroundColor(NativeExpressADView.AD_COLOR);
    container.addView(ad);
    new Handler(Looper.getMainLooper()).postDelayed(listener::onADDismissed, SPLASH_MILLIS);
  }
}
