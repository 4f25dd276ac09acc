/*
 * Reads the local_print_job rows whose finished column is 0 and maps each row's sn and finished
 * into a LocalPrintJobBean; the cursor is closed and the pooled query released in finally.
 */
package com.pelmebex.datasql.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelmebex.datasql.bean.LocalPrintJobBean;

import java.util.ArrayList;
import java.util.List;

/** Room's implementation of LocalPrinterJobDao (written by hand: room-compiler is not run). */
public final class LocalPrinterJobDaoImpl implements LocalPrinterJobDao {
    public final RoomDatabase db;

    /**
     * Keeps only the database handle; there are no write statements to prepare.
     */
    public LocalPrinterJobDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    @Override
    public List<LocalPrintJobBean> getUnFinishJobs() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from local_print_job where finished= 0", 0);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, query, false, null);
        try {
            return read(cursor);
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Only sn and finished are looked up; finished maps as non-zero, so every bean from
     * getUnFinishJobs carries false. An empty table gives an empty list.
     */
    private static List<LocalPrintJobBean> read(Cursor cursor) {
        int snIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sn");
        int finishedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "finished");
        List<LocalPrintJobBean> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            list.add(new LocalPrintJobBean(
                    cursor.getString(snIndex),
                    cursor.getInt(finishedIndex) != 0));
        }
        return list;
    }
}
