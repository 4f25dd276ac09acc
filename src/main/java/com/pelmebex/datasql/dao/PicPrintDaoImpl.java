/*
 * Maps rows of the pic_print table to PicPrintBean objects and back, on top of a RoomDatabase. The
 * constructor builds one statement holder per kind of write, and each holder's bind method fills
 * the SQL placeholders in column order. Every write method wraps its statement in its own
 * transaction. All reads go through query(), which binds the string arguments, runs the SQL and
 * passes the cursor to read(). Positions 1 to 23 are bound by the same sequence in three places
 * and positions 24 to 31 by bindEdit, so a column change must update the SQL strings, every bind
 * sequence and read() together.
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

import com.pelmebex.datasql.bean.PicPrintBean;

import java.util.ArrayList;
import java.util.List;

/** Room's implementation of PicPrintDao (written by hand: room-compiler is not run). */
public final class PicPrintDaoImpl implements PicPrintDao {
    /**
     * Every method runs its transaction-thread check and its transactions on this database, and
     * all statement holders below are tied to it.
     */
    public final RoomDatabase db;

    /**
     * Uses INSERT OR ABORT, so a constraint conflict throws, and insert() then ends its
     * transaction without marking it successful.
     */
    private final EntityInsertionAdapter<PicPrintBean> insertionAdapter;

    /**
     * Uses INSERT OR REPLACE, so a row that conflicts on a unique constraint is removed and the
     * new row is written in its place.
     */
    private final EntityInsertionAdapter<PicPrintBean> replaceAdapter;

    /**
     * Finds its target only by picid; none of the bean's other fields are compared.
     */
    private final EntityDeletionOrUpdateAdapter<PicPrintBean> deletionAdapter;

    /**
     * This is one compiled statement reused across calls, so each user must acquire it and release
     * it afterwards.
     */
    public final SharedSQLiteStatement deleteBySizeTypeStatement;

    /**
     * Rewrites every column of the row whose picid matches the bean's.
     */
    private final EntityDeletionOrUpdateAdapter<PicPrintBean> updateAdapter;

