// Stand-in for the GDT ad SDK's NativeExpressAD (com.qq.e.ads.nativ), an ad service that no
// registry here serves: no network and no threads of its own. A load for an empty position id
// gets onNoAD; any other gets `count` placeholder ads through onADLoaded.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
  public static final int NO_AD = 50000;

  private final Context context;
  private final String posId;
  private final NativeExpressADListener listener;

  public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
    this.context = context;
    this.posId = posId;
    this.listener = listener;
  }

  /**
   * Ignores the option, unlike the GDT SDK, which applies it to video ads.
   */
  public void setVideoOption(VideoOption videoOption) {}

  public void loadAD(int count) {
    // Answers before loadAD returns, where the GDT SDK fetches over the network and calls back
    // later.
    if (TextUtils.isEmpty(posId)) {
      listener.onNoAD(new AdError(NO_AD, "no ad for an empty position id"));
      return;
    }
    List<NativeExpressADView> ads = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      ads.add(new NativeExpressADView(context, listener));
    }
    listener.onADLoaded(ads);
  }

  public interface NativeExpressADListener {
    void onADLoaded(List<NativeExpressADView> adList);

    void onNoAD(AdError error);

    void onADClosed(NativeExpressADView adView);

    void onADClicked(NativeExpressADView adView);

    void onADExposure(NativeExpressADView adView);

    void onADLeftApplication(NativeExpressADView adView);

    void onRenderSuccess(NativeExpressADView adView);

    void onRenderFail(NativeExpressADView adView);
  }
}
