// Stand-in for Flutter's PlatformView (io.flutter.plugin.platform).
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
  View getView();

  void dispose();
}
