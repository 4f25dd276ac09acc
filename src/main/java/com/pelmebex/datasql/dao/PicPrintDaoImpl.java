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

import com.pelmebex.datasql.bean.PicPrintBean;

import java.util.ArrayList;
import java.util.List;

/** Room's implementation of PicPrintDao (written by hand: room-compiler is not run). */
public final class PicPrintDaoImpl implements PicPrintDao {
    public final RoomDatabase db;

    private final EntityInsertionAdapter<PicPrintBean> insertionAdapter;

    private final EntityInsertionAdapter<PicPrintBean> replaceAdapter;

    private final EntityDeletionOrUpdateAdapter<PicPrintBean> deletionAdapter;

    public final SharedSQLiteStatement deleteBySizeTypeStatement;

    public PicPrintDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<PicPrintBean>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `pic_print` (`picid`,`sourcePath`,`editedPath`,`length`,`fileName`,`copies`,`sizeType`,`usesn`,`selectTime`,`bright`,`saturation`,`contrast`,`printUrl`,`color`,`leftTopX`,`leftTopY`,`rightTopX`,`rightTopY`,`leftBottomX`,`leftBottomY`,`rightBottomX`,`rightBottomY`,`lowReolution`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PicPrintBean value) {
                if (value.getPicid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getPicid());
                }
                DocFileDaoImpl.bindString(stmt, 2, value.getSourcePath());
                DocFileDaoImpl.bindString(stmt, 3, value.getEditedPath());
                stmt.bindLong(4, value.getLength());
                DocFileDaoImpl.bindString(stmt, 5, value.getFileName());
                stmt.bindLong(6, value.getCopies());
                DocFileDaoImpl.bindString(stmt, 7, value.getSizeType());
                DocFileDaoImpl.bindString(stmt, 8, value.getUsesn());
                stmt.bindLong(9, value.getSelectTime());
                stmt.bindLong(10, value.getBright());
                stmt.bindLong(11, value.getSaturation());
                stmt.bindLong(12, value.getContrast());
                DocFileDaoImpl.bindString(stmt, 13, value.getPrintUrl());
                stmt.bindLong(14, value.getColor());
                stmt.bindLong(15, value.getLeftTopX());
                stmt.bindLong(16, value.getLeftTopY());
                stmt.bindLong(17, value.getRightTopX());
                stmt.bindLong(18, value.getRightTopY());
                stmt.bindLong(19, value.getLeftBottomX());
                stmt.bindLong(20, value.getLeftBottomY());
                stmt.bindLong(21, value.getRightBottomX());
                stmt.bindLong(22, value.getRightBottomY());
                stmt.bindLong(23, value.getLowReolution());
            }
        };
        this.replaceAdapter = new EntityInsertionAdapter<PicPrintBean>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `pic_print` (`picid`,`sourcePath`,`editedPath`,`length`,`fileName`,`copies`,`sizeType`,`usesn`,`selectTime`,`bright`,`saturation`,`contrast`,`printUrl`,`color`,`leftTopX`,`leftTopY`,`rightTopX`,`rightTopY`,`leftBottomX`,`leftBottomY`,`rightBottomX`,`rightBottomY`,`lowReolution`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PicPrintBean value) {
                if (value.getPicid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getPicid());
                }
                DocFileDaoImpl.bindString(stmt, 2, value.getSourcePath());
                DocFileDaoImpl.bindString(stmt, 3, value.getEditedPath());
                stmt.bindLong(4, value.getLength());
                DocFileDaoImpl.bindString(stmt, 5, value.getFileName());
                stmt.bindLong(6, value.getCopies());
                DocFileDaoImpl.bindString(stmt, 7, value.getSizeType());
                DocFileDaoImpl.bindString(stmt, 8, value.getUsesn());
                stmt.bindLong(9, value.getSelectTime());
                stmt.bindLong(10, value.getBright());
                stmt.bindLong(11, value.getSaturation());
                stmt.bindLong(12, value.getContrast());
                DocFileDaoImpl.bindString(stmt, 13, value.getPrintUrl());
                stmt.bindLong(14, value.getColor());
                stmt.bindLong(15, value.getLeftTopX());
                stmt.bindLong(16, value.getLeftTopY());
                stmt.bindLong(17, value.getRightTopX());
                stmt.bindLong(18, value.getRightTopY());
                stmt.bindLong(19, value.getLeftBottomX());
                stmt.bindLong(20, value.getLeftBottomY());
                stmt.bindLong(21, value.getRightBottomX());
                stmt.bindLong(22, value.getRightBottomY());
                stmt.bindLong(23, value.getLowReolution());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PicPrintBean>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `pic_print` WHERE `picid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PicPrintBean value) {
                if (value.getPicid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getPicid());
                }
            }
        };
        this.deleteBySizeTypeStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "delete from pic_print where usesn= ? and sizeType= ?";
            }
        };
    }

    @Override
    public long insert(PicPrintBean bean) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            long id = insertionAdapter.insertAndReturnId(bean);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long insertOrUpdate(PicPrintBean bean) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            long id = replaceAdapter.insertAndReturnId(bean);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(PicPrintBean bean) {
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
    public void deleteBySizeType(String usesn, String sizeType) {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = deleteBySizeTypeStatement.acquire();
        DocFileDaoImpl.bindString(stmt, 1, usesn);
        DocFileDaoImpl.bindString(stmt, 2, sizeType);
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteBySizeTypeStatement.release(stmt);
        }
    }

    private static List<PicPrintBean> read(Cursor cursor) {
        int picidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "picid");
        int sourcePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourcePath");
        int editedPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "editedPath");
        int lengthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "length");
        int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
        int copiesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "copies");
        int sizeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sizeType");
        int usesnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "usesn");
        int selectTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "selectTime");
        int brightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bright");
        int saturationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "saturation");
        int contrastIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contrast");
        int printUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "printUrl");
        int colorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "color");
        int leftTopXIndex = CursorUtil.getColumnIndexOrThrow(cursor, "leftTopX");
        int leftTopYIndex = CursorUtil.getColumnIndexOrThrow(cursor, "leftTopY");
        int rightTopXIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rightTopX");
        int rightTopYIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rightTopY");
        int leftBottomXIndex = CursorUtil.getColumnIndexOrThrow(cursor, "leftBottomX");
        int leftBottomYIndex = CursorUtil.getColumnIndexOrThrow(cursor, "leftBottomY");
        int rightBottomXIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rightBottomX");
        int rightBottomYIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rightBottomY");
        int lowReolutionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lowReolution");
        List<PicPrintBean> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            list.add(new PicPrintBean(
                    cursor.isNull(picidIndex) ? null : cursor.getLong(picidIndex),
                    cursor.getString(sourcePathIndex),
                    cursor.getString(editedPathIndex),
                    cursor.getLong(lengthIndex),
                    cursor.getString(fileNameIndex),
                    cursor.getInt(copiesIndex),
                    cursor.getString(sizeTypeIndex),
                    cursor.getString(usesnIndex),
                    cursor.getLong(selectTimeIndex),
                    cursor.getInt(brightIndex),
                    cursor.getInt(saturationIndex),
                    cursor.getInt(contrastIndex),
                    cursor.getString(printUrlIndex),
                    cursor.getInt(colorIndex),
                    cursor.getInt(leftTopXIndex),
                    cursor.getInt(leftTopYIndex),
                    cursor.getInt(rightTopXIndex),
                    cursor.getInt(rightTopYIndex),
                    cursor.getInt(leftBottomXIndex),
                    cursor.getInt(leftBottomYIndex),
                    cursor.getInt(rightBottomXIndex),
                    cursor.getInt(rightBottomYIndex),
                    cursor.getInt(lowReolutionIndex)));
        }
        return list;
    }
}
