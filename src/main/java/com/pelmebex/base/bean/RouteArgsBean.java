package com.pelmebex.base.bean;

/** The arguments given after "?" in a floor item's route, e.g. {"type":"open_mini","itemId":"12"}. */
public class RouteArgsBean {
    private String type;
    private String itemId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
