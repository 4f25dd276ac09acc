/*
 * Carries a capture record (path, size, selection time, name) plus four x/y integer pairs named
 * l_t, r_t, r_b and l_b, and passes it between components as a Parcelable. Callers build it with
 * the twelve-argument constructor or from a Parcel through CREATOR. Because the class has no
 * no-arg constructor, every field is set at construction. writeToParcel and the Parcel constructor
 * share one fixed field order that both must keep.
 */
package com.pelmebex.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CaptureRectBean implements Parcelable {

    public String sourcePath;
    public long size;
    public long selectTime;
    public String name;
    /**
     * The eight ints form four x/y pairs. Nothing here checks how the pairs relate to each other
     * or what range they fall in.
     */
    public int l_t_x;
    public int l_t_y;
    public int r_t_x;
    public int r_t_y;
    public int r_b_x;
    public int r_b_y;
    public int l_b_x;
    public int l_b_y;

    public int getL_b_x() {
        return l_b_x;
    }

    public int getL_b_y() {
        return l_b_y;
    }

    public int getL_t_x() {
        return l_t_x;
    }

    public int getL_t_y() {
        return l_t_y;
    }

    public String getName() {
        return name;
    }

    public int getR_b_x() {
        return r_b_x;
    }

    public int getR_b_y() {
        return r_b_y;
    }

    public int getR_t_x() {
        return r_t_x;
    }

    public int getR_t_y() {
        return r_t_y;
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

    public void setL_b_x(int l_b_x) {
        this.l_b_x = l_b_x;
    }

    public void setL_b_y(int l_b_y) {
        this.l_b_y = l_b_y;
    }

    public void setL_t_x(int l_t_x) {
        this.l_t_x = l_t_x;
    }

    public void setL_t_y(int l_t_y) {
        this.l_t_y = l_t_y;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setR_b_x(int r_b_x) {
        this.r_b_x = r_b_x;
    }

    public void setR_b_y(int r_b_y) {
        this.r_b_y = r_b_y;
    }

    public void setR_t_x(int r_t_x) {
        this.r_t_x = r_t_x;
    }

    public void setR_t_y(int r_t_y) {
        this.r_t_y = r_t_y;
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

    /**
     * Takes the path, size, time and name, then the pairs in l_t, r_t, r_b, l_b order with x
     * before y. This is also the Parcel order, and swapping two int arguments compiles without
     * complaint.
     */
    public CaptureRectBean(String sourcePath, long size, long selectTime, String name, int l_t_x, int l_t_y, int r_t_x, int r_t_y, int r_b_x, int r_b_y, int l_b_x, int l_b_y) {
        this.sourcePath = sourcePath;
        this.size = size;
        this.selectTime = selectTime;
        this.name = name;
        this.l_t_x = l_t_x;
        this.l_t_y = l_t_y;
        this.r_t_x = r_t_x;
        this.r_t_y = r_t_y;
        this.r_b_x = r_b_x;
        this.r_b_y = r_b_y;
        this.l_b_x = l_b_x;
        this.l_b_y = l_b_y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is string, long, long, string, then the eight ints. It must stay identical to
        // the reads in CaptureRectBean(Parcel), or every later coordinate shifts by one slot.
        dest.writeString(this.sourcePath);
        dest.writeLong(this.size);
        dest.writeLong(this.selectTime);
        dest.writeString(this.name);
        dest.writeInt(this.l_t_x);
        dest.writeInt(this.l_t_y);
        dest.writeInt(this.r_t_x);
        dest.writeInt(this.r_t_y);
        dest.writeInt(this.r_b_x);
        dest.writeInt(this.r_b_y);
        dest.writeInt(this.l_b_x);
        dest.writeInt(this.l_b_y);
    }

    /**
     * Mirrors writeToParcel field for field. Adding a coordinate or other field means appending it
     * at the same position in both methods.
     */
    public CaptureRectBean(Parcel in) {
        this.sourcePath = in.readString();
        this.size = in.readLong();
        this.selectTime = in.readLong();
        this.name = in.readString();
        this.l_t_x = in.readInt();
        this.l_t_y = in.readInt();
        this.r_t_x = in.readInt();
        this.r_t_y = in.readInt();
        this.r_b_x = in.readInt();
        this.r_b_y = in.readInt();
        this.l_b_x = in.readInt();
        this.l_b_y = in.readInt();
    }

    /**
     * The framework calls this to rebuild instances from a Parcel; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<CaptureRectBean> CREATOR = new Parcelable.Creator<CaptureRectBean>() {
        @Override
        public CaptureRectBean createFromParcel(Parcel source) {
            return new CaptureRectBean(source);
        }

        @Override
        public CaptureRectBean[] newArray(int size) {
            return new CaptureRectBean[size];
        }
    };

}
