/*
 * Implements LocalPrinterDao on a RoomDatabase for local_printer rows. Insert and update go
 * through adapters built once in the constructor, each inside its own transaction that commits
 * only if the statement does not throw; clear reuses one shared compiled DELETE. findByIp reads
 * through a pooled query and the private read mapper and returns the first row or null. The
 * boolean state is stored as 1 or 0.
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

import com.pelmebex.datasql.bean.LocalPrinterBean;

import java.util.ArrayList;
import java.util.List;

/** Room's implementation of LocalPrinterDao (written by hand: room-compiler is not run). */
public final class LocalPrinterDaoImpl implements LocalPrinterDao {
    public final RoomDatabase db;

    private final EntityInsertionAdapter<LocalPrinterBean> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<LocalPrinterBean> updateAdapter;

    /**
     * Shared compiled DELETE with no arguments; acquire and release must pair, or later calls
     * compile a new statement each time.
     */
    public final SharedSQLiteStatement clearStatement;

    public LocalPrinterDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<LocalPrinterBean>(db) {
            @Override
            public String createQuery() {
                // Six placeholders filled by position in this column order; the bind methods below
                // and read must match it.
                return "INSERT OR ABORT INTO `local_printer` (`id`,`ip`,`host`,`state`,`protocol`,`rp`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalPrinterBean value) {
                // A null boxed id binds NULL instead of being unboxed.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                DocFileDaoImpl.bindString(stmt, 2, value.getIp());
                DocFileDaoImpl.bindString(stmt, 3, value.getHost());
                // state is written as 1 or 0; read maps any non-zero value back to true, so true
                // is stored as 1 and comes back true.
                stmt.bindLong(4, value.isState() ? 1 : 0);
                DocFileDaoImpl.bindString(stmt, 5, value.getProtocol());
                DocFileDaoImpl.bindString(stmt, 6, value.getRp());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<LocalPrinterBean>(db) {
            @Override
            public String createQuery() {
                // Seven placeholders: six SET values, then id again for WHERE; a null id matches
                // no row, so nothing is updated.
                return "UPDATE OR ABORT `local_printer` SET `id` = ?,`ip` = ?,`host` = ?,`state` = ?,`protocol` = ?,`rp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalPrinterBean value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                DocFileDaoImpl.bindString(stmt, 2, value.getIp());
                DocFileDaoImpl.bindString(stmt, 3, value.getHost());
                stmt.bindLong(4, value.isState() ? 1 : 0);
                DocFileDaoImpl.bindString(stmt, 5, value.getProtocol());
                DocFileDaoImpl.bindString(stmt, 6, value.getRp());
                // The WHERE key equals the id set in placeholder 1, so the row keeps its key.
                if (value.getId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getId());
                }
            }
        };
        this.clearStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "delete from local_printer";
            }
        };
    }

    @Override
    public long insert(LocalPrinterBean bean) {
        // Room guard: throws if called while a suspending transaction is active.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            long id = insertionAdapter.insertAndReturnId(bean);
            // Reached only if the insert did not throw; an ABORT conflict skips this and
            // endTransaction rolls back.
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(LocalPrinterBean bean) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            updateAdapter.handle(bean);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public LocalPrinterBean findByIp(String ip) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from local_printer where ip= ? limit 1", 1);
        // A null ip binds NULL, ip = NULL never matches, and the method then returns null.
        DocFileDaoImpl.bindString(query, 1, ip);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            List<LocalPrinterBean> list = read(cursor);
            // limit 1 gives at most one row; an empty result becomes null, not an exception.
            return list.isEmpty() ? null : list.get(0);
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void clear() {
        db.assertNotSuspendingTransaction();
        // Takes the cached statement, or a new one if another call holds it.
        SupportSQLiteStatement stmt = clearStatement.acquire();
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Released even when the delete threw, so the cached statement is free for the next
            // call.
            clearStatement.release(stmt);
        }
    }

    private static List<LocalPrinterBean> read(Cursor cursor) {
        // Indexes resolved by name once; a missing column throws IllegalArgumentException.
        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        int ipIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ip");
        int hostIndex = CursorUtil.getColumnIndexOrThrow(cursor, "host");
        int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
        int protocolIndex = CursorUtil.getColumnIndexOrThrow(cursor, "protocol");
        int rpIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rp");
        List<LocalPrinterBean> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // A NULL id stays null through isNull; getInt on a NULL state reads 0, which maps to
            // false.
            list.add(new LocalPrinterBean(
                    cursor.isNull(idIndex) ? null : cursor.getLong(idIndex),
                    cursor.getString(ipIndex),
                    cursor.getString(hostIndex),
                    cursor.getInt(stateIndex) != 0,
                    cursor.getString(protocolIndex),
                    cursor.getString(rpIndex)));
        }
        return list;
    }
}
