/*
 * Plain holder for one Wi-Fi network entry: SSID, authentication mode, encryption type, channel
 * and signal. All five values are public strings. Their getters and setters store input as given,
 * with no parsing or checks. Unlike BoxInfoResponse, it does not implement Serializable.
 */
package com.velbedex.personal.net.response;

public class WifiResponse {

    public String SSID;
    public String AuthMode;
    public String EncrypType;
    public String Channel;
    public String Signal;

    public String getAuthMode() {
        return AuthMode;
    }

    public String getChannel() {
        return Channel;
    }

    public String getEncrypType() {
        return EncrypType;
    }

    public String getSSID() {
        return SSID;
    }

    public String getSignal() {
        return Signal;
    }

    public void setAuthMode(String authMode) {
        AuthMode = authMode;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public void setEncrypType(String encrypType) {
        EncrypType = encrypType;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public void setSignal(String signal) {
        Signal = signal;
    }

    @Override
    public String toString() {
        // Every field is quoted, including Channel and Signal, because all five are held as text.
        return "WifiResponse{" +
                "SSID='" + SSID + '\'' +
                ", AuthMode='" + AuthMode + '\'' +
                ", EncrypType='" + EncrypType + '\'' +
                ", Channel='" + Channel + '\'' +
                ", Signal='" + Signal + '\'' +
                '}';
    }
}
