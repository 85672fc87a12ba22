// Stand-in for io.flutter.embedding.android.FlutterView (the Flutter embedding, which no registry
// serves as a jar). Written from MainActivity.initFlutterView (FlutterView(context) added to
// fragment_container) and FlutterFragment, whose view it is. No Dart runs, so it draws nothing: it
// is the focusable container Flutter's UI would fill.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

/** The view that shows a FlutterEngine's UI and takes its input. */
public class FlutterView extends FrameLayout {

    public FlutterView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
