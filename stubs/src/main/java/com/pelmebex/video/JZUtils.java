// Stand-in for the JiaoZi video player's helpers (see Jzvd): nothing is played, so no progress is kept.
package com.pelmebex.video;

import android.content.Context;

public final class JZUtils {
    private JZUtils() {
    }

    /** Forgets the saved play position of the video (of every video for a null url). */
    public static void clearSavedProgress(Context context, Object url) {
    }
}
