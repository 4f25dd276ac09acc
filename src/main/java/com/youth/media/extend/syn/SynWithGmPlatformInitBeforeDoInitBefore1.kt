package com.youth.media.extend.syn

import com.syn.ad.sdk.adapter.FBirdCustomController
import com.youth.mob.basic.constants.MobMediaConstants

/**
 * Supplies the device OAID to the ad SDK, or an empty string when it is unknown.
 */
class SynWithGmPlatformInitBeforeDoInitBefore1 : FBirdCustomController() {
    override fun getDevOaid(): String {
        // Null is mapped to an empty string because the return type is non-null.
        return MobMediaConstants.getDeviceOaid() ?: ""
    }
}
