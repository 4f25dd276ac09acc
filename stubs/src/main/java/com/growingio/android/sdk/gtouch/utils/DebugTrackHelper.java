// Stand-in for the GrowingTouch SDK's debug tracker (not served by any registry): nothing is tracked.
package com.growingio.android.sdk.gtouch.utils;

public class DebugTrackHelper {
    public static void enableEventPopupStage(boolean enable, boolean generateAppOpenEvent) {
    }
}
