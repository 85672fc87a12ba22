// Stand-in for io.flutter.embedding.android.FlutterView (the Flutter embedding, which no registry
// serves as a jar). Written from MainActivity.initFlutterView (FlutterView(context) added to
// fragment_container) and FlutterFragment, whose view it is. No Dart runs, so it draws nothing: it
// is the focusable container Flutter's UI would fill, attached to the engine it shows.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

/** The view that shows a FlutterEngine's UI and takes its input. */
public class FlutterView extends FrameLayout {

    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Shows the engine's UI in this view, in place of any engine shown before. */
    public void attachToFlutterEngine(FlutterEngine engine) {
        flutterEngine = engine;
    }

    public void detachFromFlutterEngine() {
        flutterEngine = null;
    }

    /** The engine this view shows, or null. */
    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }
}
