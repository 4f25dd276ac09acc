/*
 * Room DAO for pic_print rows whose queries all filter by a user and a sizeType string: plain
 * insert, replace-on-conflict insert, update and delete of one bean, bulk delete per user and
 * size, and lookups by size or source path.
 */
package com.pelmebex.datasql.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.pelmebex.datasql.bean.PicPrintBean;

import java.util.List;

/** The photos picked for printing (pic_print). */
@Dao
public interface PicPrintDao {
    @Insert
    long insert(PicPrintBean bean);

    /**
     * REPLACE: on a key conflict SQLite deletes the existing row and inserts this one, returning
     * its row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrUpdate(PicPrintBean bean);

    @Delete
    void delete(PicPrintBean bean);

    @Query("delete from pic_print where usesn= ? and sizeType= ?")
    void deleteBySizeType(String usesn, String sizeType);

    @Update
    void update(PicPrintBean bean);

    /** The user's photos of the paper size, in the order they were picked. */
    @Query("select * from pic_print where usesn= ? and sizeType= ? order by selectTime")
    List<PicPrintBean> findAll(String usesn, String sizeType);

    /**
     * No order by, so which matching row comes back is not fixed; null when none match.
     */
    @Query("select * from pic_print where usesn= ? and sizeType= ? limit 1")
    PicPrintBean findFirst(String usesn, String sizeType);

    @Query("select * from pic_print where usesn= ? and sizeType= ? and sourcePath= ? limit 1")
    PicPrintBean findBySource(String usesn, String sizeType, String sourcePath);

    @Query("select * from pic_print where usesn= ? and sizeType= ? and sourcePath= ? limit 1")
    PicPrintBean getBySource(String usesn, String sizeType, String sourcePath);
}
