// Stand-in for io.flutter.embedding.android.FlutterFragment (the Flutter embedding, which no
// registry serves as a jar). Written from MainActivity: withCachedEngine(id)
// .shouldAttachEngineToActivity(true).build(), added to R.id.fragment_container, onBackPressed and
// getView. The fragment shows the cached engine in a FlutterView, tells the engine's lifecycle
// channel when it resumes, pauses and stops, and hands back presses to Dart's navigator.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/** A fragment that shows a FlutterEngine taken from the FlutterEngineCache. */
public class FlutterFragment extends Fragment {

    static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    static final String ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY = "should_attach_engine_to_activity";

    private FlutterEngine flutterEngine;
    private FlutterView flutterView;

    public FlutterFragment() {
    }

    /** A builder for a fragment that shows the engine cached under engineId. */
    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    /** Takes the cached engine; the engine must be in the FlutterEngineCache by now. */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String engineId = getArguments().getString(ARG_CACHED_ENGINE_ID);
        flutterEngine = FlutterEngineCache.getInstance().get(engineId);
        if (flutterEngine == null) {
            throw new IllegalStateException(
                    "The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + engineId + "'");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        flutterView = new FlutterView(inflater.getContext());
        flutterView.attachToFlutterEngine(flutterEngine);
        return flutterView;
    }

    @Override
    public void onResume() {
        super.onResume();
        flutterEngine.getLifecycleChannel().appIsResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        flutterEngine.getLifecycleChannel().appIsInactive();
    }

    @Override
    public void onStop() {
        super.onStop();
        flutterEngine.getLifecycleChannel().appIsPaused();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        flutterView.detachFromFlutterEngine();
        flutterView = null;
    }

    /** The cached engine stays in the cache for the next screen; the fragment only lets go of it. */
    @Override
    public void onDetach() {
        super.onDetach();
        flutterEngine = null;
    }

    /** The back press goes to Dart's navigator, which pops its top route. Ignored when not attached. */
    public void onBackPressed() {
        if (flutterEngine != null) {
            flutterEngine.getNavigationChannel().popRoute();
        }
    }

    /** The engine this fragment shows, or null when it is not attached. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    /** Builds a FlutterFragment for a cached engine. */
    public static class CachedEngineFragmentBuilder {

        private final String engineId;
        private boolean shouldAttachEngineToActivity = true;

        CachedEngineFragmentBuilder(String engineId) {
            this.engineId = engineId;
        }

        /**
         * Whether the engine is to be attached to the hosting activity. The choice is kept in the
         * fragment's arguments; this stand-in has no activity-aware plugins for it to reach.
         */
        public CachedEngineFragmentBuilder shouldAttachEngineToActivity(boolean shouldAttachEngineToActivity) {
            this.shouldAttachEngineToActivity = shouldAttachEngineToActivity;
            return this;
        }

        public FlutterFragment build() {
            Bundle args = new Bundle();
            args.putString(ARG_CACHED_ENGINE_ID, engineId);
            args.putBoolean(ARG_SHOULD_ATTACH_ENGINE_TO_ACTIVITY, shouldAttachEngineToActivity);
            FlutterFragment fragment = new FlutterFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
