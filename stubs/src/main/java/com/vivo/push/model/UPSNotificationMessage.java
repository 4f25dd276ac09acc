// Stand-in for the vivo push SDK's UPSNotificationMessage (not served by any registry): a notification that was pushed.
package com.vivo.push.model;

public class UPSNotificationMessage {

    private String skipContent;

    public String getSkipContent() {
        return skipContent;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{skipContent=" + skipContent + "}";
    }
}
