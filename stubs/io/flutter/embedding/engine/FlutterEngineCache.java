// Stand-in for io.flutter.embedding.engine.FlutterEngineCache (the Flutter embedding, which no
// registry serves as a jar). Written from MainActivity and HomeWidgetBackgroundService, which warm
// one engine under the id "io.flutter" and share it, and from FlutterFragment.withCachedEngine.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

/** The process-wide store of engines kept by id, so that screens can share a warm engine. */
public class FlutterEngineCache {

    private static FlutterEngineCache instance;

    private final Map<String, FlutterEngine> cachedEngines = new HashMap<>();

    FlutterEngineCache() {
    }

    public static synchronized FlutterEngineCache getInstance() {
        if (instance == null) {
            instance = new FlutterEngineCache();
        }
        return instance;
    }

    public synchronized boolean contains(String engineId) {
        return cachedEngines.containsKey(engineId);
    }

    /** The engine kept under the id, or null. */
    public synchronized FlutterEngine get(String engineId) {
        return cachedEngines.get(engineId);
    }

    /** Keeps the engine under the id, replacing any other; a null engine removes the id. */
    public synchronized void put(String engineId, FlutterEngine engine) {
        if (engine != null) {
            cachedEngines.put(engineId, engine);
        } else {
            cachedEngines.remove(engineId);
        }
    }

    /** Forgets every engine (the cache outlives a test in the same process, so tests start from clear()). */
    public synchronized void clear() {
        cachedEngines.clear();
    }
}
