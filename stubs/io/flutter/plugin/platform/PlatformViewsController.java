// Stand-in for Flutter's PlatformViewsController (io.flutter.plugin.platform): keeps the view
// factories by type, and lets the Dart side show a view of a registered type with an id, which
// it embeds in the activity's view, and dispose it.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
  private final Context context;
  private final Map<String, PlatformViewFactory> factories = new HashMap<>();
  private final Map<Integer, PlatformView> views = new HashMap<>();
  private ViewGroup flutterView;

  public PlatformViewsController(Context context) {
    this.context = context;
  }

  public PlatformViewRegistry getRegistry() {
    return (viewTypeId, factory) -> factories.putIfAbsent(viewTypeId, factory) == null;
  }

  public void attachToView(ViewGroup flutterView) {
    this.flutterView = flutterView;
  }

  /** The Dart side shows a platform view of a registered type with an id. */
  public PlatformView createView(String viewType, int id) {
    // Passes null creation arguments, where Flutter hands the factory the Dart side's decoded
    // creation params.
    PlatformView view = factories.get(viewType).create(context, id, null);
    views.put(id, view);
    flutterView.addView(view.getView());
    return view;
  }

  /** The Dart side disposes the platform view with that id. */
  public void disposeView(int id) {
    PlatformView view = views.remove(id);
    flutterView.removeView(view.getView());
    view.dispose();
  }
}
