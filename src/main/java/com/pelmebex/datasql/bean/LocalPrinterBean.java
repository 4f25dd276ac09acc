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

}
