/*
 * A plain mutable holder of four strings. getIcon, getText and getRoute satisfy IGridItem, while
 * pitId is an extra field outside that interface. Every field starts null until its setter runs.
 */
package com.common.base.entrance;

/** An entrance of the page's icon grid. */
public class EntranceBean implements IGridItem {
    private String pitId;
    private String icon;
    private String route;
    private String text;

    public String getPitId() {
        return pitId;
    }

    public void setPitId(String pitId) {
        this.pitId = pitId;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
