// Stand-in for the CSJ ad SDK's TTNativeExpressAd (com.bytedance.sdk.openadsdk): a feed ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
  void setExpressInteractionListener(ExpressAdInteractionListener listener);

  void setDownloadListener(TTAppDownloadListener listener);

  int getInteractionType();

  void render();

  void destroy();

  interface ExpressAdInteractionListener {
    void onAdClicked(View view, int type);

    void onAdShow(View view, int type);

    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(View view, float width, float height);
  }
}
