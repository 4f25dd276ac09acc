/*
 * Holds one document's print settings as a Room row in doc_print, and carries the same values
 * between Android components as a Parcelable or through Java serialization. buildDefaultBean fills
 * a new, unsaved row whose null printid lets Room assign the key on insert, while isLargeFile and
 * invalidSet read or clear fields on a given bean. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them. That includes the four fields Room ignores (fileUri,
 * sizeType, printNum, printUrl), so they survive a trip through an Intent or Bundle but not
 * through the database.
 */
package com.pelmebex.datasql.bean;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import java.io.Serializable;

/**
 * The print settings of one document (table doc_print), tied to its doc_file row by fileid.
 * color and side: 1 mono / one side, 2 colour / both sides, 3 where the printer offers only the
 * one choice. large is 2 for a file too large to convert, which is printed from its own path.
 */
@Entity(tableName = "doc_print")
public class DocPrintBean implements Serializable, Parcelable {
    /**
     * A fixed UID lets streams written before fields are added or removed still deserialize, with
     * any missing fields left at their Java defaults.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null on a new bean: with autoGenerate, Room treats a null key as unset and assigns the next
     * id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long printid;
    /**
     * The key of the doc_file row these settings belong to; it is a plain column, with no
     * foreign-key constraint declared on this entity.
     */
    private long fileid;
    private String usesn;
    private long addtime;
    private int copies;
    /**
     * rangetype, rangestart and rangeend describe the pages to print; buildDefaultBean sets type 1
     * and start 1, and leaves rangeend at 0 for its every-page default.
     */
    private int rangetype;
    private int rangestart;
    private int rangeend;
    private int color;
    private int side;
    private int fix;
    private int scale;
    /**
     * convertPath and convertUrl name the converted copy of the document; invalidSet nulls both
     * together.
     */
    private String convertPath;
    private String convertUrl;
    private String sourceUrl;
    private int sourcePages;
    private long length;
    private String uiname;
    private int mediatype;
    private String path;
    private int large;
    /** The content URI the document was handed to another app under (not stored). */
    @Ignore
    private String fileUri;

