/*
 * Gives Room the database class for AppDataBase. When the file is first made, it creates all five
 * tables at their version-4 layout; when the file is opened, it wires the invalidation tracker and
 * runs the builder's callbacks. TABLES is the one list of tables that dropping, clearing and
 * change tracking all use. Each DAO is created lazily, once per database object.
 */
package com.pelmebex.datasql;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pelmebex.datasql.dao.DocFileDao;
import com.pelmebex.datasql.dao.DocFileDaoImpl;
import com.pelmebex.datasql.dao.DocPrintDao;
import com.pelmebex.datasql.dao.DocPrintDaoImpl;
import com.pelmebex.datasql.dao.LocalPrinterDao;
import com.pelmebex.datasql.dao.LocalPrinterDaoImpl;
import com.pelmebex.datasql.dao.LocalPrinterJobDao;
import com.pelmebex.datasql.dao.LocalPrinterJobDaoImpl;
import com.pelmebex.datasql.dao.PicPrintDao;
import com.pelmebex.datasql.dao.PicPrintDaoImpl;

/**
 * Room's implementation of AppDataBase, which Room.databaseBuilder loads by name (written by
 * hand: room-compiler is not run).
 */
public final class AppDataBase_Impl extends AppDataBase {
    /**
     * The order and names must match CREATE and the entities. Dropping, clearing and the
     * invalidation tracker all go through this list, so a new table needs adding here too.
     */
    private static final String[] TABLES = {"doc_file", "doc_print", "pic_print", "local_printer", "local_print_job"};

    /**
     * These are the schema as the version-4 entities define it, and they include the columns and
     * tables that the migrations add to older files.
     */
    private static final String[] CREATE = {
        "CREATE TABLE IF NOT EXISTS `doc_file` (`fileid` INTEGER PRIMARY KEY AUTOINCREMENT, `path` TEXT, `createtime` INTEGER NOT NULL, `realname` TEXT, `uiname` TEXT, `mediatype` INTEGER NOT NULL, `source` INTEGER NOT NULL, `usesn` TEXT)",
        "CREATE TABLE IF NOT EXISTS `doc_print` (`printid` INTEGER PRIMARY KEY AUTOINCREMENT, `fileid` INTEGER NOT NULL, `usesn` TEXT, `addtime` INTEGER NOT NULL, `copies` INTEGER NOT NULL, `rangetype` INTEGER NOT NULL, `rangestart` INTEGER NOT NULL, `rangeend` INTEGER NOT NULL, `color` INTEGER NOT NULL, `side` INTEGER NOT NULL, `fix` INTEGER NOT NULL, `scale` INTEGER NOT NULL, `convertPath` TEXT, `convertUrl` TEXT, `sourceUrl` TEXT, `sourcePages` INTEGER NOT NULL, `length` INTEGER NOT NULL, `uiname` TEXT, `mediatype` INTEGER NOT NULL, `path` TEXT, `large` INTEGER NOT NULL)",
        "CREATE TABLE IF NOT EXISTS `pic_print` (`picid` INTEGER PRIMARY KEY AUTOINCREMENT, `sourcePath` TEXT, `editedPath` TEXT, `length` INTEGER NOT NULL, `fileName` TEXT, `copies` INTEGER NOT NULL, `sizeType` TEXT, `usesn` TEXT, `selectTime` INTEGER NOT NULL, `bright` INTEGER NOT NULL, `saturation` INTEGER NOT NULL, `contrast` INTEGER NOT NULL, `printUrl` TEXT, `color` INTEGER NOT NULL, `leftTopX` INTEGER NOT NULL, `leftTopY` INTEGER NOT NULL, `rightTopX` INTEGER NOT NULL, `rightTopY` INTEGER NOT NULL, `leftBottomX` INTEGER NOT NULL, `leftBottomY` INTEGER NOT NULL, `rightBottomX` INTEGER NOT NULL, `rightBottomY` INTEGER NOT NULL, `lowReolution` INTEGER NOT NULL, `sourceClonePath` TEXT, `rotation` REAL NOT NULL, `translateX` REAL NOT NULL, `translateY` REAL NOT NULL, `scale` REAL NOT NULL, `typeId` TEXT, `templateId` TEXT, `templatePath` TEXT)",
        "CREATE TABLE IF NOT EXISTS `local_printer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ip` TEXT, `host` TEXT, `state` INTEGER NOT NULL, `protocol` TEXT, `rp` TEXT)",
        "CREATE TABLE IF NOT EXISTS `local_print_job` (`sn` TEXT NOT NULL, `finished` INTEGER NOT NULL, PRIMARY KEY(`sn`))",
    };

