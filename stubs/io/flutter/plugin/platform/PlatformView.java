// Stands in for Flutter's engine (io.flutter.plugin.platform.PlatformView), which isn't served here.
package io.flutter.plugin.platform;

import android.view.View;

/**
 * Lacks Flutter's default attach, detach and input-connection callbacks.
 */
public interface PlatformView {
    View getView();

    void dispose();
}
