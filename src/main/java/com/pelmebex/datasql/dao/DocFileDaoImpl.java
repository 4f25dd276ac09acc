/*
 * Implements DocFileDao on a RoomDatabase. Insert and delete go through two adapters built once in
 * the constructor, each inside its own transaction that commits only if the statement does not
 * throw. Reads acquire a pooled RoomSQLiteQuery, bind their arguments, run it through DBUtil, then
 * close the cursor and release the query in finally. The static bindString is reused by the other
 * DAO implementations for their string columns.
 */
package com.pelmebex.datasql.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelmebex.datasql.bean.DocFileBean;

import java.util.ArrayList;
import java.util.List;

/** Room's implementation of DocFileDao (written by hand: room-compiler is not run). */
public final class DocFileDaoImpl implements DocFileDao {
    public final RoomDatabase db;

    private final EntityInsertionAdapter<DocFileBean> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<DocFileBean> deletionAdapter;

    public DocFileDaoImpl(RoomDatabase db) {
        this.db = db;
        // The adapter compiles createQuery once and reuses it; bind must fill the eight
        // placeholders in the exact column order of the SQL text, so a new column means changing
        // both.
        this.insertionAdapter = new EntityInsertionAdapter<DocFileBean>(db) {
            @Override
            public String createQuery() {
                // OR ABORT: a constraint conflict throws, and insert then never marks its
                // transaction, so it rolls back.
                return "INSERT OR ABORT INTO `doc_file` (`fileid`,`path`,`createtime`,`realname`,`uiname`,`mediatype`,`source`,`usesn`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DocFileBean value) {
                // fileid is a boxed Long; a null id is bound as SQL NULL instead of being unboxed,
                // which would throw NullPointerException.
                if (value.getFileid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getFileid());
                }
                bindString(stmt, 2, value.getPath());
                stmt.bindLong(3, value.getCreatetime());
                bindString(stmt, 4, value.getRealname());
                bindString(stmt, 5, value.getUiname());
                stmt.bindLong(6, value.getMediatype());
                stmt.bindLong(7, value.getSource());
                bindString(stmt, 8, value.getUsesn());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DocFileBean>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `doc_file` WHERE `fileid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DocFileBean value) {
                // A null fileid binds NULL, and fileid = NULL matches no row, so deleting an
                // unsaved bean removes nothing.
                if (value.getFileid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getFileid());
                }
            }
        };
    }

    /**
     * Binds SQL NULL for a null string and the text otherwise; every string column in the DAO
     * implementations goes through here.
     */
    static void bindString(SupportSQLiteProgram program, int index, String value) {
        if (value == null) {
            program.bindNull(index);
        } else {
            program.bindString(index, value);
        }
    }

    @Override
    public long insert(DocFileBean bean) {
        // Room guard that throws if this blocking call is made while a suspending transaction is
        // active.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            long id = insertionAdapter.insertAndReturnId(bean);
            // Reached only when insertAndReturnId did not throw; endTransaction in finally commits
            // if marked and rolls back otherwise. The returned value is the new row's id.
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(DocFileBean bean) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            deletionAdapter.handle(bean);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long count() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select count(*) from doc_file", 0);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // count(*) always yields one row, so the 0L branch only guards against an empty
            // cursor.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<DocFileBean> getAllFiles(String usesn) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from doc_file where usesn= ? order by createtime desc", 1);
        // A null usesn binds NULL, and usesn = NULL is never true, so the result is then an empty
        // list.
        bindString(query, 1, usesn);
        return readFiles(query);
    }

    @Override
    public List<DocFileBean> getFilesBySource(String usesn, int source) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from doc_file where usesn= ? and source= ? order by createtime desc", 2);
        bindString(query, 1, usesn);
        query.bindLong(2, source);
        return readFiles(query);
    }

    private List<DocFileBean> readFiles(RoomSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // Indexes are looked up by name once per query, so table column order does not matter;
            // a missing column throws IllegalArgumentException.
            int fileid = CursorUtil.getColumnIndexOrThrow(cursor, "fileid");
            int path = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int createtime = CursorUtil.getColumnIndexOrThrow(cursor, "createtime");
            int realname = CursorUtil.getColumnIndexOrThrow(cursor, "realname");
            int uiname = CursorUtil.getColumnIndexOrThrow(cursor, "uiname");
            int mediatype = CursorUtil.getColumnIndexOrThrow(cursor, "mediatype");
            int source = CursorUtil.getColumnIndexOrThrow(cursor, "source");
            int usesn = CursorUtil.getColumnIndexOrThrow(cursor, "usesn");
            List<DocFileBean> files = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // getLong returns 0 for NULL, so isNull keeps a missing id as null; string columns
                // already come back null.
                files.add(new DocFileBean(cursor.isNull(fileid) ? null : cursor.getLong(fileid),
                        cursor.getString(path), cursor.getLong(createtime), cursor.getString(realname),
                        cursor.getString(uiname), cursor.getInt(mediatype), cursor.getInt(source),
                        cursor.getString(usesn)));
            }
            return files;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
