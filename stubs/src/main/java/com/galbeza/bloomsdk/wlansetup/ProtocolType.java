// Stand-in for the bloom Wi-Fi setup SDK's setup protocols (the SDK is served by no registry): the one the app's model table names.
package com.galbeza.bloomsdk.wlansetup;

public enum ProtocolType {
    WAW3
}
