package com.pelmebex.datasql.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import java.io.Serializable;

/**
 * A print job sent to a printer on the local network (table local_print_job), by its server sn;
 * finished once the printer has reported its end.
 */
@Entity(tableName = "local_print_job")
public class LocalPrintJobBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @PrimaryKey
    @NonNull
    private String sn;
    private boolean finished;

    public LocalPrintJobBean() {
    }

    public LocalPrintJobBean(String sn, boolean finished) {
        this.sn = sn;
        this.finished = finished;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

}
