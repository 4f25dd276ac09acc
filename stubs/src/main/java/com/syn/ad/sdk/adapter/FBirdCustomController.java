// Stand-in for the syn ad SDK's FBirdCustomController (not served by any registry): lets the app supply device values to the ad SDK.
package com.syn.ad.sdk.adapter;

public abstract class FBirdCustomController {

    /** The app overrides this to give the ad SDK the device OAID. */
    public String getDevOaid() {
        return null;
    }
}
