// Stand-in for the youth mob ad mediation's MobMediaConstants (not served by any registry): device values handed to ad SDKs.
package com.youth.mob.basic.constants;

public final class MobMediaConstants {

    private MobMediaConstants() {
    }

    /** No OAID provider (MSA) exists on this machine, so the OAID is unknown. */
    public static String getDeviceOaid() {
        return null;
    }
}