    /**
     * Written into room_master_table when the tables are created. It is passed to RoomOpenHelper
     * as both hashes, which RoomOpenHelper compares with the stored one on open.
     */
    private static final String IDENTITY_HASH = "pelmebex-xbxxhz-4";

    private volatile DocFileDao docFileDao;
    private volatile DocPrintDao docPrintDao;
    private volatile PicPrintDao picPrintDao;
    private volatile LocalPrinterDao localPrinterDao;
    private volatile LocalPrinterJobDao localPrinterJobDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 4 matches the @Database version. A file at an older version is brought up
        // through the builder's migrations instead of createAllTables.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(4) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                for (String sql : CREATE) {
                    db.execSQL(sql);
                }
                // Creates Room's bookkeeping table and stores the identity hash in it, so later
                // opens can check the file against this schema.
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // The database and the tracker are set before the callbacks run, so a callback
                // that queries or observes tables finds them ready.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        // The delegate is wrapped in RoomOpenHelper, which decides between creating, migrating and
        // opening. The helper comes from the configured factory, under the database name the
        // builder gave.
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, IDENTITY_HASH, IDENTITY_HASH))
                .build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // This is Room's main-thread check. The builder's allowMainThreadQueries turns it off for
        // this database.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // All rows go in one transaction, so either every table is emptied or, on failure,
            // none is.
            beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // Runs whether or not the delete worked: a full checkpoint writes the WAL back into
            // the main file. VACUUM then shrinks the file, but SQLite refuses VACUUM inside a
            // transaction, so it is skipped when an outer transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DocFileDao docFileDao() {
        // Double-checked locking on a volatile field: the first call from any thread builds the
        // DAO under the lock, and later calls return it without locking.
        if (docFileDao == null) {
            synchronized (this) {
                if (docFileDao == null) {
                    docFileDao = new DocFileDaoImpl(this);
                }
            }
        }
        return docFileDao;
    }

    @Override
    public DocPrintDao docPrintDao() {
        if (docPrintDao == null) {
            synchronized (this) {
                if (docPrintDao == null) {
                    docPrintDao = new DocPrintDaoImpl(this);
                }
            }
        }
        return docPrintDao;
    }

    @Override
    public PicPrintDao picPrintDao() {
        if (picPrintDao == null) {
            synchronized (this) {
                if (picPrintDao == null) {
                    picPrintDao = new PicPrintDaoImpl(this);
                }
            }
        }
        return picPrintDao;
    }

    @Override
    public LocalPrinterDao localPrinterDao() {
        if (localPrinterDao == null) {
            synchronized (this) {
                if (localPrinterDao == null) {
                    localPrinterDao = new LocalPrinterDaoImpl(this);
                }
            }
        }
        return localPrinterDao;
    }

    @Override
    public LocalPrinterJobDao localPrinterJobDao() {
        // Built once, in the same way as the other DAOs.
        if (localPrinterJobDao == null) {
            synchronized (this) {
                if (localPrinterJobDao == null) {
                    localPrinterJobDao = new LocalPrinterJobDaoImpl(this);
                }
            }
        }
        return localPrinterJobDao;
    }
}
