/*
 * Data holder for a token response with six string fields (host, accessid, policy, signature, key,
 * cdn) and two print beans, a DocPrintBean and a PicPrintBean. Each field has a getter and setter
 * that only read or assign it. Nothing is checked or derived here, so any field stays null until
 * it is set.
 */
package com.velbedex.home.net.response;

import com.pelmebex.datasql.bean.DocPrintBean;
import com.pelmebex.datasql.bean.PicPrintBean;

public class OssTokenResponse {

    public String host;
    public String accessid;
    public String policy;
    public String signature;
    public String key;
    public String cdn;
    /**
     * The two beans are independent of each other; either, both or neither may be set.
     */
    public DocPrintBean printBean;
    public PicPrintBean picPrintBean;

    public String getAccessid() {
        return accessid;
    }

    public String getCdn() {
        return cdn;
    }

    public String getHost() {
        return host;
    }

    public String getKey() {
        return key;
    }

    public PicPrintBean getPicPrintBean() {
        return picPrintBean;
    }

    public String getPolicy() {
        return policy;
    }

    public DocPrintBean getPrintBean() {
        return printBean;
    }

    public String getSignature() {
        return signature;
    }

    public void setAccessid(String accessid) {
        this.accessid = accessid;
    }

    public void setCdn(String cdn) {
        this.cdn = cdn;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPicPrintBean(PicPrintBean picPrintBean) {
        this.picPrintBean = picPrintBean;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setPrintBean(DocPrintBean printBean) {
        this.printBean = printBean;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Lists only the six string fields; printBean and picPrintBean are left out, so their contents
     * never appear in this string.
     */
    @Override
    public String toString() {
        return "OssTokenResponse{" +
                "host='" + host + '\'' +
                ", accessid='" + accessid + '\'' +
                ", policy='" + policy + '\'' +
                ", signature='" + signature + '\'' +
                ", key='" + key + '\'' +
                ", cdn='" + cdn + '\'' +
                '}';
    }
}
