/*
 * Maps TestBean objects to the four-column test table and can also create and drop that table.
 * bindValues writes id, length, value and name into parameters 1 to 4; readKey and the two
 * readEntity forms read the same order back from cursor columns starting at an offset. After an
 * insert, updateKeyAfterInsert stores the AUTOINCREMENT row id in the bean. hasKey and getKey then
 * report that the bean has a stored row.
 */
package com.pelmebex.datasql;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.data.dao.DaoSession;
import app.data.dao.entity.TestBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "test".
 */
public class TestBeanDao extends AbstractDao<TestBean, Long> {

    public static final String TABLENAME = "test";

    /**
     * Properties of entity TestBean.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_testid");
        public final static Property Length = new Property(1, long.class, "length", false, "length");
        public final static Property Value = new Property(2, String.class, "value", false, "value");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
    }


    public TestBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes a no-op when the table already exists; with
        // false it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _testid is INTEGER PRIMARY KEY AUTOINCREMENT, a NULL bound there makes SQLite
        // assign a new id that is never reused after deletes; length is NOT NULL, matching its
        // primitive long field.
        db.execSQL("CREATE TABLE " + constraint + "\"test\" (" + //
                "\"_testid\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"length\" INTEGER NOT NULL ," + // 1: length
                "\"value\" TEXT," + // 2: value
                "\"name\" TEXT);"); // 3: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"test\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, TestBean entity) {
        // Clearing makes all four parameters NULL, so a null value or name is stored as NULL and a
        // null id lets SQLite assign one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // length is a primitive, so it is always bound and always satisfies the NOT NULL column.
        stmt.bindLong(2, entity.getLength());
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, TestBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLength());
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset-based so that the key can be read wherever this entity's columns begin in the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TestBean readEntity(Cursor cursor, int offset) {
        // Column order follows the table and the Properties ordinals: offset + 0 is _testid,
        // through offset + 3 for name.
        TestBean entity = new TestBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // length
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TestBean entity, int offset) {
        // Fills an existing bean instead of creating one, overwriting every field, including
        // setting id to null when the key column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLength(cursor.getLong(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }
    
    @Override
    public final Long updateKeyAfterInsert(TestBean entity, long rowId) {
        // With an INTEGER PRIMARY KEY column the row id from the insert is the _testid value, so
        // storing it ties the bean to its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TestBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TestBean entity) {
        // The entity must be non-null here, since getId is called on it directly; a null id means
        // the bean has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
