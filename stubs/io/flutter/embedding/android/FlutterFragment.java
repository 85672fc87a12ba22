// Stand-in for io.flutter.embedding.android.FlutterFragment (the Flutter embedding, which no
// registry serves as a jar). Written from MainActivity: withCachedEngine(id)
// .shouldAttachEngineToActivity(true).build(), added to R.id.fragment_container, onBackPressed and
// getView. The fragment takes the cached engine, shows a FlutterView, tells the engine's lifecycle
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

    private FlutterEngine flutterEngine;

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
        return new FlutterView(inflater.getContext());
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

    /** Builds a FlutterFragment for a cached engine. */
    public static class CachedEngineFragmentBuilder {

        private final String engineId;

        CachedEngineFragmentBuilder(String engineId) {
            this.engineId = engineId;
        }

        /**
         * Whether the engine is to be attached to the hosting activity. This stand-in has no
         * activity-aware plugins for it to reach, so the choice changes nothing.
         */
        public CachedEngineFragmentBuilder shouldAttachEngineToActivity(boolean shouldAttachEngineToActivity) {
            return this;
        }

        public FlutterFragment build() {
            Bundle args = new Bundle();
            args.putString(ARG_CACHED_ENGINE_ID, engineId);
            FlutterFragment fragment = new FlutterFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
