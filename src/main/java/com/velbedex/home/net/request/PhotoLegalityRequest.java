/*
 * Request body carrying a user id, a platform string and a list of image URLs; the constructor and
 * setUrl store the list reference as passed, so later changes to that list show through getUrl.
 */
package com.velbedex.home.net.request;

import java.util.List;

public class PhotoLegalityRequest {

    public String uid;
    public String platform;
    public List<String> url;

    public PhotoLegalityRequest(String uid, String platform, List<String> url) {
        this.uid = uid;
        this.platform = platform;
        this.url = url;
    }

    public String getPlatform() {
        return platform;
    }

    public String getUid() {
        return uid;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }
}
