/*
 * Implements DocPrintDao on a RoomDatabase for doc_print rows. Insert, update and delete of whole
 * beans go through adapters built once in the constructor, each inside its own transaction that
 * commits only when the statement does not throw. Deleting by file id reuses one shared compiled
 * statement, while clearing a user compiles a new statement per call and closes it. The two reads
 * acquire a pooled query, bind usesn through DocFileDaoImpl.bindString, and close the cursor and
 * release the query in finally; row mapping lives in read.
 */
package com.pelmebex.datasql.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelmebex.datasql.bean.DocPrintBean;

import java.util.ArrayList;
import java.util.List;

/** Room's implementation of DocPrintDao (written by hand: room-compiler is not run). */
public final class DocPrintDaoImpl implements DocPrintDao {
    /**
     * Database handle against which every adapter and the shared statement are created.
     */
    public final RoomDatabase db;

    private final EntityInsertionAdapter<DocPrintBean> insertionAdapter;

    /**
     * Matches a row by printid and rewrites every column of it.
     */
    private final EntityDeletionOrUpdateAdapter<DocPrintBean> updateAdapter;

    /**
     * Deletes by printid only; no other field of the bean is read.
     */
    private final EntityDeletionOrUpdateAdapter<DocPrintBean> deletionAdapter;

    /**
     * Compiled once and shared; acquire hands out the cached statement and release must follow, or
     * later calls compile a new one each time.
     */
    public final SharedSQLiteStatement deleteByFileIdStatement;

