/*
 * Holds one scanned network as plain mutable fields, set and read through getters and setters,
 * with no checks and no derived values. Because it implements Serializable, a whole instance can
 * be put into an Intent or Bundle extra and read back on another screen.
 */
package com.pelmebex.base.bean;

import java.io.Serializable;

/** A Wi-Fi network a printer box sees: its name, security (capabilities, OPEN for none), signal, and the password the user gives it. */
public class WifiBean implements Serializable {
    private String wifiName;
    private String routeMac;
    private String capabilities;
    /**
     * Boxed, so it is null until a strength is set; unboxing it into an int would then throw.
     */
    private Integer signal;
    private String channel;
    private String pwd;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getRouteMac() {
        return routeMac;
    }

    public void setRouteMac(String routeMac) {
        this.routeMac = routeMac;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public Integer getSignal() {
        return signal;
    }

    public void setSignal(Integer signal) {
        this.signal = signal;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
