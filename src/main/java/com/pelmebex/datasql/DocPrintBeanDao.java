/*
 * Maps DocPrintBean objects, which carry a print job's settings, to rows of the doc_print table
 * for greenDAO's AbstractDao. bindValues writes the twenty fields into statement parameters 1 to
 * 20 in Properties order. readKey and readEntity read them back from cursor columns in the same
 * order, starting at a given offset. The two bindValues overloads are identical and must be kept
 * so. After an insert, updateKeyAfterInsert writes the new row id into printid, which getKey then
 * returns.
 */
package com.pelmebex.datasql;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.dao.DaoSession;

import com.pelmebex.datasql.bean.DocPrintBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DocPrintBeanDao extends AbstractDao<DocPrintBean, Long> {

    public static final String TABLENAME = "doc_print";

    /**
     * Properties of entity DocPrintBean.
     */
    public static class Properties {
        /**
         * The ordinal of each Property fixes its bind index (ordinal plus one) and its cursor
         * offset; inserting or reordering a property means shifting both in every method below.
         */
        public final static Property Printid = new Property(0, Long.class, "printid", true, "_printid");
        /**
         * Fileid is a primitive long stored in a column named _fileid, the same column name as the
         * key of doc_file; here it is not the key and is always bound.
         */
        public final static Property Fileid = new Property(1, long.class, "fileid", false, "_fileid");
        public final static Property Usesn = new Property(2, String.class, "usesn", false, "usesn");
        public final static Property Addtime = new Property(3, long.class, "addtime", false, "addtime");
        public final static Property Copies = new Property(4, int.class, "copies", false, "copies");
        public final static Property Rangetype = new Property(5, int.class, "rangetype", false, "rangetype");
        public final static Property Rangestart = new Property(6, int.class, "rangestart", false, "rangestart");
        public final static Property Rangeend = new Property(7, int.class, "rangeend", false, "rangeend");
        public final static Property Color = new Property(8, int.class, "color", false, "color");
        public final static Property Side = new Property(9, int.class, "side", false, "side");
        public final static Property Fix = new Property(10, int.class, "fix", false, "fix");
        public final static Property Scale = new Property(11, int.class, "scale", false, "scale");
        public final static Property ConvertPath = new Property(12, String.class, "convertPath", false, "convertpath");
        public final static Property ConvertUrl = new Property(13, String.class, "convertUrl", false, "converturl");
        public final static Property SourceUrl = new Property(14, String.class, "sourceUrl", false, "sourceurl");
        /**
         * Field and column names differ here and for Mediatype: sourcePages is stored in pages and
         * mediatype in type, so raw SQL must use the column names.
         */
        public final static Property SourcePages = new Property(15, int.class, "sourcePages", false, "pages");
        public final static Property Length = new Property(16, long.class, "length", false, "length");
        public final static Property Uiname = new Property(17, String.class, "uiname", false, "uiname");
        public final static Property Mediatype = new Property(18, int.class, "mediatype", false, "type");
        public final static Property Path = new Property(19, String.class, "path", false, "path");
    }


    public DocPrintBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DocPrintBean entity) {
        // Clearing makes every parameter NULL first, so a null string skipped below is stored as
        // NULL instead of a value left over from an earlier bind on a reused statement.
        stmt.clearBindings();
 
        Long printid = entity.getPrintid();
        // A null printid leaves parameter 1 NULL; the key is then taken from the row id passed to
        // updateKeyAfterInsert.
        if (printid != null) {
            stmt.bindLong(1, printid);
        }
        stmt.bindLong(2, entity.getFileid());
 
        String usesn = entity.getUsesn();
        if (usesn != null) {
            stmt.bindString(3, usesn);
        }
        // The settings from addtime through scale are primitives bound at indices 4 to 12 with no
        // null case; int values such as copies are widened to long by bindLong and read back with
        // getInt.
        stmt.bindLong(4, entity.getAddtime());
        stmt.bindLong(5, entity.getCopies());
        stmt.bindLong(6, entity.getRangetype());
        stmt.bindLong(7, entity.getRangestart());
        stmt.bindLong(8, entity.getRangeend());
        stmt.bindLong(9, entity.getColor());
        stmt.bindLong(10, entity.getSide());
        stmt.bindLong(11, entity.getFix());
        stmt.bindLong(12, entity.getScale());
 
        // The three conversion and source strings may each be null and are then left as NULL,
        // which readEntity turns back into null.
        String convertPath = entity.getConvertPath();
        if (convertPath != null) {
            stmt.bindString(13, convertPath);
        }
 
        String convertUrl = entity.getConvertUrl();
        if (convertUrl != null) {
            stmt.bindString(14, convertUrl);
        }
 
        String sourceUrl = entity.getSourceUrl();
        if (sourceUrl != null) {
            stmt.bindString(15, sourceUrl);
        }
        stmt.bindLong(16, entity.getSourcePages());
        stmt.bindLong(17, entity.getLength());
 
        String uiname = entity.getUiname();
        if (uiname != null) {
            stmt.bindString(18, uiname);
        }
        stmt.bindLong(19, entity.getMediatype());
        // path is bound with no null check, so callers must supply a non-null value; readEntity
        // also reads it without an isNull test.
        stmt.bindString(20, entity.getPath());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DocPrintBean entity) {
        stmt.clearBindings();
 
        Long printid = entity.getPrintid();
        if (printid != null) {
            stmt.bindLong(1, printid);
        }
        stmt.bindLong(2, entity.getFileid());
 
        String usesn = entity.getUsesn();
        if (usesn != null) {
            stmt.bindString(3, usesn);
        }
        stmt.bindLong(4, entity.getAddtime());
        stmt.bindLong(5, entity.getCopies());
        stmt.bindLong(6, entity.getRangetype());
        stmt.bindLong(7, entity.getRangestart());
        stmt.bindLong(8, entity.getRangeend());
        stmt.bindLong(9, entity.getColor());
        stmt.bindLong(10, entity.getSide());
        stmt.bindLong(11, entity.getFix());
        stmt.bindLong(12, entity.getScale());
 
        String convertPath = entity.getConvertPath();
        if (convertPath != null) {
            stmt.bindString(13, convertPath);
        }
 
        String convertUrl = entity.getConvertUrl();
        if (convertUrl != null) {
            stmt.bindString(14, convertUrl);
        }
 
        String sourceUrl = entity.getSourceUrl();
        if (sourceUrl != null) {
            stmt.bindString(15, sourceUrl);
        }
        stmt.bindLong(16, entity.getSourcePages());
        stmt.bindLong(17, entity.getLength());
 
        String uiname = entity.getUiname();
        if (uiname != null) {
            stmt.bindString(18, uiname);
        }
        stmt.bindLong(19, entity.getMediatype());
        stmt.bindString(20, entity.getPath());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is added to every column index, so the key is the first of this entity's
        // columns wherever they begin in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DocPrintBean readEntity(Cursor cursor, int offset) {
        // Builds the bean through its all-field constructor in Properties order; only the key and
        // the text columns before path are null-checked. With offset 1, for example, sourcePages
        // is read from column 16.
        DocPrintBean entity = new DocPrintBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // printid
            cursor.getLong(offset + 1), // fileid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usesn
            cursor.getLong(offset + 3), // addtime
            cursor.getInt(offset + 4), // copies
            cursor.getInt(offset + 5), // rangetype
            cursor.getInt(offset + 6), // rangestart
            cursor.getInt(offset + 7), // rangeend
            cursor.getInt(offset + 8), // color
            cursor.getInt(offset + 9), // side
            cursor.getInt(offset + 10), // fix
            cursor.getInt(offset + 11), // scale
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // convertPath
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // convertUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // sourceUrl
            cursor.getInt(offset + 15), // sourcePages
            cursor.getLong(offset + 16), // length
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // uiname
            cursor.getInt(offset + 18), // mediatype
            cursor.getString(offset + 19) // path
        );
        return entity;
    }
    
    @Override
    public final Long updateKeyAfterInsert(DocPrintBean entity, long rowId) {
        // Writing the row id back gives the entity its key, so getKey and later updates or deletes
        // can find the row.
        entity.setPrintid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DocPrintBean entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getPrintid();
        } else {
            return null;
        }
    }
    
}
