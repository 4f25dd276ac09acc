package com.pelmebex.datasql.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.pelmebex.datasql.bean.DocPrintBean;

import java.util.List;

/** The print settings of the user's documents (doc_print). */
@Dao
public interface DocPrintDao {
    @Insert
    long insert(DocPrintBean bean);

    @Update
    void update(DocPrintBean bean);

    @Delete
    void delete(DocPrintBean bean);

    @Query("select * from doc_print where usesn= ? order by addtime desc")
    List<DocPrintBean> queryByUserSn(String usesn);

    @Query("select count(*) from doc_print where usesn= ?")
    long countByUserSn(String usesn);

    @Query("delete from doc_print where fileid= ?")
    void deleteByFileId(long fileid);

    /** Empties the user's print queue (after the queue was ordered). */
    @Query("delete from doc_print where usesn= ?")
    void clearByUser(String usesn);
}
