// Stand-in for the CSJ ad SDK's TTSplashAd (com.bytedance.sdk.openadsdk): a splash ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
  View getSplashView();

  void setSplashInteractionListener(AdInteractionListener listener);

  interface AdInteractionListener {
    void onAdTimeOver();
  }
}
