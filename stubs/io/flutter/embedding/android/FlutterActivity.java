// Stand-in for Flutter's FlutterActivity (io.flutter.embedding.android), which no registry here
// serves: an Activity that makes its FlutterEngine in onCreate, hands it to
// configureFlutterEngine, and shows a plain FrameLayout where Flutter draws and embeds its
// platform views.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
  private FlutterEngine flutterEngine;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    flutterEngine = new FlutterEngine(this);
    configureFlutterEngine(flutterEngine);
    FrameLayout flutterView = new FrameLayout(this);
    setContentView(flutterView);
    flutterEngine.getPlatformViewsController().attachToView(flutterView);
  }

  /**
   * Does nothing, where Flutter's default registers the app's generated plugins.
   */
  public void configureFlutterEngine(FlutterEngine flutterEngine) {}

  /** Public here (protected in Flutter) so that the Dart side, played from outside, reaches it. */
  public FlutterEngine getFlutterEngine() {
    return flutterEngine;
  }
}
