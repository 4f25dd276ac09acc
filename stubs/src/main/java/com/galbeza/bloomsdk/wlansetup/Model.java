// Stand-in for the bloom Wi-Fi setup SDK's printer model entry (the SDK is served by no registry): a model name, how its setup mode is started and the setup protocol.
package com.galbeza.bloomsdk.wlansetup;

public final class Model {
    public final String name;
    public final SetupModeTrigger setupModeTrigger;
    public final ProtocolType protocolType;

    public Model(String name, SetupModeTrigger setupModeTrigger, ProtocolType protocolType) {
        this.name = name;
        this.setupModeTrigger = setupModeTrigger;
        this.protocolType = protocolType;
    }
}
