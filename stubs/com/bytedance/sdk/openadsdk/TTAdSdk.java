// Stand-in for the CSJ ad SDK's entry point TTAdSdk (com.bytedance.sdk.openadsdk), an ad service
// not served here: init reports success for a non-empty app id, and the ad manager makes
// AdNativeStandIn loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public final class TTAdSdk {
  public static void init(Context context, TTAdConfig config, InitCallback callback) {
    if (TextUtils.isEmpty(config.appId)) {
      callback.fail(AdNativeStandIn.NO_AD, "empty app id");
    } else {
      callback.success();
    }
  }

  public static TTAdManager getAdManager() {
    return AdNativeStandIn::new;
  }

  public interface InitCallback {
    void success();

    void fail(int code, String msg);
  }
}
