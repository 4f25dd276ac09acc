// Stand-in for the bloom Wi-Fi setup SDK's setup-mode triggers (the SDK is served by no registry): the ones the app's model table names.
package com.galbeza.bloomsdk.wlansetup;

public enum SetupModeTrigger {
    PHYSICAL_BUTTON_LCD,
    SOFTWARE_BUTTON_LCD,
    PHYSICAL_BUTTON_LED
}
