/*
 * Describes a printer found on the local network as a Room row in local_printer, plus check
 * results that Room leaves out. The bean is Serializable but not Parcelable, so those unstored
 * fields travel between components only through Java serialization.
 */
package com.pelmebex.datasql.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import java.io.Serializable;

/**
 * The printer found on the local network (table local_printer): its address, mDNS host name,
 * protocol and resource path, and whether it answered last time.
 */
@Entity(tableName = "local_printer")
public class LocalPrinterBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until Room assigns the next key on insert; buildDefaultPrinter leaves it null.
     */
    @PrimaryKey(autoGenerate = true)
    private Long id;
    private String ip;
    private String host;
    private boolean state;
    private String protocol;
    private String rp;

    public LocalPrinterBean() {
    }

    public LocalPrinterBean(Long id, String ip, String host, boolean state, String protocol, String rp) {
        this.id = id;
        this.ip = ip;
        this.host = host;
        this.state = state;
        this.protocol = protocol;
        this.rp = rp;
    }

    /**
     * Sets only ip: id, host, protocol and rp stay null and state stays false, so the printer
     * counts as not having answered until a check sets state.
     */
    public static LocalPrinterBean buildDefaultPrinter(String ip) {
        LocalPrinterBean bean = new LocalPrinterBean();
        bean.ip = ip;
        return bean;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getRp() {
        return rp;
    }

    public void setRp(String rp) {
        this.rp = rp;
    }

    /** The make and model the printer reported, the last ping's delay in ms (0 or less: no answer) and the check's stage; not stored. */
    @androidx.room.Ignore
    private String make;
    @androidx.room.Ignore
    private String model;
    /**
     * A bean loaded from the database has delay 0, which counts as no answer until a fresh ping
     * sets it; make and model load as null and secondState as 0.
     */
    @androidx.room.Ignore
    private float delay;
    @androidx.room.Ignore
    private int secondState;

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public float getDelay() {
        return delay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public int getSecondState() {
        return secondState;
    }

    public void setSecondState(int secondState) {
        this.secondState = secondState;
    }
}
