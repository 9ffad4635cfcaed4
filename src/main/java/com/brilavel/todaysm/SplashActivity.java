/*
 * Hosts a single splash ad. It reads the position id, skip text, channel and requested size from
 * the launching intent, then loads through GDT when the channel is "gdt" and through CSJ
 * otherwise. Every way out (skip tap, dismissal, no ad, load error) goes through finishWith, which
 * sets the result once and finishes.
 */
package com.brilavel.todaysm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * Shows one splash ad of the SDK that the "channel" extra names and finishes with RESULT_CANCELED
 * and the outcome in the extra "splash", which MainActivity.onActivityResult hands to Dart:
 * "close" or "error:" with the SDK's message, the marks that AdPlatformView's events use.
 */
public class SplashActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    Intent intent = getIntent();
    String posId = intent.getStringExtra("posId");
    FrameLayout container = findViewById(R.id.splash_container);
    TextView skip = findViewById(R.id.splash_skip);
    skip.setText(intent.getStringExtra("skipText"));
    // The skip view works for both channels and can end the splash before any ad has loaded.
    skip.setOnClickListener(v -> finishWith("close"));
    // Any channel other than "gdt", including a missing extra, takes the CSJ path.
    if ("gdt".equals(intent.getStringExtra("channel"))) {
      // fetchAndShowIn fetches the ad and shows it in the container in one step; only the dismiss
      // and no-ad callbacks are acted on here.
      new SplashAD(
              this,
              posId,
              new SplashADListener() {
                @Override
                public void onADDismissed() {
                  finishWith("close");
                }

                @Override
                public void onNoAD(AdError error) {
                  finishWith("error:" + error.getErrorMsg());
                }
              })
          .fetchAndShowIn(container);
    } else {
      // Width and height arrive as doubles and are truncated to whole pixels, so 1080.0 becomes
      // 1080; a missing extra gives 0.
      AdSlot adSlot =
          new AdSlot.Builder()
              .setCodeId(posId)
              .setImageAcceptedSize(
                  (int) intent.getDoubleExtra("width", 0), (int) intent.getDoubleExtra("height", 0))
              .build();
      TTAdSdk.getAdManager()
          .createAdNative(this)
          .loadSplashAd(
              adSlot,
              new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                  finishWith("error:" + message);
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                  // The ad's view goes into the container as soon as it loads.
                  container.addView(ad.getSplashView());
                  // The listener is set after the view is added; the report it receives later ends
                  // the splash as "close".
                  ad.setSplashInteractionListener(() -> finishWith("close"));
                }
              });
    }
  }

  private void finishWith(String outcome) {
    // A skip tap and the ad's own end may both come; the first one ends the splash.
    if (isFinishing()) {
      return;
    }
    // RESULT_CANCELED is used for every outcome, so the caller can tell close from error only by
    // the "splash" extra.
    setResult(RESULT_CANCELED, new Intent().putExtra("splash", outcome));
    finish();
  }
}
