/*
 * View model that scans device folders for supported documents, copies chosen files into per-user
 * private storage, records them in the doc-file and doc-print tables, and reports back through
 * docHomeLiveData and toasts. loadDocFiles and importDocFiles do their work inside an
 * ObservableEmitter supplied by the caller. checkAppsFileExist builds its own Observable around
 * hasInvalidFile. Both checkAppsFileExist and handleDocError set event tag 1 on docHomeLiveData,
 * and isInvalidFile is the filter shared by both scanning paths.
 */
package com.velbedex.home.viewmodel;

import android.app.Application;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.alibaba.android.arouter.facade.Postcard;
import com.velbedex.home.R;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.DocFileBean;
import com.pelmebex.datasql.bean.DocPrintBean;

import com.pelmebex.base.user.UserSession;
import shared.common.base.file.FileUtils;
import core.app.base.listener.DocErrorListener;
import com.pelmebex.base.bus.EventBus;
import com.pelmebex.datasql.dao.DocFileDaoImpl;
import com.pelmebex.datasql.dao.DocPrintDaoImpl;
import app.base.rx.RxSchedulers;
import core.app.rx.observer.ResultObserver;
import com.pelmebex.widget.toast.ToastHelper;
import lib.shared.utils.bitmap.BitmapCache;
import lib.app.utils.handler.MainHandler;
import core.tools.kit.text.check.ValueUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocAppsVm extends BaseViewModel implements DocErrorListener {

    public AppDataBase database;
    /**
     * docHomeLiveData starts null and is created by getDocHomeLiveData; docAppsObserver is fetched
     * from the event bus under the key docapps_observer.
     */
    public MutableLiveData<PrintEventBean> docHomeLiveData, docAppsObserver;
    /**
     * Snapshot taken at construction and used by getDocPrintCount. importDocFiles reads UserSession
     * again at call time.
     */
    public String userSn = UserSession.getUserSn();

    @ViewModelInject
    public DocAppsVm(@NonNull Application application) {
        super(application);
        database = AppDataBase.getInstance(application);
        docAppsObserver = EventBus.getDefault().observe("docapps_observer", PrintEventBean.class);
    }

    /**
     * 加载文件
     */
    public void loadDocFiles(String systemPath, String userSn, ObservableEmitter<List<DocFileBean>> emitter) throws Exception {
        // Lists systemPath and keeps only entries that pass isInvalidFile's checks. Each kept file
        // is tagged with a source code chosen from the path, and the sorted list is emitted once
        // before completing.
        List<DocFileBean> fileBeanList = new ArrayList<>();
        File[] files = FileUtils.listFiles(systemPath);
        // When the folder can't be listed, the source step is skipped and an empty list is still
        // emitted, so subscribers get an empty list rather than no value.
        if (files != null) {
            int source;
            // Three fixed relative paths map to codes 11, 13 and 12; any other path falls to 15,
            // which importDocFiles later stores under the ding folder.
            if (TextUtils.equals("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv", systemPath)) {
                source = 11;
            } else if (TextUtils.equals("Download/QQMail", systemPath)) {
                source = 13;
            } else if (TextUtils.equals("Android/data/com.tencent.mm/MicroMsg/Download", systemPath)) {
                source = 12;
            } else {
                source = 15;
            }
            for (File file : files) {
                if (!isInvalidFile(file)) {
                    fileBeanList.add(buildDocFileBean(file, source, userSn));
                }
            }
            Collections.sort(fileBeanList);
        }
        emitter.onNext(fileBeanList);
        emitter.onComplete();
    }

    public MutableLiveData<PrintEventBean> getDocHomeLiveData() {
        if (docHomeLiveData == null) docHomeLiveData = new MutableLiveData<>();
        return docHomeLiveData;
    }

    /**
     * Counts doc_print rows whose usesn equals the userSn captured at construction. The query runs
     * directly on the DAO's database rather than through a DAO method.
     */
    public long getDocPrintCount() {
        DocPrintDaoImpl printDao = (DocPrintDaoImpl) database.docPrintDao();
        String sn = userSn;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select count(fileid) from doc_print where usesn= ?", 1);
        // A null user binds SQL NULL, and usesn = NULL never matches in SQL, so the count is 0 in
        // that case.
        if (sn == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, sn);
        }
        printDao.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(printDao.db, query, false, null);
        try {
            // An empty cursor yields 0; the cursor is closed and the pooled query released in
            // finally even if reading fails.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public long getFilesCount() {
        return ((DocFileDaoImpl) database.docFileDao()).count();
    }

    /**
     * 扫描文件夹内本地文档
     */
    public boolean hasInvalidFile(String path) {
        // Returns true when at least one listed entry passes isInvalidFile's checks, that is, when
        // isInvalidFile returns false for it; an unlistable or empty folder gives false. The loop
        // scans every entry without stopping early.
        File[] files = FileUtils.listFiles(path);
        if (files == null) {
            return false;
        }
        if (files.length == 0) {
            return false;
        }
        boolean isHasFile = false;
        for (File file : files) {
            if (!isInvalidFile(file)) {
                isHasFile = true;
            }
        }
        return isHasFile;
    }

    /**
     * 将选择的文档写入
     */
    public void importDocFiles(List<DocFileBean> fileBeanList, ObservableEmitter<Boolean> emitter) throws Exception {
        // For each file, a destination folder is picked by source under the private storage path
        // plus the user folder, and the file is copied there. A doc-file row is then inserted,
        // followed by a default doc-print row that references the new file id.
        String userSn = UserSession.getUserSn();
        for (int i = 0; i < fileBeanList.size(); i++) {
            DocFileBean fileBean = fileBeanList.get(i);
            String dirPath = BitmapCache.getInstance().getExternalStoragePrivate() + "/" + userSn + "/";
            File desDir = null;
            switch (fileBean.getSource()) {
                //微信
                case 12:
                    desDir = new File(dirPath + "wechat");
                    break;
                //QQ
                case 11:
                    desDir = new File(dirPath + "qq");
                    break;
                //邮箱
                case 13:
                    desDir = new File(dirPath + "email");
                    break;
                //钉钉
                case 15:
                    desDir = new File(dirPath + "ding");
                    break;
            }
            // A source outside 11, 12, 13 and 15 leaves desDir null and ends the whole loop, so
            // later files are not copied; the emitter still sends true.
            if (desDir == null) {
                break;
            }
            // mkdirs creates any missing parent folders; it runs on every pass and does nothing
            // when the folder already exists.
            desDir.mkdirs(); // 递归创建
            String fileName = fileBean.getRealname();
            File desFile = new File(desDir, fileName);
            // Only the copy's file name changes; the original fileName is still passed to
            // DocFileBean.buildBean alongside the new path and name.
            if (desFile.exists()) {  // 存在相同名称的文件
                desFile = new File(desDir, ValueUtils.makeUniqueName(fileName));
            }
            BitmapCache.getInstance().copyFile(fileBean.getPath(), desFile);
            DocFileBean docFileBean = DocFileBean.buildBean(desFile.getPath(), desFile.getName(),
                    fileName,
                    System.currentTimeMillis(), fileBean.getMediatype(), fileBean.getSource(), fileBean.getUsesn());
            // The id returned by the insert is stored on the bean before the print row is built,
            // because DocPrintBean.buildDefaultBean takes that file id; swapping the two steps
            // would build the print row without the new id.
            docFileBean.setFileid(((DocFileDaoImpl) database.docFileDao()).insert(docFileBean));
            DocPrintBean docPrintBean = DocPrintBean.buildDefaultBean(docFileBean.getFileid(), docFileBean.getUiname(),
                    docFileBean.getMediatype(), docFileBean.getUsesn(), docFileBean.getPath(), desFile.length());
            // With a current printer, color is 2 when ValueUtils reports its default print color
            // as enabled, otherwise 1; without a printer the default bean's value stays.
            if (UserSession.currentPrinter != null) {
                docPrintBean.setColor(ValueUtils.isColorEnabled(UserSession.currentPrinter.getDefaultPrintColor()) ? 2 : 1);
            }
            ((DocPrintDaoImpl) database.docPrintDao()).insert(docPrintBean);
        }
        // One true value is emitted after all files, not one per file.
        emitter.onNext(true);
        emitter.onComplete();
    }

    public void checkAppsFileExist(Postcard postcard, String pathKey, String appKey, String filePath) {
        // Runs hasInvalidFile on pathKey inside an Observable composed with
        // RxSchedulers.applySchedulers and keeps the subscription in observerLog. Both outcomes
        // first set tag 1 on docHomeLiveData, which must already exist through getDocHomeLiveData.
        // A found file then opens the postcard with app_key and path_key extras, and no file
        // redirects the postcard to filePath. A failure shows the error text as a toast.
        observerLog = Observable.create((ObservableOnSubscribe<Boolean>)
                emitter -> {
                    boolean isValidFile = hasInvalidFile(pathKey);
                    emitter.onNext(isValidFile);
                    emitter.onComplete();
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResultObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isValid) {
                        PrintEventBean eventBean = getValue(docHomeLiveData);
                        eventBean.setEventTag(1);
                        docHomeLiveData.setValue(eventBean);
                        if (isValid) {
                            postcard.withString("app_key", appKey).withString("path_key", pathKey).navigation();
                        } else {
                            postcard.setPath(filePath);
                            postcard.navigation();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String errorMsg) {
                        PrintEventBean eventBean = getValue(docHomeLiveData);
                        eventBean.setEventTag(1);
                        docHomeLiveData.setValue(eventBean);
                        showToast(errorMsg);
                    }

                    @Override
                    public String getTag() {
                        return "DocAppsVm checkAppsFileExit";
                    }
                });
    }

    /**
     * A file is rejected when it is a folder, has a type ValueUtils doesn't support, isn't both
     * readable and writable, or exceeds 20 * 1024 * 1024 = 20,971,520 bytes; a file of exactly
     * that size passes.
     */
    public final boolean isInvalidFile(File file) {
        if (file.isDirectory()) {
            return true;
        }
        if (!ValueUtils.isSupportedType(file.getName())) {
            return true;
        }
        if (!file.canRead() || !file.canWrite()) {
            return true;
        }
        return file.length() > 20 * 1024 * 1024;
    }

    /**
     * Real name and UI name both start as the file name, createtime is the file's last-modified
     * time, and the media type comes from the name.
     */
    public final DocFileBean buildDocFileBean(File file, int source, String userSn) {
        DocFileBean bean = new DocFileBean();
        bean.setRealname(file.getName());
        bean.setUiname(file.getName());
        bean.setCreatetime(file.lastModified());
        bean.setPath(file.getPath());
        bean.setSource(source);
        bean.setUsesn(userSn);
        bean.setMediatype(ValueUtils.getMediaType(file.getName()));
        return bean;
    }

    @Override
    public void handleDocError(int errorCode) {
        PrintEventBean eventBean = getValue(docHomeLiveData);
        eventBean.setEventTag(1);
        docHomeLiveData.postValue(eventBean);
        switch (errorCode) {
            case -2:
                showErrorMessage(R.string.home_docreceiveract_un_work);
                break;
            case -5:
                MainHandler.getHandler().post(() -> ARouter.getInstance().build("/app/DocPrintListAct").navigation());
                break;
            case -6:
                showErrorMessage(R.string.home_docreceiveract_open_error);
                break;
            case -3:
                showErrorMessage(R.string.home_docreceiveract_notinmedia);
                break;
            case -7:
                showErrorMessage(R.string.home_docreceiveract_out_size);
                break;
            case -8:
                showErrorMessage(R.string.home_docreceiveract_private_doc);
                break;
            case -1:
                showErrorMessage(R.string.home_docreceiveract_error_type);
                break;
        }
    }

    /**
     * Resolves the string at once on the calling thread and posts only the toast.
     */
    public final void showErrorMessage(int msgId) {
        String errorMsg = getString(msgId);
        MainHandler.getHandler().post(() -> showToast(errorMsg));
    }

    public static void showToast(String str) {
        ToastHelper.getHelper().show(str, Gravity.CENTER, false);
    }

}
