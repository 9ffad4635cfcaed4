/*
 * Checks MainActivity's Flutter channels end to end. Each test launches the app through DartSide
 * and makes the calls Dart would make. It then compares the printed reply, event or exit line, and
 * the intents, broadcasts, files or preferences that follow.
 */
package com.brilavel.todaysm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.transition.Fade;

import app.ads.AdPlatformView;

import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  /**
   * Each of these channels must answer an unknown method with notImplemented.
   */
  private static final String[] CHANNELS = {
    "todaysm/splash", "todaysm/currentSystemDarkMode", "todaysm/backToDesktop", "todaysm/appStore",
    "todaysm/exit", "todaysm/umeng", "todaysm/saveImage", "todaysm/install", "todaysm/share",
    "todaysm/adStatus"
  };

  private final DartSide dart = new DartSide();

  @Before
  public void launch() {
    dart.launch();
  }

  private Intent started() {
    // Pops the next started intent, so successive calls see successive starts.
    return shadowOf(dart.activity).getNextStartedActivity();
  }

  @Test
  public void launchRegistersEveryChannelAndTheAdViewAndUnknownMethodsAreNotImplemented() {
    assertTrue(dart.activity.getWindow().getEnterTransition() instanceof Fade);
    for (String channel : CHANNELS) {
      // The same map goes to every channel, so only the method name leads to notImplemented.
      dart.call(channel, "unknown", Map.of("width", 1.0, "height", 1.0));
      assertEquals("notImplemented " + channel + " unknown", dart.last());
    }
    // View id 1 of "todaysm/ad" has to come out as an AdPlatformView, which shows that the view
    // factory was registered during launch.
    assertTrue(
        dart.engine.getPlatformViewsController().createView("todaysm/ad", 1)
            instanceof AdPlatformView);
  }

  @Test
  public void darkModeIsReadAndEachChangeIsSentWithoutRecreating() throws Exception {
    dart.call("todaysm/currentSystemDarkMode", "get", null);
    // The replies are the strings "light" and "dark", not booleans.
    assertEquals("reply todaysm/currentSystemDarkMode get light", dart.last());
    dart.listen("todaysm/systemDarkMode");
    dart.play("night");
    // The same activity proves the switch was handled in place, and the event was sent during it.
    assertSame(dart.activity, dart.controller.get());
    assertEquals("event todaysm/systemDarkMode dark", dart.last());
    dart.call("todaysm/currentSystemDarkMode", "get", null);
    assertEquals("reply todaysm/currentSystemDarkMode get dark", dart.last());
    dart.play("day");
    assertEquals("event todaysm/systemDarkMode light", dart.last());
  }

  @Test
  public void backToDesktopStartsHome() {
    dart.call("todaysm/backToDesktop", "backToDesktop", null);
    assertEquals("reply todaysm/backToDesktop backToDesktop ok", dart.last());
    assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
  }

  @Test
  public void appStoreOpensTheMarketPinnedToAKnownStoreOnlyAndRetriesUnpinned() {
    // A known store name pins the intent to that store's package, so "xiaomi" gives
    // "com.xiaomi.market"; an unknown name leaves the package null, so any market app may answer.
    dart.call("todaysm/appStore", "goto", Map.of("channel", "xiaomi"));
    assertEquals("reply todaysm/appStore goto ok", dart.last());
    Intent pinned = started();
    assertEquals("market://details?id=com.brilavel.todaysm", pinned.getDataString());
    assertEquals("com.xiaomi.market", pinned.getPackage());
    dart.call("todaysm/appStore", "goto", Map.of("channel", "unknown"));
    Intent unpinned = started();
    assertNull(unpinned.getPackage());

    // Only an unpinned market handler is installed: the pinned start fails and is retried.
    shadowOf(dart.activity.getApplication()).checkActivities(true);
    // Only the unpinned intent resolves, so the pinned start for "huawei" fails and the retry
    // without a package is the one recorded.
    shadowOf(dart.activity.getPackageManager()).addResolveInfoForIntent(unpinned, new ResolveInfo());
    dart.call("todaysm/appStore", "goto", Map.of("channel", "huawei"));
    assertNull(started().getPackage());
  }

  @Test
  public void exitEndsTheProcessWithZero() {
    dart.call("todaysm/exit", "exit", null);
    // DartSide catches System.exit(0) and prints "exit 0" in place of a reply.
    assertEquals("exit 0", dart.last());
  }

  @Test
  public void umengStartsOnConsentAndOnEveryLaterStartOnly() {
    // isInit is reset so that onCreate alone is observed; nothing is agreed yet, so only preInit
    // runs and init stays off.
    UMConfigure.isInit = false;
    dart.activity.getApplication().onCreate();
    assertFalse(UMConfigure.getInitStatus());

    // The start call inits Umeng and stores "agree" under "first", and the second onCreate below
    // finds that value.
    dart.call("todaysm/umeng", "start", null);
    assertEquals("reply todaysm/umeng start ok", dart.last());
    assertTrue(UMConfigure.getInitStatus());
    assertEquals(
        "agree", dart.activity.getSharedPreferences("todaysm", 0).getString("first", null));

    UMConfigure.isInit = false;
    dart.activity.getApplication().onCreate();
    assertTrue(UMConfigure.getInitStatus());
  }

  @Test
  public void saveImageWritesTheBytesToTheSharedPicturesAndAsksForAMediaScan() throws Exception {
    File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    // The bytes are not checked as an image; the test only reads the same four bytes back.
    byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
    dart.call("todaysm/saveImage", "save", Map.of("data", png));
    // The reply is the saved file's path, in a folder under the shared Pictures directory.
    File saved = new File(dart.last().substring("reply todaysm/saveImage save ".length()));
    assertEquals(new File(pictures, "今日水木"), saved.getParentFile());
    assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
    // The first broadcast asks the media scanner to index the saved file's Uri.
    Intent scan = shadowOf(dart.activity.getApplication()).getBroadcastIntents().get(0);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    assertEquals(Uri.fromFile(saved), scan.getData());
  }

  @Test
  public void installApkHandsAFileProviderUriToTheInstaller() {
    dart.call("todaysm/install", "installApk", Map.of("path", "/tmp/update.apk"));
    assertEquals("reply todaysm/install installApk ok", dart.last());
    // Only the intent is checked (action, provider authority and APK MIME type); nothing is
    // installed.
    Intent install = started();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("com.brilavel.todaysm.fileProvider", install.getData().getAuthority());
    assertEquals("application/vnd.android.package-archive", install.getType());
  }

  @Test
  public void shareGivesAShareProviderUriReadableByWeChat() throws Exception {
    // A real file is needed: a missing path makes the reply null, as the last call shows.
    File image = File.createTempFile("share", ".png");
    image.deleteOnExit();
    dart.call("todaysm/share", "image", Map.of("path", image.getPath()));
    Uri uri = Uri.parse(dart.last().substring("reply todaysm/share image ".length()));
    assertEquals("com.brilavel.todaysm.shareFileProvider", uri.getAuthority());

    String[] granted = new String[1];
    // The wrapper records the grant instead of making it, so the package, Uri and read flag can be
    // compared.
    Context context =
        new ContextWrapper(dart.activity.getApplication()) {
          @Override
          public void grantUriPermission(String toPackage, Uri grantedUri, int modeFlags) {
            granted[0] = toPackage + " " + grantedUri + " " + modeFlags;
          }
        };
    // Called again with the wrapper; the granted Uri has to equal the one from the channel reply,
    // so both calls build the same Uri.
    dart.activity.getShareFileUri(context, image);
    assertEquals("com.tencent.mm " + uri + " " + Intent.FLAG_GRANT_READ_URI_PERMISSION, granted[0]);

    dart.call("todaysm/share", "image", Map.of("path", "/no/such.png"));
    assertEquals("reply todaysm/share image null", dart.last());
  }

  @Test
  public void adStatusAnswersTheCsjStart() {
    dart.call("todaysm/adStatus", "get", null);
    // true because the CSJ init callback reported success during MainApplication.onCreate, before
    // this call.
    assertEquals("reply todaysm/adStatus get true", dart.last());
  }
}
