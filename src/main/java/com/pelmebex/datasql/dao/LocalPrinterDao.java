/*
 * Room DAO for local_printer rows: insert or update one printer, look one up by ip (null when none
 * matches), or delete every row.
 */
package com.pelmebex.datasql.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.pelmebex.datasql.bean.LocalPrinterBean;

/** The printer found on the local network (local_printer). */
@Dao
public interface LocalPrinterDao {
    @Insert
    long insert(LocalPrinterBean bean);

    @Update
    void update(LocalPrinterBean bean);

    @Query("select * from local_printer where ip= ? limit 1")
    LocalPrinterBean findByIp(String ip);

    @Query("delete from local_printer")
    void clear();
}
