// Stand-in for io.flutter.plugin.platform.PlatformViewsController (the Flutter embedding, which no
// registry serves as a jar): the engine's keeper of platform view factories. No Dart runs here, so
// the host (or a test) asks it for a view where Dart would: createView decodes the creation
// arguments with the factory's codec, as they would arrive from Dart, and has the factory build it.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.StandardMessageCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/** Keeps the registered platform view factories of one engine and creates views from them. */
public class PlatformViewsController {

    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final PlatformViewRegistry registry = (viewType, factory) -> {
        synchronized (factories) {
            if (factories.containsKey(viewType)) {
                return false;
            }
            factories.put(viewType, factory);
            return true;
        }
    };

    /** The registry that plugins get through FlutterPluginBinding.getPlatformViewRegistry(). */
    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /** The factory registered for viewType, or null. */
    public PlatformViewFactory getFactory(String viewType) {
        synchronized (factories) {
            return factories.get(viewType);
        }
    }

    /**
     * Creates a view of viewType as Dart's creation request would: the creation parameters (standard
     * message values, or null) pass through the factory's codec before create receives them.
     */
    public PlatformView createView(Context context, String viewType, int viewId, Object creationParams) {
        PlatformViewFactory factory = getFactory(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        Object args = null;
        if (creationParams != null && factory.getCreateArgsCodec() != null) {
            ByteBuffer encoded = StandardMessageCodec.INSTANCE.encodeMessage(creationParams);
            args = factory.getCreateArgsCodec().decodeMessage(encoded);
        }
        return factory.create(context, viewId, args);
    }
}
