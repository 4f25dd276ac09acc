/*
 * Carries one capture result (source path, name, size, selection time and a color mode) and passes
 * it between Android components as a Parcelable. Callers create instances with build() or with the
 * no-arg constructor and the setters. writeToParcel and the Parcel constructor must use the same
 * field order, and CREATOR relies on that order to rebuild the object.
 */
package com.pelmebex.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 截取之后返回的实体对象
 **/
public class CaptureBean implements Parcelable {

    /**
     * These three codes are the intended values of colorType; nothing in the class checks that
     * colorType holds one of them.
     */
    public static final int COLOR_TYPE_SOURCE = 1; // source 原始
    public static final int COLOR_TYPE_GRAY = 2; // gray 灰色
    public static final int COLOR_TYPE_BLACK_WHITE = 3; // binarization 二值化

    public String sourcePath;
    public long size;
    public long selectTime;
    public String name;
    public int colorType;

    public CaptureBean() {

    }

    /**
     * Static factory that fills every field through the setters. Note the argument order: name
     * comes before size here, which differs from the Parcel layout, so a call with the two longs
     * swapped still compiles.
     */
    public static CaptureBean build(String sourcePath, String name, long size, long selectTime, int colorType) {
        final CaptureBean captureBean = new CaptureBean();
        captureBean.setSourcePath(sourcePath);
        captureBean.setName(name);
        captureBean.setSelectTime(selectTime);
        captureBean.setSize(size);
        captureBean.setColorType(colorType);
        return captureBean;
    }

    public int getColorType() {
        return colorType;
    }

    public String getName() {
        return name;
    }

    public long getSelectTime() {
        return selectTime;
    }

    public long getSize() {
        return size;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectTime(long selectTime) {
        this.selectTime = selectTime;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    @Override
    public String toString() {
        StringBuilder captureInfo = new StringBuilder();
        captureInfo.append("CaptureBean{");
        captureInfo.append("sourcePath='").append(sourcePath).append('\'');
        captureInfo.append(", size=").append(size);
        captureInfo.append(", selectTime=").append(selectTime);
        captureInfo.append(", name='").append(name).append('\'');
        captureInfo.append(", colorType=").append(colorType);
        captureInfo.append('}');
        return captureInfo.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is string, long, long, string, int. To add a field, append it at the
        // same position here and in CaptureBean(Parcel).
        dest.writeString(this.sourcePath);
        dest.writeLong(this.size);
        dest.writeLong(this.selectTime);
        dest.writeString(this.name);
        dest.writeInt(this.colorType);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A mismatch would not
     * fail; it would silently move values into the wrong fields.
     */
    public CaptureBean(Parcel in) {
        this.sourcePath = in.readString();
        this.size = in.readLong();
        this.selectTime = in.readLong();
        this.name = in.readString();
        this.colorType = in.readInt();
    }

    /**
     * The framework calls this to rebuild a CaptureBean, or an array of them, from a Parcel; it
     * must stay public static and be named CREATOR.
     */
    public static final Creator<CaptureBean> CREATOR = new Creator<CaptureBean>() {
        @Override
        public CaptureBean createFromParcel(Parcel source) {
            return new CaptureBean(source);
        }

        @Override
        public CaptureBean[] newArray(int size) {
            return new CaptureBean[size];
        }
    };
}
