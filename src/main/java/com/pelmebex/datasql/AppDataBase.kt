package com.pelmebex.datasql

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.pelmebex.datasql.bean.DocFileBean
import com.pelmebex.datasql.bean.DocPrintBean
import com.pelmebex.datasql.bean.LocalPrintJobBean
import com.pelmebex.datasql.bean.LocalPrinterBean
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.datasql.dao.DocFileDao
import com.pelmebex.datasql.dao.DocPrintDao
import com.pelmebex.datasql.dao.LocalPrinterDao
import com.pelmebex.datasql.dao.LocalPrinterJobDao
import com.pelmebex.datasql.dao.PicPrintDao

/**
 * The app's local database "xbxxhz": stored documents and their print settings, picked photos,
 * the local-network printer and the jobs sent to it. Version 1 held doc_file, doc_print and
 * pic_print; the migrations add what later versions use.
 */
@Database(
    entities = [DocFileBean::class, DocPrintBean::class, PicPrintBean::class, LocalPrinterBean::class, LocalPrintJobBean::class],
    version = 4,
    exportSchema = false
)
abstract class AppDataBase : RoomDatabase() {
    abstract fun docFileDao(): DocFileDao

    abstract fun docPrintDao(): DocPrintDao

    abstract fun picPrintDao(): PicPrintDao

    abstract fun localPrinterDao(): LocalPrinterDao

    abstract fun localPrinterJobDao(): LocalPrinterJobDao

    /** 1 to 2: the local-network printer. */
    class FirstMigration : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `local_printer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ip` TEXT, `host` TEXT, `state` INTEGER NOT NULL, `protocol` TEXT, `rp` TEXT)")
        }
    }

    /** 2 to 3: documents too large to convert. */
    class SecondMigration : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE `doc_print` ADD COLUMN `large` INTEGER NOT NULL DEFAULT 0")
        }
    }

    /** 3 to 4: the jobs sent to the local-network printer. */
    class ThirdMigration : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `local_print_job` (`sn` TEXT NOT NULL, `finished` INTEGER NOT NULL, PRIMARY KEY(`sn`))")
        }
    }

    companion object {
        const val DB_NAME = "xbxxhz"

        @JvmStatic
        @Volatile
        var instance: AppDataBase? = null

        @JvmStatic
        fun buildDatabase(context: Context): AppDataBase =
            Room.databaseBuilder(context.applicationContext, AppDataBase::class.java, DB_NAME)
                .allowMainThreadQueries()
                .addMigrations(FirstMigration(), SecondMigration(), ThirdMigration())
                .build()

        /** The shared database, built on first use. */
        @JvmStatic
        fun getInstance(context: Context): AppDataBase =
            instance ?: synchronized(AppDataBase::class.java) {
                instance ?: buildDatabase(context).also { instance = it }
            }
    }
}
