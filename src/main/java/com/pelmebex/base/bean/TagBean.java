/*
 * A mutable pair of name and colour. It is built empty and filled by the setters, or given both
 * values at once; nothing checks or parses the colour string.
 */
package com.pelmebex.base.bean;

/** A tag shown on a floor item. */
public class TagBean {
    private String name;
    private String color;

    public TagBean() {
    }

    public TagBean(String name, String color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
