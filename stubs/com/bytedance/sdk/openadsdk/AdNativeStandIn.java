// Stand-in for the CSJ ad SDK's ad loader, an ad service that no registry here serves: no
// network and no threads of its own. A request with an empty position id gets the error
// callback; any other gets placeholder ads (one solid colour) through the callbacks, in the order
// the real SDK sends them. What the real SDK reports later, after a show, is posted to the main
// looper, so that listeners set after the show get it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class AdNativeStandIn implements TTAdNative {
  static final int NO_AD = 40000;
  static final int AD_COLOR = 0xFFFF6F00;
  static final long SPLASH_MILLIS = 3000;

  private final Context context;
  private final Handler main = new Handler(Looper.getMainLooper());

  AdNativeStandIn(Context context) {
    this.context = context;
  }

  private View placeholder() {
    View view = new View(context);
    view.setBackgroundColor(AD_COLOR);
    view.setMinimumHeight(200);
    return view;
  }

  @Override
  public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
    if (TextUtils.isEmpty(adSlot.codeId)) {
      listener.onError(NO_AD, "no ad for an empty position id");
      return;
    }
    List<TTNativeExpressAd> ads = new ArrayList<>();
    for (int i = 0; i < adSlot.adCount; i++) {
      ads.add(new ExpressAd(placeholder()));
    }
    listener.onNativeExpressAdLoad(ads);
  }

  @Override
  public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
    if (TextUtils.isEmpty(adSlot.codeId)) {
      listener.onError(NO_AD, "no ad for an empty position id");
      return;
    }
    listener.onRewardVideoAdLoad(new RewardVideoAd());
    listener.onRewardVideoCached();
  }

  @Override
  public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
    if (TextUtils.isEmpty(adSlot.codeId)) {
      listener.onError(NO_AD, "no ad for an empty position id");
      return;
    }
    SplashAd ad = new SplashAd(placeholder());
    listener.onSplashAdLoad(ad);
    main.postDelayed(() -> ad.listener.onAdTimeOver(), SPLASH_MILLIS);
  }

  private static class ExpressAd implements TTNativeExpressAd {
    private final View view;
    private ExpressAdInteractionListener listener;

    ExpressAd(View view) {
      this.view = view;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
      this.listener = listener;
    }

    // Placeholder ads open no app download, so no download is ever reported.
    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {}

    @Override
    public int getInteractionType() {
      return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    @Override
    public void render() {
      // Render reports success and show at once, with the view's current size (0 by 0 before
      // layout), while the SDK renders in the background and reports later.
      listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
      listener.onAdShow(view, getInteractionType());
    }

    // A placeholder holds nothing to release.
    @Override
    public void destroy() {}
  }

  private class RewardVideoAd implements TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    @Override
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String customScene) {
      // Show, completion and close arrive together in one main-looper task, with no reward
      // callback, while the SDK reports them as the video plays and the user closes it.
      main.post(
          () -> {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
          });
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
      this.listener = listener;
    }
  }

  private static class SplashAd implements TTSplashAd {
    private final View view;
    private AdInteractionListener listener;

    SplashAd(View view) {
      this.view = view;
    }

    @Override
    public View getSplashView() {
      return view;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
      this.listener = listener;
    }
  }
}
