// Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common): keeps the handler that a
// channel sets under the channel's name, a later one replacing the earlier, as in Flutter.
package io.flutter.plugin.common;

public interface BinaryMessenger {
  /**
   * Takes any object, not Flutter's BinaryMessageHandler.
   */
  void setMessageHandler(String channel, Object handler);
}
