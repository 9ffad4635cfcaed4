// Stand-in for Flutter's DartExecutor (io.flutter.embedding.engine.dart): the messenger between
// the app and the Dart side, with the calls that the Dart side makes into the app. Messages pass
// as Java objects, not as bytes encoded by a codec.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
  private final Map<String, Object> handlers = new HashMap<>();

  public BinaryMessenger getBinaryMessenger() {
    return this;
  }

  @Override
  public void setMessageHandler(String channel, Object handler) {
    handlers.put(channel, handler);
  }

  /**
   * The Dart side invokes a method on a channel. As in Flutter, a handler's exception comes back as
   * an "error" reply; a channel with no handler answers with a MissingPluginException error.
   */
  public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
    Object handler = handlers.get(channel);
    if (!(handler instanceof MethodChannel.MethodCallHandler)) {
      result.error("MissingPluginException", "no handler on " + channel, null);
      return;
    }
    try {
      ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
    } catch (RuntimeException e) {
      // Flutter puts the stack trace in the details; this stub sends null.
      result.error("error", e.getMessage(), null);
    }
  }

  /** The Dart side listens on an event channel; events then reach the given sink. */
  public void listen(String channel, EventChannel.EventSink events) {
    Object handler = handlers.get(channel);
    // Passes null arguments, where Flutter hands the Dart side's listen arguments to onListen.
    if (handler instanceof EventChannel.StreamHandler) {
      ((EventChannel.StreamHandler) handler).onListen(null, events);
    }
  }
}
