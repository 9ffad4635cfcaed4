// Stand-in for the CSJ ad SDK's TTAdNative (com.bytedance.sdk.openadsdk): the ad loader.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {
  void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

  void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

  void loadSplashAd(AdSlot adSlot, SplashAdListener listener);

  interface NativeExpressAdListener {
    void onError(int code, String message);

    void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
  }

  interface RewardVideoAdListener {
    void onError(int code, String message);

    void onRewardVideoAdLoad(TTRewardVideoAd ad);

    void onRewardVideoCached();

    void onRewardVideoCached(TTRewardVideoAd ad);
  }

  interface SplashAdListener {
    void onError(int code, String message);

    void onSplashAdLoad(TTSplashAd ad);
  }
}
