package com.pelmebex.datasql.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelmebex.datasql.bean.PicPrintBean;

/** The photos picked for printing (pic_print). */
@Dao
public interface PicPrintDao {
    @Insert
    long insert(PicPrintBean bean);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertOrUpdate(PicPrintBean bean);

    @Delete
    void delete(PicPrintBean bean);

    @Query("delete from pic_print where usesn= ? and sizeType= ?")
    void deleteBySizeType(String usesn, String sizeType);
}
