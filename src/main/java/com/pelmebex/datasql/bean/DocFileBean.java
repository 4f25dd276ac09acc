/*
 * One row of doc_file: a stored document's path, its real and shown names, media type, source and
 * usesn, with an id the database assigns. Lists of these sort by createtime, newest first.
 */
package com.pelmebex.datasql.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import java.io.Serializable;

/**
 * A document the user keeps in the app's document folder (table doc_file). source is where it came
 * from: 11 QQ, 12 WeChat, 13 QQ mail, 14 WPS, 15 DingTalk, 16 other.
 */
@Entity(tableName = "doc_file")
public class DocFileBean implements Serializable, Comparable<DocFileBean> {
    /**
     * Keeps serialized beans readable while the class stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed so that null means the row has no id yet; Room then lets SQLite pick the next
     * autoincrement value on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private Long fileid;
    private String path;
    private long createtime;
    private String realname;
    private String uiname;
    private int mediatype;
    private int source;
    private String usesn;

    public DocFileBean() {
    }

    public DocFileBean(Long fileid, String path, long createtime, String realname, String uiname, int mediatype, int source, String usesn) {
        this.fileid = fileid;
        this.path = path;
        this.createtime = createtime;
        this.realname = realname;
        this.uiname = uiname;
        this.mediatype = mediatype;
        this.source = source;
        this.usesn = usesn;
    }

    /** A new row for a saved file; the id comes from the insert. */
    public static DocFileBean buildBean(String path, String uiname, String realname, long createtime,
                                        int mediatype, int source, String usesn) {
        return new DocFileBean(null, path, createtime, realname, uiname, mediatype, source, usesn);
    }

    public Long getFileid() {
        return fileid;
    }

    public void setFileid(Long fileid) {
        this.fileid = fileid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getUiname() {
        return uiname;
    }

    public void setUiname(String uiname) {
        this.uiname = uiname;
    }

    public int getMediatype() {
        return mediatype;
    }

    public void setMediatype(int mediatype) {
        this.mediatype = mediatype;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getUsesn() {
        return usesn;
    }

    public void setUsesn(String usesn) {
        this.usesn = usesn;
    }

    /** Lists sort the newest document first. */
    @Override
    public int compareTo(@NonNull DocFileBean other) {
        // The arguments are swapped to give descending order: a bean with createtime 200 sorts
        // before one with 100. Long.compare also avoids the overflow that subtracting two longs
        // can cause.
        return Long.compare(other.createtime, createtime);
    }
}
