// Stand-in for the GeneratedPluginRegistrant that Flutter's tool generates from pubspec.yaml. The
// app's Flutter plugins are not known here, so it registers none.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
  public static void registerWith(FlutterEngine flutterEngine) {}
}
