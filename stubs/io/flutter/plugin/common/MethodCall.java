// Stand-in for io.flutter.plugin.common.MethodCall (the Flutter embedding, which no registry serves
// as a jar). Written from the app's handlers: MainActivity, ChannelPlugin and the bridges read
// method, arguments and argument(key).
package io.flutter.plugin.common;

import java.util.Map;

/** A call of a named method with its arguments, in either direction on a MethodChannel. */
public final class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The argument under key when the arguments are a map, null when there are no arguments;
     * ClassCastException for arguments of any other kind.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        } else if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        throw new ClassCastException();
    }
}
