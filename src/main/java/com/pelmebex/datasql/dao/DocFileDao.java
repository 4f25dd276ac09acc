/*
 * Room DAO over the doc_file table: insert or delete one row, count all rows, and list one user's
 * rows newest createtime first, optionally narrowed to one source value.
 */
package com.pelmebex.datasql.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.pelmebex.datasql.bean.DocFileBean;

import java.util.List;

/** The user's stored documents (doc_file). */
@Dao
public interface DocFileDao {
    @Insert
    long insert(DocFileBean bean);

    @Delete
    void delete(DocFileBean bean);

    @Query("select count(*) from doc_file")
    long count();

    @Query("select * from doc_file where usesn= ? order by createtime desc")
    List<DocFileBean> getAllFiles(String usesn);

    @Query("select * from doc_file where usesn= ? and source= ? order by createtime desc")
    List<DocFileBean> getFilesBySource(String usesn, int source);
}
