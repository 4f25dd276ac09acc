/*
 * Response pairing an image URL with a block flag, built either empty through the no-argument
 * constructor and setters or in one step through the two-argument constructor.
 */
package com.velbedex.home.net.response;

public class PhotoLegalityResponse {

    /**
     * Leaves url null and block false.
     */
    public PhotoLegalityResponse(){}

    public PhotoLegalityResponse(String url, boolean block) {
        this.url = url;
        this.block = block;
    }

    public String url;
    public boolean block;

    public String getUrl() {
        return url;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "PhotoLegalityResponse{" +
                "url='" + url + '\'' +
                ", block=" + block +
                '}';
    }
}
