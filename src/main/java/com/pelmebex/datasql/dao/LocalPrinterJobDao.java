package com.pelmebex.datasql.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.pelmebex.datasql.bean.LocalPrintJobBean;

import java.util.List;

/** The print jobs sent to a local printer (local_print_job). */
@Dao
public interface LocalPrinterJobDao {
    @Query("select * from local_print_job where finished= 0")
    List<LocalPrintJobBean> getUnFinishJobs();
}
