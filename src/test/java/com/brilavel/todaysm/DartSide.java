/*
 * Plays the Dart end of the app's channels inside a Robolectric test. launch builds MainActivity
 * and takes its engine, and call and listen talk to the engine's Dart executor. Each reply, event,
 * exit, started activity and broadcast becomes one text line in out, which is echoed to stdout
 * only in the scripted run. settle has to follow any step whose effects land on the main looper;
 * play(String) does this after every line.
 */
package com.brilavel.todaysm;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: Android starts the app under Robolectric (MainApplication from the manifest, then
 * MainActivity), and the Dart side is played from the file of lines that -Dcalls names:
 * {@code mvn -q test -Dtest=DartSide -Dcalls=calls.txt}. No test: its name keeps it out of the
 * plain test run. The tests play the Dart side through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
  /** Thrown in place of System.exit, which would end this JVM. */
  static class Exit extends Error {
    /**
     * The code passed to System.exit, printed as "exit N".
     */
    final int status;

    Exit(int status) {
      this.status = status;
    }
  }

  public final List<String> out = new ArrayList<>();
  public ActivityController<MainActivity> controller;
  public MainActivity activity;
  public FlutterEngine engine;
  /**
   * Set once an exit is caught; the scripted loop stops after that line.
   */
  public boolean exited;
  /**
   * Only the scripted run sets echo; tests read out without printing.
   */
  private boolean echo;
  /**
   * Index of the first broadcast not yet printed, so each broadcast is printed once across settle
   * calls.
   */
  private int broadcastsSeen;

  @Test
  public void play() throws Exception {
    echo = true;
    launch();
    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
      // Blank lines and lines whose first character is "#" are skipped; the rest are trimmed and
      // played.
      if (!line.isBlank() && !line.startsWith("#")) {
        play(line.trim());
      }
      if (exited) {
        break;
      }
    }
  }

  public DartSide launch() {
    // setup takes the activity through create, start and resume, so its engine and channels exist
    // before any call.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    engine = activity.getFlutterEngine();
    settle();
    return this;
  }

  public void play(String line) throws Exception {
    // At most four words, so a JSON argument with spaces stays whole: "call todaysm/appStore goto
    // {"channel": "xiaomi"}" gives channel, method and the JSON as the fourth word.
    String[] words = line.split("\\s+", 4);
    switch (words[0]) {
      case "listen":
        listen(words[1]);
        break;
      case "call":
        // With no fourth word the method gets null arguments.
        call(words[1], words[2], words.length > 3 ? arguments(new JSONObject(words[3])) : null);
        break;
      case "view":
        // "view todaysm/ad 3" creates platform view 3 of that type, as Dart would.
        engine.getPlatformViewsController().createView(words[1], Integer.parseInt(words[2]));
        break;
      case "dispose":
        engine.getPlatformViewsController().disposeView(Integer.parseInt(words[1]));
        break;
      case "night":
      case "day":
        // configurationChange either delivers the new UI mode to the running activity or recreates
        // it, depending on what it declares it handles; the tests expect the same activity
        // afterwards.
        RuntimeEnvironment.setQualifiers(words[0].equals("night") ? "+night" : "+notnight");
        controller.configurationChange();
        break;
      default:
        throw new IllegalArgumentException("unknown line: " + line);
    }
    // Each line's replies and posted effects are printed before the next line runs.
    settle();
  }

  public void listen(String channel) {
    // Each event is printed as "event CHANNEL VALUE".
    engine.getDartExecutor().listen(channel, event -> print("event " + channel + " " + event));
  }

  public void call(String channel, String method, Object arguments) {
    String call = channel + " " + method;
    SecurityManager before = System.getSecurityManager();
    // System.exit becomes an Exit error only for the time of this call; checkPermission allows
    // everything else.
    System.setSecurityManager(
        new SecurityManager() {
          @Override
          public void checkExit(int status) {
            throw new Exit(status);
          }

          @Override
          public void checkPermission(Permission permission) {}
        });
    try {
      engine
          .getDartExecutor()
          .invokeMethod(
              channel,
              method,
              arguments,
              new MethodChannel.Result() {
                // The three outcomes print as "reply", "error" and "notImplemented" lines, which
                // tests compare through last().
                @Override
                public void success(Object result) {
                  print("reply " + call + " " + result);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                  print("error " + call + " " + errorCode + " " + errorMessage);
                }

                @Override
                public void notImplemented() {
                  print("notImplemented " + call);
                }
              });
    } catch (Exit e) {
      // The Exit unwinds the handler at the point where it exited, and the line "exit STATUS"
      // takes the place of a reply.
      print("exit " + e.status);
      exited = true;
    } finally {
      // The earlier manager is restored even when the call throws.
      System.setSecurityManager(before);
    }
  }

  /**
   * Runs all that the main looper holds, prints the activities started and broadcasts sent, and
   * does Android's part for an activity started for a result: runs it until it finishes and hands
   * its result back.
   */
  public void settle() {
    // Delayed tasks run too, with the looper clock moved ahead, so timed callbacks such as the CSJ
    // splash's 3000 ms end fire here.
    shadowMainLooper().runToEndOfTasks();
    ShadowActivity.IntentForResult started;
    // Loops because an activity launched here may itself start more.
    while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
      print("started " + started.intent.toUri(0));
      // A negative request code means a plain start: it is printed but not run.
      if (started.requestCode >= 0) {
        Activity launched = launchForResult(started.intent);
        // The launched activity's result code and intent go back to MainActivity as its activity
        // result, for example SplashActivity's RESULT_CANCELED with "splash" set to "close".
        shadowOf(activity)
            .receiveResult(
                started.intent,
                shadowOf(launched).getResultCode(),
                shadowOf(launched).getResultIntent());
        shadowMainLooper().runToEndOfTasks();
      }
    }
    // getBroadcastIntents holds every broadcast since start, so only the entries at broadcastsSeen
    // and after are new.
    List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
    for (; broadcastsSeen < broadcasts.size(); broadcastsSeen++) {
      print("broadcast " + broadcasts.get(broadcastsSeen).toUri(0));
    }
  }

  public Activity launchForResult(Intent intent) {
    try {
      // The component must name a loadable Activity class; otherwise the call fails with
      // IllegalStateException or, from asSubclass, ClassCastException.
      Class<? extends Activity> type =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      Activity launched = Robolectric.buildActivity(type, intent).setup().get();
      shadowMainLooper().runToEndOfTasks();
      return launched;
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  public String last() {
    // Throws IndexOutOfBoundsException when nothing has been printed.
    return out.get(out.size() - 1);
  }

  private void print(String line) {
    out.add(line);
    if (echo) {
      System.out.println(line);
    }
  }

  /** JSON arguments as Flutter hands them over; a string "@FILE" is the bytes of FILE. */
  private static Map<String, Object> arguments(JSONObject json) throws Exception {
    Map<String, Object> arguments = new HashMap<>();
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      String key = keys.next();
      Object value = json.get(key);
      // JSON null becomes Java null, as a Dart null would.
      if (value == JSONObject.NULL) {
        value = null;
      } else if (value instanceof String && ((String) value).startsWith("@")) {
        // For example "@logo.png" becomes the bytes of logo.png, resolved against the working
        // directory.
        value = Files.readAllBytes(Paths.get(((String) value).substring(1)));
      }
      arguments.put(key, value);
    }
    return arguments;
  }
}
