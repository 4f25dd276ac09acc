/*
 * Represents one photo or scanned page chosen for printing: a Room row in pic_print with its
 * paths, copies, picture settings and crop corners, plus edit and list state for the photo
 * screens. The buildPicPrint overloads build on one another, each adding fields to the result of
 * the shorter one. Parcelling writes the stored fields first and the edit fields through
 * writeEdit, and the Parcel constructor reads them back in the same order through readEdit; copy()
 * runs that round trip to clone a bean. equals and hashCode compare only sourcePath, while
 * compareTo orders by selectTime.
 */
package com.pelmebex.datasql.bean;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import android.graphics.Point;
import java.io.Serializable;

/**
 * A photo picked for printing (table pic_print): its source and edited copies, paper size, copies,
 * picture settings and the four crop corners.
 */
@Entity(tableName = "pic_print")
public class PicPrintBean implements Serializable, Parcelable, Comparable<PicPrintBean> {
    /**
     * A fixed UID keeps older serialized beans readable when fields are added; every field,
     * ignored by Room or not, is part of the serialized form because none is transient.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Null until Room assigns the next key on insert; it is parcelled behind a flag byte because
     * it may be null.
     */
    @PrimaryKey(autoGenerate = true)
    private Long picid;
    /**
     * sourcePath is the one field equals and hashCode compare, so it identifies the photo in lists
     * and sets.
     */
    private String sourcePath;
    private String editedPath;
    private long length;
    private String fileName;
    private int copies;
    /**
     * Unlike in DocPrintBean, sizeType is a stored column here.
     */
    private String sizeType;
    private String usesn;
    /**
     * The moment the photo was picked; compareTo sorts by this field alone.
     */
    private long selectTime;
    private int bright;
    private int saturation;
    private int contrast;
    private String printUrl;
    private int color;
    /**
     * The eight corner fields default to 0 and are filled only by the scan builder, and only when
     * it gets exactly four points.
     */
    private int leftTopX;
    private int leftTopY;
    private int rightTopX;
    private int rightTopY;
    private int leftBottomX;
    private int leftBottomY;
    private int rightBottomX;
    private int rightBottomY;
    private int lowReolution;

    public PicPrintBean() {
    }

    /**
     * Takes every stored column in declaration order; the edit and list fields keep their
     * defaults.
     */
    public PicPrintBean(Long picid, String sourcePath, String editedPath, long length, String fileName, int copies, String sizeType, String usesn, long selectTime, int bright, int saturation, int contrast, String printUrl, int color, int leftTopX, int leftTopY, int rightTopX, int rightTopY, int leftBottomX, int leftBottomY, int rightBottomX, int rightBottomY, int lowReolution) {
        this.picid = picid;
        this.sourcePath = sourcePath;
        this.editedPath = editedPath;
        this.length = length;
        this.fileName = fileName;
        this.copies = copies;
        this.sizeType = sizeType;
        this.usesn = usesn;
        this.selectTime = selectTime;
        this.bright = bright;
        this.saturation = saturation;
        this.contrast = contrast;
        this.printUrl = printUrl;
        this.color = color;
        this.leftTopX = leftTopX;
        this.leftTopY = leftTopY;
        this.rightTopX = rightTopX;
        this.rightTopY = rightTopY;
        this.leftBottomX = leftBottomX;
        this.leftBottomY = leftBottomY;
        this.rightBottomX = rightBottomX;
        this.rightBottomY = rightBottomY;
        this.lowReolution = lowReolution;
    }

    /** A new photo row with one copy. */
    public static PicPrintBean buildPicPrint(String sourcePath, String editedPath, String fileName, long length,
                                             String sizeType, String usesn, long selectTime, int lowReolution) {
        PicPrintBean bean = new PicPrintBean();
        bean.sourcePath = sourcePath;
        bean.editedPath = editedPath;
        bean.fileName = fileName;
        bean.length = length;
        bean.sizeType = sizeType;
        bean.usesn = usesn;
        bean.selectTime = selectTime;
        bean.lowReolution = lowReolution;
        // bright, contrast, color and every corner stay 0, and picid stays null so that the row is
        // new on insert.
        bean.copies = 1;
        // full colour: the older editor reads saturation 0 as gray
        bean.saturation = 128;
        return bean;
    }

    public Long getPicid() {
        return picid;
    }

