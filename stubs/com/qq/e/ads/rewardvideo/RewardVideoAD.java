// Stand-in for the GDT ad SDK's RewardVideoAD (com.qq.e.ads.rewardvideo), an ad service that no
// registry here serves: no network and no threads of its own. A load for an empty position id
// gets onError; any other gets onADLoad and is valid until shown. What the real SDK reports after
// the show is posted to the main looper.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {
  private final String posId;
  private final RewardVideoADListener listener;
  private boolean valid;

  /**
   * Keeps neither context nor volumeOn, which the GDT SDK uses.
   */
  public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
    this.posId = posId;
    this.listener = listener;
  }

  public void loadAD() {
    if (TextUtils.isEmpty(posId)) {
      listener.onError(new AdError(NativeExpressAD.NO_AD, "no ad for an empty position id"));
      return;
    }
    valid = true;
    listener.onADLoad();
  }

  public boolean isValid() {
    return valid;
  }

  /**
   * Ignores the activity and shows no video; the reward carries an empty map.
   */
  public void showAD(Activity activity) {
    valid = false;
    new Handler(Looper.getMainLooper())
        .post(
            () -> {
              listener.onVideoCached();
              listener.onADShow();
              listener.onADExpose();
              listener.onReward(new HashMap<>());
              listener.onVideoComplete();
              listener.onADClose();
            });
  }
}
