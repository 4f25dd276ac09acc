/*
 * Moves a local file into a per-user temp directory and records it for printing, as a Runnable.
 * run checks the path, file access and extension, then picks a subfolder and saveType from the
 * source app's folder in the path and moves the file there. A compressed file is reported by its
 * new path; any other file gets a DocFileBean and a DocPrintBean, whose color and side come from
 * UserSession.currentPrinter. Each outcome reaches OnSaveFileListener once, with a SAVE_FILE_TAG
 * code, and setCompressChoose has to be called before run to accept only compressed files.
 */
package com.pelmebex.base.work;

import android.content.Context;
import android.text.TextUtils;

import com.pelmebex.datasql.bean.PrinterCapability;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.DocFileBean;
import com.pelmebex.datasql.bean.DocPrintBean;

import com.pelmebex.base.file.DocTempDir;
import com.pelmebex.base.file.FileNameUtils;
import com.pelmebex.base.common.PrinterUtils;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.util.AppUtils;
import com.pelmebex.base.listener.OnSaveFileListener;
import com.pelmebex.base.file.FileMover;
import com.pelmebex.common.log.Logger2;

import java.io.File;

public class SaveFileToPrint implements Runnable {

    /**
     * Tags passed to OnSaveFileListener: -5 means success, and -1, -2, -3, -6 and -9 are the
     * failure results run can send.
     */
    public final static int SAVE_FILE_TAG_ERROR_TYPE = -1;
    public final static int SAVE_FILE_TAG_UN_WORK = -2;
    public final static int SAVE_FILE_TAG_NULL_PATH = -3;
    public final static int SAVE_FILE_TAG_ALL_RIGHT = -5;
    public final static int SAVE_FILE_TAG_OPEN_ERROR = -6;
    public final static int SAVE_FILE_TAG_ONLY_COMPRESS = -9;

    public final static int SAVE_FILE_TAG_ADAPTER_Q = -8;

    public OnSaveFileListener onSaveFileListenre;

    public String path;

    public String sn;


    public AppDataBase appDataBase;

    /**
     * When true, only compressed files are accepted, and any other file is answered with
     * SAVE_FILE_TAG_ONLY_COMPRESS.
     */
    public boolean isCompressChoose = false;


    public SaveFileToPrint(Context context, OnSaveFileListener onSaveFileListenre, String path,
                           String sn) {
        this.onSaveFileListenre = onSaveFileListenre;
        this.path = path;
        this.sn = sn;
        this.appDataBase = AppDataBase.getInstance(context);
    }

    /**
     * One-shot delivery: the listener is cleared after its first call, so it fires at most once
     * per instance and later results are dropped.
     */
    private void updateListener(int tag, String name, DocPrintBean docPrintBean) {
        if (onSaveFileListenre == null) {
            return;
        }
        onSaveFileListenre.onSaveFileResult(tag, name, docPrintBean);
        onSaveFileListenre = null;
    }