    /**
     * Each holder takes its SQL text from its createQuery and its argument values from its bind.
     */
    public PicPrintDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<PicPrintBean>(db) {
            @Override
            public String createQuery() {
                // The 31 column names fix the positions: the i-th ? takes the value that bind
                // below places at index i.
                return "INSERT OR ABORT INTO `pic_print` (`picid`,`sourcePath`,`editedPath`,`length`,`fileName`,`copies`,`sizeType`,`usesn`,`selectTime`,`bright`,`saturation`,`contrast`,`printUrl`,`color`,`leftTopX`,`leftTopY`,`rightTopX`,`rightTopY`,`leftBottomX`,`leftBottomY`,`rightBottomX`,`rightBottomY`,`lowReolution`,`sourceClonePath`,`rotation`,`translateX`,`translateY`,`scale`,`typeId`,`templateId`,`templatePath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PicPrintBean value) {
                // picid is the only boxed column. A null id is bound as SQL NULL because unboxing
                // it for bindLong would throw a NullPointerException.
                if (value.getPicid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getPicid());
                }
                // String columns go through DocFileDaoImpl.bindString, while numeric columns use
                // bindLong directly.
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
                // Fills positions 24 to 31, so this sequence together with bindEdit must stay
                // aligned with the column list in createQuery.
                bindEdit(stmt, 24, value);
            }
        };
        this.replaceAdapter = new EntityInsertionAdapter<PicPrintBean>(db) {
            @Override
            public String createQuery() {
                // The columns and placeholders are the same as in the insertion adapter; only the
                // conflict clause differs.
                return "INSERT OR REPLACE INTO `pic_print` (`picid`,`sourcePath`,`editedPath`,`length`,`fileName`,`copies`,`sizeType`,`usesn`,`selectTime`,`bright`,`saturation`,`contrast`,`printUrl`,`color`,`leftTopX`,`leftTopY`,`rightTopX`,`rightTopY`,`leftBottomX`,`leftBottomY`,`rightBottomX`,`rightBottomY`,`lowReolution`,`sourceClonePath`,`rotation`,`translateX`,`translateY`,`scale`,`typeId`,`templateId`,`templatePath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PicPrintBean value) {
                // The binding matches the insertion adapter position for position.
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
                bindEdit(stmt, 24, value);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PicPrintBean>(db) {
            @Override
            public String createQuery() {
                // Binding NULL here deletes nothing, because `picid = NULL` is never true in SQL.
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
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<PicPrintBean>(db) {
            @Override
            public String createQuery() {
                // There are 32 placeholders: positions 1 to 31 take the new values in insert
                // order, and position 32 is the picid that selects the row. Both picid slots read
                // the same getter, so the row keeps the id it was found by.
                return "UPDATE OR ABORT `pic_print` SET `picid` = ?,`sourcePath` = ?,`editedPath` = ?,`length` = ?,`fileName` = ?,`copies` = ?,`sizeType` = ?,`usesn` = ?,`selectTime` = ?,`bright` = ?,`saturation` = ?,`contrast` = ?,`printUrl` = ?,`color` = ?,`leftTopX` = ?,`leftTopY` = ?,`rightTopX` = ?,`rightTopY` = ?,`leftBottomX` = ?,`leftBottomY` = ?,`rightBottomX` = ?,`rightBottomY` = ?,`lowReolution` = ?,`sourceClonePath` = ?,`rotation` = ?,`translateX` = ?,`translateY` = ?,`scale` = ?,`typeId` = ?,`templateId` = ?,`templatePath` = ? WHERE `picid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PicPrintBean value) {
                // bindRow fills positions 1 to 31 exactly as the insertion adapters do.
                bindRow(stmt, value);
                // A null picid matches no row, so the update then changes nothing.
                if (value.getPicid() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindLong(32, value.getPicid());
                }
            }
        };
        this.deleteBySizeTypeStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // The first ? is usesn and the second is sizeType, which is the order
                // deleteBySizeType binds them in.
                return "delete from pic_print where usesn= ? and sizeType= ?";
            }
        };
    }

    @Override
    public long insert(PicPrintBean bean) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in
        // the finally block rolls the insert back.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The returned value is the rowid of the new row.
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
            // After a replace, this is the rowid of the newly written row, not of the row it
            // displaced.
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
            // handle reports how many rows were affected, but that count is dropped, so deleting a
            // missing row is silent.
            deletionAdapter.handle(bean);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteBySizeType(String usesn, String sizeType) {
        db.assertNotSuspendingTransaction();
        // The shared statement is bound before the transaction begins. It is released only after
        // endTransaction, in the finally block, so it goes back for reuse even when the delete
        // throws.
        SupportSQLiteStatement stmt = deleteBySizeTypeStatement.acquire();
        DocFileDaoImpl.bindString(stmt, 1, usesn);
        DocFileDaoImpl.bindString(stmt, 2, sizeType);
        db.beginTransaction();
        try {
            // Removes every row with this usesn and sizeType pair. Matching zero rows is not an
            // error.
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteBySizeTypeStatement.release(stmt);
        }
    }

    @Override
    public void update(PicPrintBean bean) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The count of updated rows is not checked, so a bean whose picid is absent from the
            // table changes nothing without any signal.
            updateAdapter.handle(bean);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<PicPrintBean> findAll(String usesn, String sizeType) {
        // Rows come back in ascending selectTime order. The list is empty when nothing matches.
        return query("select * from pic_print where usesn= ? and sizeType= ? order by selectTime", usesn, sizeType);
    }

    @Override
    public PicPrintBean findFirst(String usesn, String sizeType) {
        // There is no ORDER BY, so which matching row comes first is left to SQLite. The method
        // returns null when nothing matches.
        List<PicPrintBean> list = query("select * from pic_print where usesn= ? and sizeType= ? limit 1", usesn, sizeType);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public PicPrintBean findBySource(String usesn, String sizeType, String sourcePath) {
        // This narrows findFirst's filter by sourcePath. It returns the first match, or null when
        // there is none.
        List<PicPrintBean> list = query("select * from pic_print where usesn= ? and sizeType= ? and sourcePath= ? limit 1", usesn, sizeType, sourcePath);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public PicPrintBean getBySource(String usesn, String sizeType, String sourcePath) {
        // Gives the same result as findBySource for the same arguments.
        return findBySource(usesn, sizeType, sourcePath);
    }

    /**
     * Arguments are bound to positions 1, 2, 3… in the order passed. A null argument is bound as
     * NULL, and since `col = NULL` is never true, any null argument yields an empty list.
     */
    private List<PicPrintBean> query(String sql, String... args) {
        // The statement comes from Room's shared pool sized for args.length parameters, so it must
        // be released in the finally block below.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                statement.bindNull(i + 1);
            } else {
                statement.bindString(i + 1, args[i]);
            }
        }
        db.assertNotSuspendingTransaction();
        // Passing false means the cursor is not copied into memory first, and passing null means
        // no cancellation signal is given.
        Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            return read(cursor);
        } finally {
            // The cursor is closed before the statement goes back to the pool. Both happen whether
            // read returns or throws.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Used by the update adapter. Its binding order must match the insertion adapters' bind
     * methods and the update SQL.
     */
    private static void bindRow(SupportSQLiteStatement stmt, PicPrintBean value) {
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
        bindEdit(stmt, 24, value);
    }

    /**
     * from is the position of the first edit column. With from = 24, sourceClonePath goes to 24,
     * rotation to 25, translateX to 26, translateY to 27, scale to 28, typeId to 29, templateId to
     * 30 and templatePath to 31. The float fields are widened to double for binding.
     */
    private static void bindEdit(SupportSQLiteStatement stmt, int from, PicPrintBean value) {
        DocFileDaoImpl.bindString(stmt, from, value.getSourceClonePath());
        stmt.bindDouble(from + 1, value.getRotation());
        stmt.bindDouble(from + 2, value.getTranslateX());
        stmt.bindDouble(from + 3, value.getTranslateY());
        stmt.bindDouble(from + 4, value.getScale());
        DocFileDaoImpl.bindString(stmt, from + 5, value.getTypeId());
        DocFileDaoImpl.bindString(stmt, from + 6, value.getTemplateId());
        DocFileDaoImpl.bindString(stmt, from + 7, value.getTemplatePath());
    }

    /**
     * Column positions are looked up by name once, before the loop. If any column is missing from
     * the cursor, getColumnIndexOrThrow throws instead of returning a partial bean.
     */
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
        int sourceCloneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sourceClonePath");
        int rotationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rotation");
        int translateXIndex = CursorUtil.getColumnIndexOrThrow(cursor, "translateX");
        int translateYIndex = CursorUtil.getColumnIndexOrThrow(cursor, "translateY");
        int scaleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "scale");
        int typeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "typeId");
        int templateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "templateId");
        int templatePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "templatePath");
        // The list's initial capacity is the cursor's row count, so a one-row limit query
        // allocates room for one.
        List<PicPrintBean> list = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // The constructor takes the first 23 columns in table order, and the remaining eight
            // are set afterwards. picid is checked with isNull so that a NULL column becomes null
            // instead of a number. The other numeric columns are read without that check.
            PicPrintBean bean = new PicPrintBean(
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
                    cursor.getInt(lowReolutionIndex));
            bean.setSourceClonePath(cursor.getString(sourceCloneIndex));
            // REAL columns are read back as float, the bean's width, even though bindEdit wrote
            // them as double.
            bean.setRotation(cursor.getFloat(rotationIndex));
            bean.setTranslateX(cursor.getFloat(translateXIndex));
            bean.setTranslateY(cursor.getFloat(translateYIndex));
            bean.setScale(cursor.getFloat(scaleIndex));
            bean.setTypeId(cursor.getString(typeIdIndex));
            bean.setTemplateId(cursor.getString(templateIdIndex));
            bean.setTemplatePath(cursor.getString(templatePathIndex));
            list.add(bean);
        }
        return list;
    }
}
