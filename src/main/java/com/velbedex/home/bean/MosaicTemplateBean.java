/*
 * Plain data holder for a template with a name, width and height, an image URL, an sn value, a dom
 * count, a selection flag and a list of nested rectangles. Every field is public and also has a
 * getter and setter, so both routes read and write the same state. Each nested TemplatesDomBean
 * records one box as width, height, left and top.
 */
package com.velbedex.home.bean;

import java.util.List;

public class MosaicTemplateBean {

    public String name;
    public float width;
    public float height;
    public String imageUrl;
    public String sn;
    /**
     * Stored on its own; nothing here keeps it equal to the size of templatesDomList.
     */
    public int domsCount;
    public boolean selected;
    /**
     * Null until set; the getter returns this same list reference, so changes a caller makes to it
     * change this bean.
     */
    public List<TemplatesDomBean> templatesDomList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getDomsCount() {
        return domsCount;
    }

    public void setDomsCount(int domsCount) {
        this.domsCount = domsCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<TemplatesDomBean> getTemplatesDomList() {
        return templatesDomList;
    }

    public void setTemplatesDomList(List<TemplatesDomBean> templatesDomList) {
        this.templatesDomList = templatesDomList;
    }

    /**
     * One rectangle in the template, given by its size and its left and top offsets; no units are
     * fixed in this class.
     */
    public static class TemplatesDomBean {

        public float width;
        public float height;
        public float left;
        public float top;

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public float getHeight() {
            return height;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float getLeft() {
            return left;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public float getTop() {
            return top;
        }

        public void setTop(float top) {
            this.top = top;
        }

        @Override
        public String toString() {
            // Prints all four fields of the box.
            return "TemplatesDomBean{" +
                    "width=" + width +
                    ", height=" + height +
                    ", left=" + left +
                    ", top=" + top +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints only imageUrl, the size and the nested list; name, sn, domsCount and selected are
        // left out. A null list prints as null, and otherwise each element prints through its own
        // toString.
        return "MosaicTemplateBean{" +
                ", imageUrl='" + imageUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", templatesDomList=" + templatesDomList +
                '}';
    }
}
