/*
 * Drives AdPlatformView as Dart would. Each test launches the app, creates view 3 of type
 * "todaysm/ad" and listens on its event channel. It then sends calls over the view's method
 * channel and checks the printed events and the children of the view's container. load settles the
 * main looper after its reply, so callbacks that the SDKs post there are printed before the
 * checks.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilavel.todaysm.DartSide;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdPlatformViewTest {
  private final DartSide dart = new DartSide();
  private AdPlatformView view;

  @Before
  public void showTheView() {
    dart.launch();
    // Channel names follow the view id: view 3 answers on "todaysm/ad_method_3" and sends on
    // "todaysm/ad_event_3".
    view = (AdPlatformView) dart.engine.getPlatformViewsController().createView("todaysm/ad", 3);
    dart.listen("todaysm/ad_event_3");
  }

  private void load(Map<String, Object> arguments) {
    // Only lines printed after this call count, so a reply left from an earlier load cannot pass
    // the check.
    int seen = dart.out.size();
    dart.call("todaysm/ad_method_3", "load", arguments);
    assertTrue(dart.out.subList(seen, dart.out.size()).contains("reply todaysm/ad_method_3 load ok"));
    // Settling lets posted SDK callbacks, such as a reward video's close, reach the event channel.
    dart.settle();
  }

  private void assertSent(String event) {
    assertTrue(dart.out.toString(), dart.out.contains("event todaysm/ad_event_3 " + event));
  }

  private void assertSentStartingWith(String prefix) {
    assertTrue(
        dart.out.toString(),
        dart.out.stream().anyMatch(line -> line.startsWith("event todaysm/ad_event_3 " + prefix)));
  }

  @Test
  public void aCsjFeedAdIsRenderedIntoTheContainerWithAnotherViewShownAtOnce() {
    // View 4 shows that a load on view 3 sends nothing on view 4's channel.
    dart.engine.getPlatformViewsController().createView("todaysm/ad", 4);
    dart.listen("todaysm/ad_event_4");
    load(Map.of("channel", "csj", "type", "feed", "posId", "1", "width", 360.0, "height", 0.0, "count", 1));
    assertSentStartingWith("success:csj");
    assertEquals(1, view.container.getChildCount());
    assertFalse(dart.out.stream().anyMatch(line -> line.startsWith("event todaysm/ad_event_4")));
  }

  @Test
  public void gdtFeedAdsAreAddedAndRendered() {
    // count 2 gives two children, one per GDT ad.
    load(Map.of("channel", "gdt", "type", "feed", "posId", "1", "width", 360.0, "height", 0.0, "count", 2));
    assertSentStartingWith("success:gdt");
    assertEquals(2, view.container.getChildCount());
  }

  @Test
  public void aCsjRewardVideoIsShownAndClosed() {
    load(Map.of("channel", "csj", "type", "reward", "posId", "1", "userName", "reader"));
    assertSentStartingWith("close:csj");
  }

  @Test
  public void aGdtRewardVideoIsShownAndClosed() {
    load(Map.of("channel", "gdt", "type", "reward", "posId", "1"));
    // GDT reward events are the bare "loaded" and "close", unlike CSJ's events, which carry the
    // ":csj" mark.
    assertSent("loaded");
    assertSent("close");
  }

  @Test
  public void loadsWithNoAdSendTheirErrors() {
    // An empty posId gets no ad from either SDK, so each load ends in an error event.
    load(Map.of("channel", "csj", "type", "feed", "posId", "", "width", 360.0, "height", 0.0, "count", 1));
    assertSentStartingWith("error:csj");
    load(Map.of("channel", "gdt", "type", "feed", "posId", "", "width", 360.0, "height", 0.0, "count", 1));
    assertSentStartingWith("error:gdt");
    // Clearing the output makes the reward checks see only their own events, not the feed errors
    // above.
    dart.out.clear();
    load(Map.of("channel", "csj", "type", "reward", "posId", "", "userName", "reader"));
    assertSentStartingWith("error:csj");
    // The GDT reward error is expected as exactly "error:", with nothing after it.
    load(Map.of("channel", "gdt", "type", "reward", "posId", ""));
    assertSent("error:");
  }

  @Test
  public void closeEmptiesTheContainer() {
    load(Map.of("channel", "csj", "type", "feed", "posId", "1", "width", 360.0, "height", 0.0, "count", 1));
    dart.call("todaysm/ad_method_3", "close", null);
    // close replies "ok", and the container is already empty by then.
    assertEquals("reply todaysm/ad_method_3 close ok", dart.last());
    assertEquals(0, view.container.getChildCount());
  }

  @Test
  public void disposeSendsItsEvent() throws Exception {
    // Disposing view 3 through the platform-views controller sends this event; no method call is
    // involved.
    dart.play("dispose 3");
    assertSent("in android side ad dispose");
  }
}
