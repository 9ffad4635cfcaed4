/*
 * Hosts the Flutter UI and connects Dart to Android features through named channels set up in
 * configureFlutterEngine. These features are launching a splash activity, reporting night mode,
 * going to the home screen, opening an app store, exiting, starting the application's initUmeng
 * setup, saving and sharing images, installing an APK and reading an ad status. Two event channels
 * keep their sinks in fields when Dart listens. onActivityResult and onConfigurationChanged then
 * push values through those sinks, so events reach Dart only after it has subscribed. Each
 * method-channel handler checks call.method and answers notImplemented for any other name.
 */
package com.brilavel.todaysm;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.transition.Fade;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import ads.AdsRegistrar;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainActivity extends FlutterActivity {
  public EventChannel splashChannel;
  public EventChannel systemDarkModeChannel;
  /**
   * Assigned in the splash stream handler's onListen and left unchanged by onCancel, so it stays
   * null until Dart first subscribes to "todaysm/splashListener".
   */
  public EventChannel.EventSink splashSink;
  /**
   * Assigned when Dart listens on "todaysm/systemDarkMode"; it is null before that, like
   * splashSink.
   */
  public EventChannel.EventSink darkModeSink;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Window features must be requested before any content is set, and super.onCreate is where
    // Flutter sets its content view, so these two calls have to come first.
    getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
    getWindow().setEnterTransition(new Fade());
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onNewIntent(@NonNull Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // RESULT_CANCELED is the only case handled, so the splash outcome arrives only when the splash
    // screen finishes with that code.
    switch (resultCode) {
      case RESULT_CANCELED:
        if (data != null) {
          try {
            // A null extras bundle or a null splashSink throws here and the empty catch drops it;
            // a missing "splash" key sends null to Dart.
            String splash = data.getExtras().getString("splash");
            splashSink.success(splash);
          } catch (Exception e) {
          }
        }
        break;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // A change into night mode emits "dark", any other change "light". A null darkModeSink before
    // Dart listens is swallowed.
    try {
      if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)
          == Configuration.UI_MODE_NIGHT_YES) {
        darkModeSink.success("dark");
      } else {
        darkModeSink.success("light");
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void configureFlutterEngine(FlutterEngine flutterEngine) {
    // Generated plugins are registered before the ad registrar, which receives both the engine and
    // this activity.
    GeneratedPluginRegistrant.registerWith(flutterEngine);
    AdsRegistrar.register(flutterEngine, this);
    // Each channel name below is bound to exactly one handler, and the Dart side must use the
    // identical name string to reach it.
    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "todaysm/splash")
        .setMethodCallHandler(
            (call, result) -> {
              loadSplash(call, result);
            });
    splashChannel =
        new EventChannel(
            flutterEngine.getDartExecutor().getBinaryMessenger(), "todaysm/splashListener");
    splashChannel.setStreamHandler(
        new EventChannel.StreamHandler() {
          @Override
          public void onListen(Object arguments, EventChannel.EventSink events) {
            // Keeping the sink lets onActivityResult forward the splash outcome later, long after
            // this callback returns.
            splashSink = events;
          }

          @Override
          public void onCancel(Object arguments) {}
        });
    systemDarkModeChannel =
        new EventChannel(
            flutterEngine.getDartExecutor().getBinaryMessenger(), "todaysm/systemDarkMode");
    systemDarkModeChannel.setStreamHandler(
        new EventChannel.StreamHandler() {
          @Override
          public void onListen(Object arguments, EventChannel.EventSink events) {
            // onConfigurationChanged pushes through this stored sink, while getDarkMode answers
            // one-off queries.
            darkModeSink = events;
          }

          @Override
          public void onCancel(Object arguments) {}
        });
    new MethodChannel(
            flutterEngine.getDartExecutor().getBinaryMessenger(), "todaysm/currentSystemDarkMode")
        .setMethodCallHandler(
            (call, result) -> {
              getDarkMode(call, result);
            });
    new MethodChannel(
            flutterEngine.getDartExecutor().getBinaryMessenger(), "todaysm/backToDesktop")
        .setMethodCallHandler(
            (call, result) -> {
              moveToHome(call, result);
            });
    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "todaysm/appStore")
        .setMethodCallHandler(
            (call, result) -> {
              openStore(call, result);
            });
    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "todaysm/exit")
        .setMethodCallHandler(
            (call, result) -> {
              exitApp(call, result);
            });
    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "todaysm/umeng")
        .setMethodCallHandler(
            (call, result) -> {
              startUmeng(call, result);
            });
    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "todaysm/saveImage")
    .setMethodCallHandler(
            (call, result) -> {
              saveImage(call, result);
            });
    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "todaysm/install")
        .setMethodCallHandler(
            (call, result) -> {
              handleInstall(call, result);
            });
    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "todaysm/share")
        .setMethodCallHandler(
            (call, result) -> {
              shareImage(call, result);
            });
    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "todaysm/adStatus")
        .setMethodCallHandler(
            (call, result) -> {
              getAdStatus(call, result);
            });
  }

  /**
   * 通过FileProvider构建微信可直接识别的可传递uri
   */
  public String getShareFileUri(Context context, File file) {
    // Returns null when the file is null or does not exist; the authority string must match a
    // provider declared for this app or getUriForFile throws.
    if (file != null && file.exists()) {
      Uri contentUri =
          FileProvider.getUriForFile(
              context, "com.brilavel.todaysm.shareFileProvider", file);
      // Read access on the content URI is granted to that one fixed package, so other receivers
      // need their own grant.
      context.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
      return contentUri.toString();
    } else {
      return null;
    }
  }

  public final void loadSplash(MethodCall call, MethodChannel.Result result) {
    // All five arguments are read before call.method is checked, so width and height must be
    // present as numbers for any call on this channel, since unboxing them into double throws
    // otherwise.
    String posId = call.argument("posId");
    String channel = call.argument("channel");
    double width = call.argument("width");
    double height = call.argument("height");
    String skipText = call.argument("skipText");
    if (call.method.equals("load")) {
      Intent intent = new Intent(this, SplashActivity.class);
      intent.putExtra("posId", posId);
      intent.putExtra("channel", channel);
      intent.putExtra("width", width);
      intent.putExtra("height", height);
      intent.putExtra("skipText", skipText);
      ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
      // Request code 1 is never checked in onActivityResult. The outcome reaches Dart through
      // splashSink; this result only answers that the splash was started.
      startActivityForResult(intent, 1, options.toBundle());
      // Answers as soon as the splash activity is started and does not wait for the splash to
      // finish.
      result.success("ok");
    } else {
      result.notImplemented();
    }
  }

  public final void getDarkMode(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("get")) {
      Configuration config = getResources().getConfiguration();
      String value =
          (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
              ? "dark"
              : "light";
      result.success(value);
    } else {
      result.notImplemented();
    }
  }

  public final void moveToHome(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("backToDesktop")) {
      // The HOME intent sends the app to the background without finishing this activity.
      Intent i = new Intent(Intent.ACTION_MAIN);
      i.addCategory(Intent.CATEGORY_HOME);
      startActivity(i);
      result.success("ok");
    } else {
      result.notImplemented();
    }
  }

  public final void openStore(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("goto")) {
      String channel = call.argument("channel");
      openStoreByChannel(channel);
      result.success("ok");
    } else {
      result.notImplemented();
    }
  }

  public static void exitApp(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("exit")) {
      // The process ends here, so result is never answered for the "exit" method.
      System.exit(0);
    } else {
      result.notImplemented();
    }
  }

  public final void startUmeng(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("start")) {
      ((MainApplication) getApplication()).initUmeng();
      markAgreed();
      result.success("ok");
    } else {
      result.notImplemented();
    }
  }

  public final void saveImage(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("save")) {
      // Dart sends the image bytes under "data"; a null array makes the write in saveImageFile
      // throw, and the catch turns that into an error reply.
      byte[] data = call.argument("data");
      try {
        // On success Dart receives the absolute path of the written PNG.
        String path = saveImageFile(data);
        result.success(path);
      } catch (Exception e) {
        e.printStackTrace();
        result.error("ERROR", e.toString(), null);
      }
    } else {
      result.notImplemented();
    }
  }

  public final void handleInstall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("installApk")) {
      String path = call.argument("path");
      // A missing path makes new File throw inside installApk; that exception is not caught here.
      installApk(path);
      result.success("ok");
    } else {
      result.notImplemented();
    }
  }

  public final void shareImage(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("image")) {
      try {
        String path = call.argument("path");
        byte[] data = call.argument("data");
        String scene = call.argument("scene");
        // A null path throws here, and the catch sends it back as an "ERROR" reply instead of
        // crashing.
        File file = new File(path);
        // When the file does not exist the URI is null and Dart gets a successful null result.
        String contentUri = this.getShareFileUri(getApplication(), file);
        result.success(contentUri);
      } catch (Exception e) {
        e.printStackTrace();
        result.error("ERROR", e.toString(), null);
      }
    } else {
      result.notImplemented();
    }
  }

  public final void getAdStatus(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("get")) {
      // Passes MainApplication's adStatus field to Dart as it is, with no conversion.
      result.success(((MainApplication) getApplication()).adStatus);
    } else {
      result.notImplemented();
    }
  }

  public void openStoreByChannel(String channel) {
    // An unknown channel leaves the empty string, so openMarket adds no package restriction; for
    // example "huawei" targets com.huawei.appmarket, while "other" opens any handler. A null
    // channel throws from the switch, which sits outside the try.
    String packageName = "";
    switch (channel) {
      case "google":
        packageName = "com.android.vending";
        break;
      case "xiaomi":
        packageName = "com.xiaomi.market";
        break;
      case "huawei":
        packageName = "com.huawei.appmarket";
        break;
      case "oppo":
        packageName = "com.oppo.market";
        break;
      case "vivo":
        packageName = "com.bbk.appstore";
        break;
      case "yyb":
        packageName = "com.tencent.android.qqdownloader";
        break;
    }
    try {
      // When the targeted store app is not installed, startActivity throws. The retry with an
      // empty package lets any market: handler open the page, and a failure on that second try
      // propagates.
      openMarket(packageName);
    } catch (Exception e) {
      e.printStackTrace();
      openMarket("");
    }
  }

  public void openMarket(String packageName) {
    String appId = "com.brilavel.todaysm";
    // Whichever store is chosen, the URI always names this app's own id.
    Uri uri = Uri.parse("market://details?id=" + appId);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    if (!packageName.equals("")) {
      intent.setPackage(packageName);
    }
    // NEW_TASK lets the store open in its own task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  public void markAgreed() {
    // commit writes synchronously, so the flag is stored before the call returns.
    SharedPreferences store = getSharedPreferences("todaysm", MODE_PRIVATE);
    SharedPreferences.Editor editor = store.edit();
    editor.putString("first", "agree");
    editor.commit();
  }

  public String saveImageFile(byte[] data) throws IOException {
    File path;
    // From Q onward the shared pictures directory is used, where the media scanner finds the file.
    // Earlier versions write under the shared external storage root.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      path =
          new File(
              Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                      .getAbsolutePath()
                  + File.separator
                  + "今日水木");
    } else {
      path =
          new File(Environment.getExternalStorageDirectory() + File.separator + "今日水木");
    }

    if (!path.exists()) {
      // mkdir creates only the last directory and its result is ignored, so if the parent is
      // missing the FileOutputStream below throws and the IOException reaches the caller.
      path.mkdir();
    }
    // The name is the current time in milliseconds plus ".png", so two saves within the same
    // millisecond would write to the same file and the later one overwrites the first.
    String name = System.currentTimeMillis() + ".png";
    File file = new File(path, name);
    // try-with-resources closes the stream even when write throws, and the IOException still
    // propagates to saveImage.
    try (FileOutputStream outputStream = new FileOutputStream(file)) {
      outputStream.write(data);
      outputStream.flush();
    }
    // The scan broadcast asks the media scanner to index the new file so gallery apps can list it.
    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    intent.setData(Uri.fromFile(file));
    sendBroadcast(intent);
    return file.getAbsolutePath();
  }

  public void installApk(String filePath) {
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    // The read grant lets the package installer open the content URI produced below.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    File file = new File(filePath);
    // This uses a different authority from the share provider in getShareFileUri, and the file
    // must lie under a path configured for it or getUriForFile throws.
    Uri apkUri =
        FileProvider.getUriForFile(
            this, "com.brilavel.todaysm.fileProvider", file);
    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // No handler check is made first, so a device with nothing able to view the APK type makes
    // startActivity throw to the caller.
    startActivity(intent);
  }
}
