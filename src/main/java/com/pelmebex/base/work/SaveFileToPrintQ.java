/*
 * Saves a document given as a Uri into the per-user temp directory and records it for printing, as
 * a Runnable. file: Uris are handed to a new SaveFileToPrint on TaskExecutor, using the Uri's
 * path. Other Uris are read through the ContentResolver, which yields an input stream plus the
 * display name and size from OpenableColumns. The name is cut to its last segment and checked by
 * extension, and the stream is written into a subfolder chosen from the provider authority.
 * Records, print defaults and SAVE_FILE_TAG results follow SaveFileToPrint's rules, and each
 * result reaches the listener once.
 */
package com.pelmebex.base.work;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.pelmebex.datasql.bean.PrinterCapability;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.DocFileBean;
import com.pelmebex.datasql.bean.DocPrintBean;

import com.pelmebex.base.file.DocTempDir;
import com.pelmebex.base.file.DocErrorReporter;
import com.pelmebex.base.file.FileNameUtils;
import com.pelmebex.base.common.PrinterUtils;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.util.AppUtils;
import com.pelmebex.base.listener.OnSaveFileListener;
import com.pelmebex.base.file.FileMover;
import lib.app.utils.config.Configurator;
import com.pelmebex.common.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SaveFileToPrintQ implements Runnable {


    public OnSaveFileListener onSaveFileListenre;

    public Uri uri;

    public String userSn;

    public AppDataBase appDataBase;

    public Context context;

    public boolean isCompressChoose = false;


    public SaveFileToPrintQ(Context context, OnSaveFileListener onSaveFileListenre,
                            Uri uri, String sn) {
        // Keeps the application context, which is also what the delegated SaveFileToPrint
        // receives.
        this.context = context.getApplicationContext();
        this.onSaveFileListenre = onSaveFileListenre;
        this.uri = uri;
        this.userSn = sn;
        this.appDataBase = AppDataBase.getInstance(context);
    }

    /**
     * Same one-shot delivery: after the first result the listener is cleared and later calls are
     * dropped.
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
        Logger2.log("SaveFileToPrintQ uri " + uri);

        if (uri == null || appDataBase == null) {
            updateListener(SaveFileToPrint.SAVE_FILE_TAG_NULL_PATH, null, null);
        } else if (uri.toString().startsWith("file")) {

            String path = uri.getPath();

            // The path task runs separately on TaskExecutor and reports to this task's listener;
            // this task ends here without reporting anything itself.
            TaskExecutor.getInstance();
            TaskExecutor.executor.execute(new SaveFileToPrint(context, onSaveFileListenre, path, userSn));

        } else {

            // Content access goes through Configurator's application context, not the context
            // field.
            Context applicationContext = Configurator.getConfig().getApplicationContext();

            InputStream in = null;

            String uriName = null;
            long size = 0;

            try {
                in = applicationContext.getContentResolver()
                        .openInputStream(uri);
                String[] fileInfo = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
                Cursor cr = applicationContext.getContentResolver()
                        .query(uri, fileInfo, null, null, null);
                // A null cursor means no metadata came back, and it is treated as an open error.
                if (cr == null) {
                    updateListener(SaveFileToPrint.SAVE_FILE_TAG_OPEN_ERROR, null, null);
                    closeQuietly(in);
                    return;
                } else {

                    try {
                        // Each row overwrites name and size, so the last row wins. With no rows
                        // the name stays null, and the empty-name check below rejects it.
                        while (cr.moveToNext()) {
                            uriName = cr.getString(cr.getColumnIndexOrThrow(fileInfo[0]));
                            size = cr.getLong(cr.getColumnIndexOrThrow(fileInfo[1]));
                        }
                    } finally {
                        cr.close();
                    }
                    Logger2.log("SaveFileToPrintQ size " + size);
                }
            } catch (Exception e) {
                e.printStackTrace();
                updateListener(SaveFileToPrint.SAVE_FILE_TAG_OPEN_ERROR, null, null);
                String msg = "uri查询失败 uri: " + uri + ",fileName：" + uriName + ",size：" + size;

                DocErrorReporter.report();
                closeQuietly(in);
                return;
            }

            Logger2.log("SaveFileToPrintQ fileName " + uriName);

            // Only the last segment of the provider's name is kept, so the saved file stays inside
            // toDir: "docs/report.pdf" becomes "report.pdf".
            uriName = baseFileName(uriName);

            if (TextUtils.isEmpty(uriName)) {
                updateListener(SaveFileToPrint.SAVE_FILE_TAG_OPEN_ERROR, null, null);
                closeQuietly(in);
                return;
            }

            // Same type rules as the path task, except that a rejected non-archive in compress
            // mode reports the display name rather than an absolute path.
            if (isCompressChoose) {
                if (!AppUtils.isCompressFile(uriName)) {
                    updateListener(SaveFileToPrint.SAVE_FILE_TAG_ONLY_COMPRESS, uriName, null);
                    closeQuietly(in);
                    return;
                }
            } else {
                if (!AppUtils.isPrintFile(uriName) && !AppUtils
                        .isCompressFile(uriName)) {
                    updateListener(SaveFileToPrint.SAVE_FILE_TAG_ERROR_TYPE, null, null);
                    closeQuietly(in);
                    return;
                }
            }

            int saveType;

            String parentPath = DocTempDir.getDir(userSn) + "/";
            String toPath;

            // Only these two provider authorities are told apart; every other Uri goes to "other"
            // with saveType 16.
            if (uri.toString().contains("com.tencent.mobileqq.fileprovider")) {
                toPath = parentPath + "qq";
                saveType = 11;
            } else if (uri.toString().contains("com.tencent.mm.external.fileprovider")) {
                toPath = parentPath + "wechat";
                saveType = 12;
            } else {
                //其他
                saveType = 16;
                toPath = parentPath + "other";
            }

            File toDir = new File(toPath);

            if (!toDir.exists()) {
                toDir.mkdirs();
            }
            try {
                File saveFile = new File(toDir, uriName);
                // On a clash, the name generated by FileNameUtils.generateUniqueName from the
                // display name is used instead.
                if (saveFile.exists()) {

                    saveFile = new File(toDir,
                            FileNameUtils.generateUniqueName(uriName));
                }
                // The content is written from the still-open stream into toDir under the final
                // name.
                FileMover.getInstance().writeStream(toDir, saveFile.getName(),
                        in);

                // Archives return their saved path with no database rows; other files get the
                // DocFileBean and DocPrintBean records.
                if (AppUtils.isCompressFile(uriName)) {
                    updateListener(SaveFileToPrint.SAVE_FILE_TAG_ALL_RIGHT,
                            saveFile.getAbsolutePath(), null);
                } else {

                    DocFileBean docFileBean = DocFileBean.buildBean(saveFile.getPath(), saveFile.getName(), uriName,
                            System.currentTimeMillis(),
                            AppUtils.getFileType(saveFile.getName()), saveType, userSn);
                    long fileId = appDataBase.docFileDao().insert(docFileBean);

                    docFileBean.setFileid(fileId);

                    long length = saveFile.length();

                    DocPrintBean docPrintBean = DocPrintBean.buildDefaultBean(
                            docFileBean.getFileid(), docFileBean.getUiname(),
                            docFileBean.getMediatype(), docFileBean.getUsesn(), docFileBean.getPath(), length);
                    docPrintBean.setFileid(docFileBean.getFileid());

                    // Capability color 2 gives color 3, otherwise the default print color picks 2
                    // or 1. Duplex 2 gives side 3, otherwise side 2, and with no current printer
                    // both are 2.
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
                    // The print row is inserted first to obtain its id, and the bean is then
                    // updated so the stored row carries it.
                    docPrintBean.setPrintid(appDataBase.docPrintDao().insert(docPrintBean));
                    appDataBase.docPrintDao().update(docPrintBean);

                    updateListener(SaveFileToPrint.SAVE_FILE_TAG_ALL_RIGHT, null, docPrintBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
                updateListener(SaveFileToPrint.SAVE_FILE_TAG_OPEN_ERROR, null, null);
            }
        }
    }

    /**
     * Close errors are swallowed so that a failed close never adds to a result already reported.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    public void setCompressChoose(boolean compressChoose) {
        isCompressChoose = compressChoose;
    }

    /**
     * For example, "a/b/report.pdf" gives "report.pdf", while null, "." and ".." give null, which
     * run then reports as an open error.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        String baseName = new File(name).getName();
        if (".".equals(baseName) || "..".equals(baseName)) {
            return null;
        }
        return baseName;
    }
}
