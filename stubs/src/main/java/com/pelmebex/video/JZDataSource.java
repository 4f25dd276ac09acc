// Stand-in for the JiaoZi video player's source (see Jzvd): the address and the title.
package com.pelmebex.video;

public class JZDataSource {
    private final Object currentUrl;
    public final String title;

    public JZDataSource(Object url, String title) {
        this.currentUrl = url;
        this.title = title;
    }

    public Object getCurrentUrl() {
        return currentUrl;
    }
}
