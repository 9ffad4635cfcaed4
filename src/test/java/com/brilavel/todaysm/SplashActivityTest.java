/*
 * Runs the splash flow from the call "todaysm/splash load" to the event on
 * "todaysm/splashListener". DartSide.settle plays the started SplashActivity until it finishes and
 * hands its result back to MainActivity, which sends the outcome to Dart.
 */
package com.brilavel.todaysm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
  private final DartSide dart = new DartSide();

  @Before
  public void launch() {
    dart.launch();
    dart.listen("todaysm/splashListener");
  }

  private void load(String channel, String posId) {
    // Width and height are sent as doubles, matching SplashActivity's getDoubleExtra, and skipText
    // becomes the skip view's label.
    dart.call(
        "todaysm/splash",
        "load",
        Map.of(
            "posId", posId, "channel", channel, "width", 1080.0, "height", 1920.0,
            "skipText", "跳过"));
  }

  @Test
  public void aCsjOrGdtSplashShowsItsAdThenCloses() {
    for (String channel : new String[] {"csj", "gdt"}) {
      load(channel, "1001");
      assertEquals("reply todaysm/splash load ok", dart.last());
      // peek leaves the intent queued, so the following settle still launches it.
      Intent intent = shadowOf(dart.activity).peekNextStartedActivityForResult().intent;
      assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
      assertEquals(channel, intent.getStringExtra("channel"));
      assertEquals(1080.0, intent.getDoubleExtra("width", 0), 0);
      dart.settle();
      // No tap happens here: the ad's own end closes the splash while settle runs the looper.
      assertEquals("event todaysm/splashListener close", dart.last());
    }
  }

  @Test
  public void aSplashWithNoAdSendsItsError() {
    for (String channel : new String[] {"csj", "gdt"}) {
      // An empty posId gets no ad from either SDK, so the event is "error:" followed by the SDK's
      // message.
      load(channel, "");
      dart.settle();
      assertTrue(dart.last().startsWith("event todaysm/splashListener error:"));
    }
  }

  @Test
  public void aTapOnTheSkipTextClosesTheSplash() {
    load("csj", "1001");
    // get takes the intent off the queue, so no settle launches a second splash; this one is built
    // by hand to reach its views.
    Intent intent = shadowOf(dart.activity).getNextStartedActivityForResult().intent;
    Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    FrameLayout container = splash.findViewById(R.id.splash_container);
    // The CSJ ad's view is already in the container right after setup.
    assertEquals(1, container.getChildCount());
    splash.findViewById(R.id.splash_skip).performClick();
    // The tap ends the splash before the ad's own end does, with the same "close" result.
    assertTrue(splash.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
    assertEquals("close", shadowOf(splash).getResultIntent().getStringExtra("splash"));
  }
}