    @Override
    public void run() {
        Logger2.log("SaveFileToPrint path " + path);

        // An empty path or a missing database gives SAVE_FILE_TAG_NULL_PATH. A missing file, or
        // one that cannot be both read and written, gives SAVE_FILE_TAG_UN_WORK.
        if (TextUtils.isEmpty(path) || appDataBase == null) {
            updateListener(SAVE_FILE_TAG_NULL_PATH, null, null);
        } else {

            File file = new File(path);
            if (!file.exists()) {

                updateListener(SAVE_FILE_TAG_UN_WORK, null, null);
            } else if (!file.canRead() || !file.canWrite()) {
                updateListener(SAVE_FILE_TAG_UN_WORK, null, null);
            } else {

                // In compress mode a non-archive is rejected along with its absolute path.
                // Otherwise the file must be printable or compressed, else the result is
                // SAVE_FILE_TAG_ERROR_TYPE.
                if (isCompressChoose) {
                    if (!AppUtils.isCompressFile(file.getName())) {
                        updateListener(SAVE_FILE_TAG_ONLY_COMPRESS, file.getAbsolutePath(), null);
                        return;
                    }

                } else {
                    if (!AppUtils.isPrintFile(file.getName()) && !AppUtils
                            .isCompressFile(file.getName())) {
                        updateListener(SAVE_FILE_TAG_ERROR_TYPE, null, null);
                        return;
                    }
                }

                try {
                    Logger2.log("SaveFileToPrint  sn " + sn);

                    String parentPath = DocTempDir.getDir(sn) + "/";
                    File toDir;
                    int saveType;
                    // The source is found by path substrings, checked in this order, so the first
                    // match wins. For example, ".../Tencent/MicroMsg/Download/a.pdf" goes to
                    // "wechat" with saveType 12, and an unmatched path goes to "other" with 16.
                    if (path.contains("tencent/MicroMsg") || path
                            .contains("Tencent/MicroMsg")) {
                        //微信
                        toDir = new File(parentPath + "wechat");
                        saveType = 12;
                    } else if (path.contains("tencent/QQfile_recv") || path
                            .contains("Tencent/QQfile_recv")) {
                        //qq下载文件
                        toDir = new File(parentPath + "qq");
                        saveType = 11;
                    } else if (path.contains("Download/QQMail")) {
                        //qq邮件
                        toDir = new File(parentPath + "email");
                        saveType = 13;
                    } else if (path.contains("DingTalk")) {
                        //钉钉
                        toDir = new File(parentPath + "ding");
                        saveType = 15;
                    } else if (path.contains("cn.wps.moffice_eng")) {
                        //wps
                        toDir = new File(parentPath + "wps");
                        saveType = 14;
                    } else {
                        saveType = 16;
                        toDir = new File(parentPath + "other");
                    }
                    // Creates the source subfolder, and any missing parents, on first use.
                    if (!toDir.exists()) {
                        toDir.mkdirs();
                    }
                    String oldName = file.getName();
                    File toFile = new File(toDir, oldName);

                    // On a name clash the target takes the name FileNameUtils.generateUniqueName
                    // derives from the original.
                    if (toFile.exists()) {
                        String newName = FileNameUtils.generateUniqueName(oldName);
                        toFile = new File(toDir, newName);
                    }

                    FileMover.getInstance().moveFile(file.getPath(), toFile);


                    // Compressed files get no database rows; the caller receives the moved file's
                    // absolute path instead of a DocPrintBean.
                    if (AppUtils.isCompressFile(file.getName())) {

                        updateListener(SAVE_FILE_TAG_ALL_RIGHT, toFile.getAbsolutePath(), null);
                    } else {
                        DocFileBean docFileBean = DocFileBean.buildBean(toFile.getPath(), toFile.getName(), oldName,
                                System.currentTimeMillis(),
                                AppUtils.getFileType(toFile.getName()), saveType, sn);
                        // The row id returned by insert becomes the file id, which links the
                        // DocPrintBean built next to this DocFileBean.
                        long fileId = appDataBase.docFileDao().insert(docFileBean);
                        docFileBean.setFileid(fileId);
                        long length = toFile.length();
                        DocPrintBean docPrintBean = DocPrintBean.buildDefaultBean(
                                docFileBean.getFileid(), docFileBean.getUiname(),
                                docFileBean.getMediatype(), docFileBean.getUsesn(), docFileBean.getPath(), length);
                        docPrintBean.setFileid(docFileBean.getFileid());

                        // Capability color 2 gives color 3. Otherwise the printer's default print
                        // color gives 2 if PrinterUtils reports color mode, else 1. Duplex 2 gives
                        // side 3 and anything else side 2, and with no current printer both are 2.
                        if (UserSession.currentPrinter != null) {
                            PrinterCapability capability = UserSession.currentPrinter.getCapability();
                            if (capability != null && capability.getColor() == 2) {
                                docPrintBean.setColor(3);
                            } else {
                                if (PrinterUtils.isColorMode(UserSession.currentPrinter
                                        .getDefaultPrintColor())) {
                                    docPrintBean.setColor(2);
                                } else {
                                    docPrintBean.setColor(1);
                                }
                            }

                            if (capability != null && capability.getDuplex() == 2) {
                                docPrintBean.setSide(3);
                            } else {
                                docPrintBean.setSide(2);
                            }
                        } else {
                            docPrintBean.setColor(2);
                            docPrintBean.setSide(2);
                        }
                        // The print row is inserted first so its generated id can be set on the
                        // bean, and the bean is then written back with that id.
                        docPrintBean.setPrintid(appDataBase.docPrintDao().insert(docPrintBean));
                        appDataBase.docPrintDao().update(docPrintBean);

                        updateListener(SAVE_FILE_TAG_ALL_RIGHT, null, docPrintBean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    updateListener(SAVE_FILE_TAG_OPEN_ERROR, null, null);
                }

            }
        }
    }

    /**
     * Has effect only if set before run, which reads the flag during validation.
     */
    public void setCompressChoose(boolean compressChoose) {
        isCompressChoose = compressChoose;
    }
}
