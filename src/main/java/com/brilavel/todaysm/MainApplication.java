/*
 * Starts the CSJ and GDT ad SDKs when the process starts and keeps CSJ's outcome in adStatus.
 * Umeng starts in two stages: preInit on every start, and full init only when a stored agreement
 * is found or initUmeng is called.
 */
package com.brilavel.todaysm;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTAdSdk;
import com.umeng.commonsdk.UMConfigure;

public class MainApplication extends Application {
  // Settings: the ad SDKs' app ids and Umeng's app key and channel.
  public static final String CSJ_APP_ID = "5000000";
  public static final String GDT_APP_ID = "1100000000";
  public static final String UMENG_APP_KEY = "000000000000000000000000";
  public static final String UMENG_CHANNEL = "todaysm";

  // Whether the CSJ SDK started; read by the Dart side through "todaysm/adStatus".
  public boolean adStatus = false;

  @Override
  public void onCreate() {
    super.onCreate();
    // The ad SDKs must be started before AdPlatformView or SplashActivity loads an ad.
    TTAdSdk.init(
        this,
        new TTAdConfig.Builder().appId(CSJ_APP_ID).build(),
        new TTAdSdk.InitCallback() {
          @Override
          public void success() {
            // adStatus stays false until this callback runs, so a read made before then, or after
            // fail, answers false.
            adStatus = true;
          }

          @Override
          public void fail(int code, String msg) {
            adStatus = false;
          }
        });
    GDTAdSdk.init(this, GDT_APP_ID);
    // preInit collects nothing, so it may run before the user agrees; a user who agreed once
    // (MainActivity.markAgreed) is counted from every later start.
    UMConfigure.preInit(this, UMENG_APP_KEY, UMENG_CHANNEL);
    // Agreement is the value "agree" under the key "first" in the private "todaysm" preferences; a
    // missing key gives "" and so no full init.
    if ("agree".equals(getSharedPreferences("todaysm", MODE_PRIVATE).getString("first", ""))) {
      initUmeng();
    }
  }

  public void initUmeng() {
    // The last argument, Umeng's push secret, is passed empty.
    UMConfigure.init(this, UMENG_APP_KEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
  }
}
