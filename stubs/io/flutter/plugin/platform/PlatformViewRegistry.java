// Stands in for Flutter's engine (io.flutter.plugin.platform.PlatformViewRegistry), which isn't
// served here. The host side creates views through the registered factories.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    /**
     * A public map of factories; Flutter's registry is an interface that exposes no such map.
     */
    public final Map<String, PlatformViewFactory> factories = new HashMap<>();

    /** False when the view type is taken. */
    public boolean registerViewFactory(String viewType, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewType, factory) == null;
    }
}
