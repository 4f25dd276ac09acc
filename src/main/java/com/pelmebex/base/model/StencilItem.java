package com.pelmebex.base.model;

/**
 * A layout template of a summary sheet: its icon (and the icon when chosen), its name, the picture
 * of the template (pitId, also its key), and whether it is the one chosen (free).
 */
public class StencilItem {
    public final int icon;
    public final String name;
    public final int checkedIcon;
    public final String tag;
    public final String pitId;
    public final String path;
    private boolean free;
    public final String extra;

    public StencilItem(int icon, String name, int checkedIcon, String tag, String pitId, String path, boolean free,
            String extra) {
        this.icon = icon;
        this.name = name;
        this.checkedIcon = checkedIcon;
        this.tag = tag;
        this.pitId = pitId;
        this.path = path;
        this.free = free;
        this.extra = extra;
    }

    public Boolean getFree() {
        return free;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }
}
