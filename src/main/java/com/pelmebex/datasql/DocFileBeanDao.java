/*
 * Maps DocFileBean objects to rows of the doc_file table for greenDAO's AbstractDao, which calls
 * these overrides rather than callers using them directly. Writing goes through bindValues, which
 * puts the eight fields into statement parameters 1 to 8 in Properties order. Reading goes through
 * readKey and readEntity, which take the same order from cursor columns starting at a given
 * offset. After an insert, updateKeyAfterInsert copies the new row id into the entity, so getKey
 * afterwards returns it.
 */
package com.pelmebex.datasql;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.dao.DaoSession;

import com.pelmebex.datasql.bean.DocFileBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DocFileBeanDao extends AbstractDao<DocFileBean, Long> {

    public static final String TABLENAME = "doc_file";

    /**
     * Properties of entity DocFileBean.
     */
    public static class Properties {
        /**
         * Each Property gives an ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal must stay in step with the bind index (ordinal plus one) and the cursor
         * offset used below; for example, Realname is ordinal 3, is bound at index 4 and is read
         * at offset + 3.
         */
        public final static Property Fileid = new Property(0, Long.class, "fileid", true, "_fileid");
        public final static Property Path = new Property(1, String.class, "path", false, "path");
        public final static Property Createtime = new Property(2, long.class, "createtime", false, "createtime");
        public final static Property Realname = new Property(3, String.class, "realname", false, "realname");
        public final static Property Uiname = new Property(4, String.class, "uiname", false, "uiname");
        /**
         * The mediatype field lives in a column named type, so raw SQL must use that name.
         */
        public final static Property Mediatype = new Property(5, int.class, "mediatype", false, "type");
        public final static Property Source = new Property(6, int.class, "source", false, "source");
        public final static Property Usesn = new Property(7, String.class, "usesn", false, "usesn");
    }


    public DocFileBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DocFileBean entity) {
        // Clearing first turns every parameter into NULL, so a null field skipped below is stored
        // as NULL instead of keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long fileid = entity.getFileid();
        // A null id leaves parameter 1 NULL; the key then comes back through updateKeyAfterInsert.
        if (fileid != null) {
            stmt.bindLong(1, fileid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        // Primitive fields such as createtime, mediatype and source have no null case and are
        // always bound.
        stmt.bindLong(3, entity.getCreatetime());
 
        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(4, realname);
        }
 
        String uiname = entity.getUiname();
        if (uiname != null) {
            stmt.bindString(5, uiname);
        }
        stmt.bindLong(6, entity.getMediatype());
        stmt.bindLong(7, entity.getSource());
        // Unlike the other text fields, usesn is bound with no null check, so callers must supply
        // a non-null value.
        stmt.bindString(8, entity.getUsesn());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DocFileBean entity) {
        stmt.clearBindings();
 
        Long fileid = entity.getFileid();
        if (fileid != null) {
            stmt.bindLong(1, fileid);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        stmt.bindLong(3, entity.getCreatetime());
 
        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(4, realname);
        }
 
        String uiname = entity.getUiname();
        if (uiname != null) {
            stmt.bindString(5, uiname);
        }
        stmt.bindLong(6, entity.getMediatype());
        stmt.bindLong(7, entity.getSource());
        stmt.bindString(8, entity.getUsesn());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is added to every column index, so this entity's columns may start anywhere
        // in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DocFileBean readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull so they yield null, while primitive columns are
        // read directly; with offset 2, for example, realname comes from column 5.
        DocFileBean entity = new DocFileBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // fileid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.getLong(offset + 2), // createtime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // realname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uiname
            cursor.getInt(offset + 5), // mediatype
            cursor.getInt(offset + 6), // source
            cursor.getString(offset + 7) // usesn
        );
        return entity;
    }
    
    @Override
    public final Long updateKeyAfterInsert(DocFileBean entity, long rowId) {
        // Storing the row id in the entity lets a later getKey, update or delete find the row.
        entity.setFileid(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DocFileBean entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getFileid();
        } else {
            return null;
        }
    }
    
}