    public DocPrintBean() {
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    /**
     * Takes every stored column in declaration order; fileUri and the other ignored fields stay
     * null and must be set separately.
     */
    public DocPrintBean(Long printid, long fileid, String usesn, long addtime, int copies, int rangetype, int rangestart, int rangeend, int color, int side, int fix, int scale, String convertPath, String convertUrl, String sourceUrl, int sourcePages, long length, String uiname, int mediatype, String path, int large) {
        this.printid = printid;
        this.fileid = fileid;
        this.usesn = usesn;
        this.addtime = addtime;
        this.copies = copies;
        this.rangetype = rangetype;
        this.rangestart = rangestart;
        this.rangeend = rangeend;
        this.color = color;
        this.side = side;
        this.fix = fix;
        this.scale = scale;
        this.convertPath = convertPath;
        this.convertUrl = convertUrl;
        this.sourceUrl = sourceUrl;
        this.sourcePages = sourcePages;
        this.length = length;
        this.uiname = uiname;
        this.mediatype = mediatype;
        this.path = path;
        this.large = large;
    }

    /** The settings a newly saved document starts with: one copy of every page, colour, both sides. */
    public static DocPrintBean buildDefaultBean(long fileid, String uiname, int mediatype, String usesn,
                                                String path, long length) {
        DocPrintBean bean = new DocPrintBean();
        bean.fileid = fileid;
        bean.uiname = uiname;
        bean.mediatype = mediatype;
        bean.usesn = usesn;
        bean.path = path;
        bean.length = length;
        // Epoch milliseconds at the moment the bean is built, not when it is inserted.
        bean.addtime = System.currentTimeMillis();
        bean.copies = 1;
        bean.rangetype = 1;
        // Starts at page 1. rangeend is left at 0, as are fix, scale, sourcePages and large, so
        // isLargeFile returns false for a default bean.
        bean.rangestart = 1;
        bean.color = 2;
        bean.side = 2;
        return bean;
    }

    /** A file too large to convert: it is shown and printed from its own path. */
    public static boolean isLargeFile(DocPrintBean bean) {
        // Null-safe: a null bean, or large at 0 (the default) or 1, gives false; only exactly 2
        // gives true.
        return bean != null && bean.large == 2;
    }

    public Long getPrintid() {
        return printid;
    }

    public void setPrintid(Long printid) {
        this.printid = printid;
    }

    public long getFileid() {
        return fileid;
    }

    public void setFileid(long fileid) {
        this.fileid = fileid;
    }

    public String getUsesn() {
        return usesn;
    }

    public void setUsesn(String usesn) {
        this.usesn = usesn;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public int getRangetype() {
        return rangetype;
    }

    public void setRangetype(int rangetype) {
        this.rangetype = rangetype;
    }

    public int getRangestart() {
        return rangestart;
    }

    public void setRangestart(int rangestart) {
        this.rangestart = rangestart;
    }

    public int getRangeend() {
        return rangeend;
    }

    public void setRangeend(int rangeend) {
        this.rangeend = rangeend;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public int getFix() {
        return fix;
    }

    public void setFix(int fix) {
        this.fix = fix;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public String getConvertPath() {
        return convertPath;
    }

    public void setConvertPath(String convertPath) {
        this.convertPath = convertPath;
    }

    public String getConvertUrl() {
        return convertUrl;
    }

    public void setConvertUrl(String convertUrl) {
        this.convertUrl = convertUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public int getSourcePages() {
        return sourcePages;
    }

    public void setSourcePages(int sourcePages) {
        this.sourcePages = sourcePages;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getUiname() {
        return uiname;
    }

    public void setUiname(String uiname) {
        this.uiname = uiname;
    }

    public int getMediatype() {
        return mediatype;
    }

    public void setMediatype(int mediatype) {
        this.mediatype = mediatype;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLarge() {
        return large;
    }

    public void setLarge(int large) {
        this.large = large;
    }

    protected DocPrintBean(Parcel in) {
        // A flag byte precedes the key: 0 means printid was null and no long follows, while any
        // other value means a long follows, mirroring writeToParcel.
        printid = in.readByte() == 0 ? null : in.readLong();
        fileid = in.readLong();
        usesn = in.readString();
        addtime = in.readLong();
        copies = in.readInt();
        rangetype = in.readInt();
        rangestart = in.readInt();
        rangeend = in.readInt();
        color = in.readInt();
        side = in.readInt();
        fix = in.readInt();
        scale = in.readInt();
        convertPath = in.readString();
        convertUrl = in.readString();
        sourceUrl = in.readString();
        sourcePages = in.readInt();
        length = in.readLong();
        uiname = in.readString();
        mediatype = in.readInt();
        path = in.readString();
        large = in.readInt();
        // These four fields are Room-ignored but still parcelled. They must stay last and in this
        // order, matching the tail of writeToParcel, or every later read shifts.
        fileUri = in.readString();
        sizeType = in.readString();
        printNum = in.readString();
        printUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the flag first lets the nullable Long round-trip; passing a null Long straight
        // to writeLong would throw on unboxing.
        dest.writeByte((byte) (printid == null ? 0 : 1));
        if (printid != null) {
            dest.writeLong(printid);
        }
        dest.writeLong(fileid);
        dest.writeString(usesn);
        dest.writeLong(addtime);
        dest.writeInt(copies);
        dest.writeInt(rangetype);
        dest.writeInt(rangestart);
        dest.writeInt(rangeend);
        dest.writeInt(color);
        dest.writeInt(side);
        dest.writeInt(fix);
        dest.writeInt(scale);
        dest.writeString(convertPath);
        dest.writeString(convertUrl);
        dest.writeString(sourceUrl);
        dest.writeInt(sourcePages);
        dest.writeLong(length);
        dest.writeString(uiname);
        dest.writeInt(mediatype);
        dest.writeString(path);
        dest.writeInt(large);
        dest.writeString(fileUri);
        dest.writeString(sizeType);
        dest.writeString(printNum);
        dest.writeString(printUrl);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild beans from a Parcel, including
     * arrays of the size newArray is given.
     */
    public static final Creator<DocPrintBean> CREATOR = new Creator<DocPrintBean>() {
        @Override
        public DocPrintBean createFromParcel(Parcel in) {
            return new DocPrintBean(in);
        }

        @Override
        public DocPrintBean[] newArray(int size) {
            return new DocPrintBean[size];
        }
    };

    /**
     * The feature the document is made for (e.g. "error_book"), which asks the upload token for
     * its kind of storage; it travels with the bean only, it is not a column.
     */
    @androidx.room.Ignore
    private String sizeType;

    public String getSizeType() {
        return sizeType;
    }

    public void setSizeType(String sizeType) {
        this.sizeType = sizeType;
    }

    /** Drops the print's converted copy (its local path and address), which is no longer valid. */
    public static void invalidSet(DocPrintBean bean) {
        // bean must be non-null. The call changes only this object, so a saved row keeps its old
        // values until the bean is written back.
        bean.convertPath = null;
        bean.convertUrl = null;
    }

    /** The pages that the print-finish page prints next (the even pages of a manual duplex print), "2,4". */
    @androidx.room.Ignore
    private String printNum;

    /** The address of the document that the print-finish page prints next. */
    @androidx.room.Ignore
    private String printUrl;

    public String getPrintNum() {
        return printNum;
    }

    public void setPrintNum(String printNum) {
        this.printNum = printNum;
    }

    public String getPrintUrl() {
        return printUrl;
    }

    public void setPrintUrl(String printUrl) {
        this.printUrl = printUrl;
    }
}
