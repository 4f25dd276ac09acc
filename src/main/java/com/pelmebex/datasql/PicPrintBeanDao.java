/*
 * Maps PicPrintBean objects, which hold an image's source and edited paths, size, copies, colour
 * adjustments and four corner points, to rows of the pic_print table for greenDAO's AbstractDao.
 * bindValues writes the twenty-three fields into statement parameters 1 to 23 in Properties order.
 * readKey and readEntity read the same order back from cursor columns starting at a given offset.
 * updateKeyAfterInsert stores the inserted row id in picid, which getKey then returns.
 */
package com.pelmebex.datasql;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.dao.DaoSession;

import com.pelmebex.datasql.bean.PicPrintBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PicPrintBeanDao extends AbstractDao<PicPrintBean, Long> {

    public static final String TABLENAME = "pic_print";

    /**
     * Properties of entity PicPrintBean.
     */
    public static class Properties {
        /**
         * Ordinal plus one is the bind index and ordinal is the cursor offset for each Property;
         * LowReolution, ordinal 22, is parameter 23 and offset + 22, and every method below
         * depends on this numbering.
         */
        public final static Property Picid = new Property(0, Long.class, "picid", true, "_picid");
        /**
         * Several field names differ from their columns: sourcePath is stored in path, fileName in
         * name and sizeType in size, so raw SQL must use the column names.
         */
        public final static Property SourcePath = new Property(1, String.class, "sourcePath", false, "path");
        public final static Property EditedPath = new Property(2, String.class, "editedPath", false, "editedpath");
        public final static Property Length = new Property(3, long.class, "length", false, "length");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "name");
        public final static Property Copies = new Property(5, int.class, "copies", false, "copies");
        public final static Property SizeType = new Property(6, String.class, "sizeType", false, "size");
        public final static Property Usesn = new Property(7, String.class, "usesn", false, "usesn");
        public final static Property SelectTime = new Property(8, long.class, "selectTime", false, "selecttime");
        public final static Property Bright = new Property(9, int.class, "bright", false, "bright");
        public final static Property Saturation = new Property(10, int.class, "saturation", false, "saturation");
        public final static Property Contrast = new Property(11, int.class, "contrast", false, "contrast");
        public final static Property PrintUrl = new Property(12, String.class, "printUrl", false, "printurl");
        public final static Property Color = new Property(13, int.class, "color", false, "color");
        public final static Property LeftTopX = new Property(14, int.class, "leftTopX", false, "lefttopx");
        /**
         * The column name is written lefttopY; SQLite compares column names without regard to
         * case.
         */
        public final static Property LeftTopY = new Property(15, int.class, "leftTopY", false, "lefttopY");
        public final static Property RightTopX = new Property(16, int.class, "rightTopX", false, "righttopx");
        public final static Property RightTopY = new Property(17, int.class, "rightTopY", false, "righttopy");
        public final static Property LeftBottomX = new Property(18, int.class, "leftBottomX", false, "leftbottomx");
        public final static Property LeftBottomY = new Property(19, int.class, "leftBottomY", false, "leftbottomy");
        public final static Property RightBottomX = new Property(20, int.class, "rightBottomX", false, "rightbottomx");
        public final static Property RightBottomY = new Property(21, int.class, "rightBottomY", false, "rightbottomy");
        public final static Property LowReolution = new Property(22, int.class, "lowReolution", false, "lowreolution");
    }


    public PicPrintBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, PicPrintBean entity) {
        // Clearing makes all parameters NULL first, so a null string skipped below is stored as
        // NULL instead of a value left from an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long picid = entity.getPicid();
        // A null picid leaves parameter 1 NULL; the key then comes from the row id passed to
        // updateKeyAfterInsert.
        if (picid != null) {
            stmt.bindLong(1, picid);
        }
        // sourcePath is bound with no null check, so it must be non-null; readEntity likewise
        // reads it without isNull.
        stmt.bindString(2, entity.getSourcePath());
 
        String editedPath = entity.getEditedPath();
        if (editedPath != null) {
            stmt.bindString(3, editedPath);
        }
        stmt.bindLong(4, entity.getLength());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
        stmt.bindLong(6, entity.getCopies());
 
        // sizeType is text, not a number, and is nullable like editedPath, fileName and usesn.
        String sizeType = entity.getSizeType();
        if (sizeType != null) {
            stmt.bindString(7, sizeType);
        }
 
        String usesn = entity.getUsesn();
        if (usesn != null) {
            stmt.bindString(8, usesn);
        }
        // selectTime and the bright, saturation and contrast values are primitives with no null
        // case and are always bound.
        stmt.bindLong(9, entity.getSelectTime());
        stmt.bindLong(10, entity.getBright());
        stmt.bindLong(11, entity.getSaturation());
        stmt.bindLong(12, entity.getContrast());
 
        String printUrl = entity.getPrintUrl();
        if (printUrl != null) {
            stmt.bindString(13, printUrl);
        }
        stmt.bindLong(14, entity.getColor());
        // The eight corner values fill indices 15 to 22 as left-top, right-top, left-bottom and
        // right-bottom, with x before y for each; readEntity must read them at offsets 14 to 21 in
        // the same order.
        stmt.bindLong(15, entity.getLeftTopX());
        stmt.bindLong(16, entity.getLeftTopY());
        stmt.bindLong(17, entity.getRightTopX());
        stmt.bindLong(18, entity.getRightTopY());
        stmt.bindLong(19, entity.getLeftBottomX());
        stmt.bindLong(20, entity.getLeftBottomY());
        stmt.bindLong(21, entity.getRightBottomX());
        stmt.bindLong(22, entity.getRightBottomY());
        stmt.bindLong(23, entity.getLowReolution());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, PicPrintBean entity) {
        stmt.clearBindings();
 
        Long picid = entity.getPicid();
        if (picid != null) {
            stmt.bindLong(1, picid);
        }
        stmt.bindString(2, entity.getSourcePath());
 
        String editedPath = entity.getEditedPath();
        if (editedPath != null) {
            stmt.bindString(3, editedPath);
        }
        stmt.bindLong(4, entity.getLength());
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
        stmt.bindLong(6, entity.getCopies());
 
        String sizeType = entity.getSizeType();
        if (sizeType != null) {
            stmt.bindString(7, sizeType);
        }
 
        String usesn = entity.getUsesn();
        if (usesn != null) {
            stmt.bindString(8, usesn);
        }
        stmt.bindLong(9, entity.getSelectTime());
        stmt.bindLong(10, entity.getBright());
        stmt.bindLong(11, entity.getSaturation());
        stmt.bindLong(12, entity.getContrast());
 
        String printUrl = entity.getPrintUrl();
        if (printUrl != null) {
            stmt.bindString(13, printUrl);
        }
        stmt.bindLong(14, entity.getColor());
        stmt.bindLong(15, entity.getLeftTopX());
        stmt.bindLong(16, entity.getLeftTopY());
        stmt.bindLong(17, entity.getRightTopX());
        stmt.bindLong(18, entity.getRightTopY());
        stmt.bindLong(19, entity.getLeftBottomX());
        stmt.bindLong(20, entity.getLeftBottomY());
        stmt.bindLong(21, entity.getRightBottomX());
        stmt.bindLong(22, entity.getRightBottomY());
        stmt.bindLong(23, entity.getLowReolution());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's first column, found by adding the offset to zero, and is null
        // when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PicPrintBean readEntity(Cursor cursor, int offset) {
        // Passes all twenty-three columns to the bean's constructor in Properties order; only the
        // key and the nullable strings are tested with isNull. With offset 3, for example,
        // printUrl is read from column 15.
        PicPrintBean entity = new PicPrintBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // picid
            cursor.getString(offset + 1), // sourcePath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editedPath
            cursor.getLong(offset + 3), // length
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.getInt(offset + 5), // copies
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sizeType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // usesn
            cursor.getLong(offset + 8), // selectTime
            cursor.getInt(offset + 9), // bright
            cursor.getInt(offset + 10), // saturation
            cursor.getInt(offset + 11), // contrast
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // printUrl
            cursor.getInt(offset + 13), // color
            cursor.getInt(offset + 14), // leftTopX
            cursor.getInt(offset + 15), // leftTopY
            cursor.getInt(offset + 16), // rightTopX
            cursor.getInt(offset + 17), // rightTopY
            cursor.getInt(offset + 18), // leftBottomX
            cursor.getInt(offset + 19), // leftBottomY
            cursor.getInt(offset + 20), // rightBottomX
            cursor.getInt(offset + 21), // rightBottomY
            cursor.getInt(offset + 22) // lowReolution
        );
        return entity;
    }
    
    @Override
    public final Long updateKeyAfterInsert(PicPrintBean entity, long rowId) {
        // Copying the new row id into picid makes the entity match its row for later updates,
        // deletes and getKey.
        entity.setPicid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PicPrintBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getPicid();
        } else {
            return null;
        }
    }
    
}