    public void setPicid(Long picid) {
        this.picid = picid;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getEditedPath() {
        return editedPath;
    }

    public void setEditedPath(String editedPath) {
        this.editedPath = editedPath;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getCopies() {
        return copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public String getSizeType() {
        return sizeType;
    }

    public void setSizeType(String sizeType) {
        this.sizeType = sizeType;
    }

    public String getUsesn() {
        return usesn;
    }

    public void setUsesn(String usesn) {
        this.usesn = usesn;
    }

    public long getSelectTime() {
        return selectTime;
    }

    public void setSelectTime(long selectTime) {
        this.selectTime = selectTime;
    }

    public int getBright() {
        return bright;
    }

    public void setBright(int bright) {
        this.bright = bright;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public String getPrintUrl() {
        return printUrl;
    }

    public void setPrintUrl(String printUrl) {
        this.printUrl = printUrl;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getLeftTopX() {
        return leftTopX;
    }

    public void setLeftTopX(int leftTopX) {
        this.leftTopX = leftTopX;
    }

    public int getLeftTopY() {
        return leftTopY;
    }

    public void setLeftTopY(int leftTopY) {
        this.leftTopY = leftTopY;
    }

    public int getRightTopX() {
        return rightTopX;
    }

    public void setRightTopX(int rightTopX) {
        this.rightTopX = rightTopX;
    }

    public int getRightTopY() {
        return rightTopY;
    }

    public void setRightTopY(int rightTopY) {
        this.rightTopY = rightTopY;
    }

    public int getLeftBottomX() {
        return leftBottomX;
    }

    public void setLeftBottomX(int leftBottomX) {
        this.leftBottomX = leftBottomX;
    }

    public int getLeftBottomY() {
        return leftBottomY;
    }

    public void setLeftBottomY(int leftBottomY) {
        this.leftBottomY = leftBottomY;
    }

    public int getRightBottomX() {
        return rightBottomX;
    }

    public void setRightBottomX(int rightBottomX) {
        this.rightBottomX = rightBottomX;
    }

    public int getRightBottomY() {
        return rightBottomY;
    }

    public void setRightBottomY(int rightBottomY) {
        this.rightBottomY = rightBottomY;
    }

    public int getLowReolution() {
        return lowReolution;
    }

    public void setLowReolution(int lowReolution) {
        this.lowReolution = lowReolution;
    }

    protected PicPrintBean(Parcel in) {
        // A 0 flag byte means picid was null and no long follows.
        picid = in.readByte() == 0 ? null : in.readLong();
        sourcePath = in.readString();
        editedPath = in.readString();
        length = in.readLong();
        fileName = in.readString();
        copies = in.readInt();
        sizeType = in.readString();
        usesn = in.readString();
        selectTime = in.readLong();
        bright = in.readInt();
        saturation = in.readInt();
        contrast = in.readInt();
        printUrl = in.readString();
        color = in.readInt();
        leftTopX = in.readInt();
        leftTopY = in.readInt();
        rightTopX = in.readInt();
        rightTopY = in.readInt();
        leftBottomX = in.readInt();
        leftBottomY = in.readInt();
        rightBottomX = in.readInt();
        rightBottomY = in.readInt();
        lowReolution = in.readInt();
        // Must come right after lowReolution, because writeToParcel calls writeEdit at the same
        // point; the two halves must keep identical order and types.
        readEdit(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (picid == null ? 0 : 1));
        if (picid != null) {
            dest.writeLong(picid);
        }
        dest.writeString(sourcePath);
        dest.writeString(editedPath);
        dest.writeLong(length);
        dest.writeString(fileName);
        dest.writeInt(copies);
        dest.writeString(sizeType);
        dest.writeString(usesn);
        dest.writeLong(selectTime);
        dest.writeInt(bright);
        dest.writeInt(saturation);
        dest.writeInt(contrast);
        dest.writeString(printUrl);
        dest.writeInt(color);
        dest.writeInt(leftTopX);
        dest.writeInt(leftTopY);
        dest.writeInt(rightTopX);
        dest.writeInt(rightTopY);
        dest.writeInt(leftBottomX);
        dest.writeInt(leftBottomY);
        dest.writeInt(rightBottomX);
        dest.writeInt(rightBottomY);
        dest.writeInt(lowReolution);
        // Fields written neither here nor in writeEdit (check, showCheckBox, illegal, sourceUrl,
        // printPath, needPrintUrlEmpty, highQuality, borderless) come back at their defaults after
        // unparcelling and in copy().
        writeEdit(dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild beans from a Parcel, and copy()
     * calls it directly.
     */
    public static final Creator<PicPrintBean> CREATOR = new Creator<PicPrintBean>() {
        @Override
        public PicPrintBean createFromParcel(Parcel in) {
            return new PicPrintBean(in);
        }

        @Override
        public PicPrintBean[] newArray(int size) {
            return new PicPrintBean[size];
        }
    };

    // ---- the photo screens' members: the source clone, the edit (rotation, move, scale, border
    // template) and the list's states (not stored) ----

    private String sourceClonePath;
    /**
     * rotation, translateX, translateY and scale start at 0 on a built bean and are parcelled as
     * floats by writeEdit.
     */
    private float rotation;
    private float translateX;
    private float translateY;
    private float scale;
    private String typeId;
    private String templateId;
    private String templatePath;

    /** The tail item of the list that adds photos; never printed or stored. */
    @Ignore
    private boolean add;
    @Ignore
    private boolean check;
    @Ignore
    private boolean showCheckBox;
    @Ignore
    private boolean editSave;
    /** The legality check blocked this photo. */
    @Ignore
    private boolean illegal;

    /** A new photo row with one copy and the copy of its source that edits start from. */
    public static PicPrintBean buildPicPrint(String sourcePath, String editedPath, String fileName, long length,
                                             String sizeType, String usesn, long selectTime, int lowReolution,
                                             String sourceClonePath) {
        // Delegates to the eight-argument builder, so copies is 1 and saturation 128 here too; it
        // adds only the clone path.
        PicPrintBean bean = buildPicPrint(sourcePath, editedPath, fileName, length, sizeType, usesn, selectTime, lowReolution);
        bean.sourceClonePath = sourceClonePath;
        return bean;
    }

    /** A new document-scan row: also its four crop corners ("x#y_" each) and colour type. */
    public static PicPrintBean buildPicPrint(String sourcePath, String editedPath, String fileName, long length,
                                             String sizeType, String usesn, long selectTime, int lowReolution,
                                             Point[] corners, int color, String sourceClonePath, String cornerText) {
        // Builds on the clone-path builder, so the shorter builders' defaults hold. color and
        // sourcePoint are set even when the corners are not.
        PicPrintBean bean = buildPicPrint(sourcePath, editedPath, fileName, length, sizeType, usesn, selectTime, lowReolution, sourceClonePath);
        bean.color = color;
        bean.sourcePoint = cornerText;
        // A null array, or any count other than four, leaves all corners at 0; a null element
        // inside a four-item array throws NullPointerException.
        if (corners != null && corners.length == 4) {
            // The points go clockwise from the top left: index 0 is left top, 1 right top, 2 right
            // bottom and 3 left bottom.
            bean.leftTopX = corners[0].x;
            bean.leftTopY = corners[0].y;
            bean.rightTopX = corners[1].x;
            bean.rightTopY = corners[1].y;
            bean.rightBottomX = corners[2].x;
            bean.rightBottomY = corners[2].y;
            bean.leftBottomX = corners[3].x;
            bean.leftBottomY = corners[3].y;
        }
        return bean;
    }

    /** 1 when the picture is smaller than half the page in either direction, else 0. */
    public static int checkLowResolution(int width, int height, int pageWidth, int pageHeight) {
        // Example: a 1000 x 1500 picture on a 2480 x 3508 page gives 2000 < 2480, so 1. At 1300 x
        // 1800 it gives 2600 and 3600, both at least the page size, so 0. For non-negative sizes,
        // a zero page size gives 0.
        return width * 2 < pageWidth || height * 2 < pageHeight ? 1 : 0;
    }

    public String getSourceClonePath() {
        return sourceClonePath;
    }

    public void setSourceClonePath(String sourceClonePath) {
        this.sourceClonePath = sourceClonePath;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public boolean isEditSave() {
        return editSave;
    }

    public void setEditSave(boolean editSave) {
        this.editSave = editSave;
    }

    public boolean isIllegal() {
        return illegal;
    }

    public void setIllegal(boolean illegal) {
        this.illegal = illegal;
    }

    /** The same photo: the same source. */
    @Override
    public boolean equals(Object o) {
        // Edits, copies and picid are ignored, so a list's contains or remove finds a photo by its
        // source alone; two beans whose sourcePath is null are equal.
        return o instanceof PicPrintBean && java.util.Objects.equals(sourcePath, ((PicPrintBean) o).sourcePath);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal beans share a hash; a null
        // sourcePath hashes to 0.
        return java.util.Objects.hashCode(sourcePath);
    }

    /** Photos in the order they were picked. */
    @Override
    public int compareTo(@NonNull PicPrintBean other) {
        // Two different photos picked in the same millisecond compare as 0 even though equals
        // tells them apart, so a sorted set or map keyed by this order keeps only one of them.
        return Long.compare(selectTime, other.selectTime);
    }

    /**
     * Reads the edit fields in exactly writeEdit's order; only the Parcel constructor calls it,
     * after the stored fields have been read.
     */
    private void readEdit(Parcel in) {
        sourceClonePath = in.readString();
        rotation = in.readFloat();
        translateX = in.readFloat();
        translateY = in.readFloat();
        scale = in.readFloat();
        typeId = in.readString();
        templateId = in.readString();
        templatePath = in.readString();
        // add and editSave travel as one byte each, 1 for true and 0 for false.
        add = in.readByte() == 1;
        editedBwPath = in.readString();
        editedPowerPath = in.readString();
        // Unlike readInt, readValue gives back null when null was written, so the nullable flags
        // keep their null; the cast restores the Integer type.
        customeFlag = (Integer) in.readValue(Integer.class.getClassLoader());
        customeFlag2 = (Integer) in.readValue(Integer.class.getClassLoader());
        editSave = in.readByte() == 1;
        sourcePoint = in.readString();
    }

    /**
     * Writes the fields that follow lowReolution in the parcel; any field added here needs a
     * matching read at the same position in readEdit.
     */
    private void writeEdit(Parcel dest) {
        dest.writeString(sourceClonePath);
        dest.writeFloat(rotation);
        dest.writeFloat(translateX);
        dest.writeFloat(translateY);
        dest.writeFloat(scale);
        dest.writeString(typeId);
        dest.writeString(templateId);
        dest.writeString(templatePath);
        dest.writeByte((byte) (add ? 1 : 0));
        dest.writeString(editedBwPath);
        dest.writeString(editedPowerPath);
        // writeValue records a type tag with each value, so a null flag is written as null rather
        // than failing on unboxing.
        dest.writeValue(customeFlag);
        dest.writeValue(customeFlag2);
        dest.writeByte((byte) (editSave ? 1 : 0));
        dest.writeString(sourcePoint);
    }

    /** The corners first detected on the picture, "x#y" joined by "_" (read by the scan editor's edge step). */
    @Ignore
    private String sourcePoint;

    public String getSourcePoint() {
        return sourcePoint;
    }

    public void setSourcePoint(String sourcePoint) {
        this.sourcePoint = sourcePoint;
    }

    /** The picture with the handwriting erased (black and white), where the error book made one. */
    @Ignore
    private String editedBwPath;

    /** The erased picture's sharpened copy. */
    @Ignore
    private String editedPowerPath;

    public String getEditedPowerPath() {
        return editedPowerPath;
    }

    public void setEditedPowerPath(String editedPowerPath) {
        this.editedPowerPath = editedPowerPath;
    }

    /** What the picture is to an upload's caller (the error book: 100 scan, 101 photo, 102 answer, 103 source). */
    @Ignore
    private Integer customeFlag;

    /** The position of the question the picture belongs to, in an upload of several. */
    @Ignore
    private Integer customeFlag2;

    public String getEditedBwPath() {
        return editedBwPath;
    }

    public void setEditedBwPath(String editedBwPath) {
        this.editedBwPath = editedBwPath;
    }

    public Integer getCustomeFlag() {
        return customeFlag;
    }

    public void setCustomeFlag(Integer customeFlag) {
        this.customeFlag = customeFlag;
    }

    public Integer getCustomeFlag2() {
        return customeFlag2;
    }

    public void setCustomeFlag2(Integer customeFlag2) {
        this.customeFlag2 = customeFlag2;
    }

    /** The uploaded source picture's address (a direct print sends the source, not the edit). */
    @Ignore
    private String sourceUrl;
    /** The file that was uploaded, or downloaded to be printed. */
    @Ignore
    private String printPath;
    /** The order sends no print address for this picture: the back end makes it. */
    @Ignore
    private boolean needPrintUrlEmpty;
    /**
     * highQuality and borderless default to false, and no builder sets them.
     */
    @Ignore
    private boolean highQuality;
    @Ignore
    private boolean borderless;

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getPrintPath() {
        return printPath;
    }

    public void setPrintPath(String printPath) {
        this.printPath = printPath;
    }

    public boolean isNeedPrintUrlEmpty() {
        return needPrintUrlEmpty;
    }

    public boolean isHighQuality() {
        return highQuality;
    }

    public void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    public boolean isBorderless() {
        return borderless;
    }

    public void setBorderless(boolean borderless) {
        this.borderless = borderless;
    }

    /** Another bean with the same parcelled values. */
    public PicPrintBean copy() {
        // Parcel.obtain takes a parcel from the system pool; the finally block recycles it even
        // when writing or reading throws.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Rewinds to the start, because reading from the write position would find no data.
            parcel.setDataPosition(0);
            // The copy keeps the same picid, so it refers to the same database row.
            return CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