    public DocPrintDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<DocPrintBean>(db) {
            @Override
            public String createQuery() {
                // 21 placeholders; bind below fills them by position in this exact column order,
                // so this list and the bind calls must change together.
                return "INSERT OR ABORT INTO `doc_print` (`printid`,`fileid`,`usesn`,`addtime`,`copies`,`rangetype`,`rangestart`,`rangeend`,`color`,`side`,`fix`,`scale`,`convertPath`,`convertUrl`,`sourceUrl`,`sourcePages`,`length`,`uiname`,`mediatype`,`path`,`large`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DocPrintBean value) {
                // A null boxed printid goes in as NULL rather than being unboxed.
                if (value.getPrintid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getPrintid());
                }
                // Numeric columns are bound with bindLong, so int values such as copies and side
                // widen to long with no loss.
                stmt.bindLong(2, value.getFileid());
                DocFileDaoImpl.bindString(stmt, 3, value.getUsesn());
                stmt.bindLong(4, value.getAddtime());
                stmt.bindLong(5, value.getCopies());
                stmt.bindLong(6, value.getRangetype());
                stmt.bindLong(7, value.getRangestart());
                stmt.bindLong(8, value.getRangeend());
                stmt.bindLong(9, value.getColor());
                stmt.bindLong(10, value.getSide());
                stmt.bindLong(11, value.getFix());
                stmt.bindLong(12, value.getScale());
                DocFileDaoImpl.bindString(stmt, 13, value.getConvertPath());
                DocFileDaoImpl.bindString(stmt, 14, value.getConvertUrl());
                DocFileDaoImpl.bindString(stmt, 15, value.getSourceUrl());
                stmt.bindLong(16, value.getSourcePages());
                stmt.bindLong(17, value.getLength());
                DocFileDaoImpl.bindString(stmt, 18, value.getUiname());
                stmt.bindLong(19, value.getMediatype());
                DocFileDaoImpl.bindString(stmt, 20, value.getPath());
                stmt.bindLong(21, value.getLarge());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<DocPrintBean>(db) {
            @Override
            public String createQuery() {
                // 22 placeholders: the 21 SET values, then printid again for WHERE; a bean whose
                // printid is null matches nothing and updates no row.
                return "UPDATE OR ABORT `doc_print` SET `printid` = ?,`fileid` = ?,`usesn` = ?,`addtime` = ?,`copies` = ?,`rangetype` = ?,`rangestart` = ?,`rangeend` = ?,`color` = ?,`side` = ?,`fix` = ?,`scale` = ?,`convertPath` = ?,`convertUrl` = ?,`sourceUrl` = ?,`sourcePages` = ?,`length` = ?,`uiname` = ?,`mediatype` = ?,`path` = ?,`large` = ? WHERE `printid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DocPrintBean value) {
                if (value.getPrintid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getPrintid());
                }
                stmt.bindLong(2, value.getFileid());
                DocFileDaoImpl.bindString(stmt, 3, value.getUsesn());
                stmt.bindLong(4, value.getAddtime());
                stmt.bindLong(5, value.getCopies());
                stmt.bindLong(6, value.getRangetype());
                stmt.bindLong(7, value.getRangestart());
                stmt.bindLong(8, value.getRangeend());
                stmt.bindLong(9, value.getColor());
                stmt.bindLong(10, value.getSide());
                stmt.bindLong(11, value.getFix());
                stmt.bindLong(12, value.getScale());
                DocFileDaoImpl.bindString(stmt, 13, value.getConvertPath());
                DocFileDaoImpl.bindString(stmt, 14, value.getConvertUrl());
                DocFileDaoImpl.bindString(stmt, 15, value.getSourceUrl());
                stmt.bindLong(16, value.getSourcePages());
                stmt.bindLong(17, value.getLength());
                DocFileDaoImpl.bindString(stmt, 18, value.getUiname());
                stmt.bindLong(19, value.getMediatype());
                DocFileDaoImpl.bindString(stmt, 20, value.getPath());
                stmt.bindLong(21, value.getLarge());
                // Placeholder 22 is the WHERE key and carries the same printid as placeholder 1,
                // so the row keeps its key.
                if (value.getPrintid() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, value.getPrintid());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DocPrintBean>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `doc_print` WHERE `printid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DocPrintBean value) {
                // A null printid binds NULL; printid = NULL is never true, so nothing is deleted.
                if (value.getPrintid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getPrintid());
                }
            }
        };
        this.deleteByFileIdStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "delete from doc_print where fileid= ?";
            }
        };
    }

    @Override
    public long insert(DocPrintBean bean) {
        // Room guard: throws if called while a suspending transaction is active.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            long id = insertionAdapter.insertAndReturnId(bean);
            // Marked for commit only after insertAndReturnId returned; an ABORT conflict throws
            // first, so endTransaction rolls back.
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(DocPrintBean bean) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // handle runs the UPDATE for this one bean; zero matched rows is not treated as an
            // error.
            updateAdapter.handle(bean);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(DocPrintBean bean) {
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
    public List<DocPrintBean> queryByUserSn(String usesn) {
        // One placeholder; the pooled query is sized by that count.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from doc_print where usesn= ? order by addtime desc", 1);
        DocFileDaoImpl.bindString(query, 1, usesn);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // read runs while the cursor is still open; finally then closes it and returns the
            // query to Room's pool.
            return read(cursor);
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public long countByUserSn(String usesn) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select count(*) from doc_print where usesn= ?", 1);
        DocFileDaoImpl.bindString(query, 1, usesn);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            // count(*) returns one row holding 0 even when no row matches; the 0L branch only
            // covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteByFileId(long fileid) {
        db.assertNotSuspendingTransaction();
        // Takes the shared compiled statement, or a fresh one if another call holds it; fileid is
        // bound before the transaction begins.
        SupportSQLiteStatement stmt = deleteByFileIdStatement.acquire();
        stmt.bindLong(1, fileid);
        db.beginTransaction();
        try {
            // Removes every doc_print row with that fileid, which may be several or none.
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Released after endTransaction, even when the delete threw, so the shared statement
            // is free for the next call.
            deleteByFileIdStatement.release(stmt);
        }
    }

    @Override
    public void clearByUser(String usesn) {
        db.assertNotSuspendingTransaction();
        // Compiled fresh on each call rather than shared, so it must be closed here.
        SupportSQLiteStatement stmt = db.compileStatement("delete from doc_print where usesn= ?");
        DocFileDaoImpl.bindString(stmt, 1, usesn);
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // An exception from close is swallowed so it cannot replace one thrown by the delete
            // or the transaction.
            try {
                stmt.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static List<DocPrintBean> read(Cursor cursor) {
        // Column indexes are resolved by name once before the loop; a missing column throws
        // IllegalArgumentException.
        int printidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "printid");
        int fileidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileid");
        int usesnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "usesn");
        int addtimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "addtime");
        int copiesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "copies");
        int rangetypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rangetype");
        int rangestartIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rangestart");
        int rangeendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rangeend");
        int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
        int sideIndex = CursorUtil.getColumnIndexOrThrow(cursor, "side");
        int fixIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fix");
        int scaleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scale");
        int convertPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "convertPath");
        int convertUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "convertUrl");
        int sourceUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceUrl");
        int sourcePagesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourcePages");
        int lengthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "length");
        int uinameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uiname");
        int mediatypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediatype");
        int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
        int largeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "large");
        // Pre-sized to the row count; no rows give an empty list, never null.
        List<DocPrintBean> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // Arguments are passed in the same column order as the insert statement; only printid
            // checks isNull, because getLong and getInt turn NULL into 0, so other numeric NULLs
            // read back as 0.
            list.add(new DocPrintBean(
                    cursor.isNull(printidIndex) ? null : cursor.getLong(printidIndex),
                    cursor.getLong(fileidIndex),
                    cursor.getString(usesnIndex),
                    cursor.getLong(addtimeIndex),
                    cursor.getInt(copiesIndex),
                    cursor.getInt(rangetypeIndex),
                    cursor.getInt(rangestartIndex),
                    cursor.getInt(rangeendIndex),
                    cursor.getInt(colorIndex),
                    cursor.getInt(sideIndex),
                    cursor.getInt(fixIndex),
                    cursor.getInt(scaleIndex),
                    cursor.getString(convertPathIndex),
                    cursor.getString(convertUrlIndex),
                    cursor.getString(sourceUrlIndex),
                    cursor.getInt(sourcePagesIndex),
                    cursor.getLong(lengthIndex),
                    cursor.getString(uinameIndex),
                    cursor.getInt(mediatypeIndex),
                    cursor.getString(pathIndex),
                    cursor.getInt(largeIndex)));
        }
        return list;
    }
}
