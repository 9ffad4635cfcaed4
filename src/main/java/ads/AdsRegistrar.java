/*
 * Binds the ad view type to a factory on the engine's platform-view registry. register has to run
 * with the engine before Dart asks for that view type. After that, each request builds one
 * AdPlatformView from the captured activity, the engine and the view id.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import app.ads.AdPlatformView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/** Registers the ad view type, so that the Dart side can show an AdPlatformView by its id. */
public class AdsRegistrar {
  public static final String VIEW_TYPE = "todaysm/ad";

  public static void register(FlutterEngine flutterEngine, Activity activity) {
    flutterEngine
        .getPlatformViewsController()
        .getRegistry()
        .registerViewFactory(
            VIEW_TYPE,
            new PlatformViewFactory(StandardMessageCodec.INSTANCE) {
              @Override
              public PlatformView create(Context context, int id, Object args) {
                // args is unused, so creation parameters from Dart are dropped; the tests load ads
                // afterwards through the view's own method channel.
                return new AdPlatformView(activity, flutterEngine, id);
              }
            });
  }
}
