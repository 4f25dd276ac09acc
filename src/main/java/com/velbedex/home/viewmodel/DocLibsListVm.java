/*
 * View model that lists, counts and deletes imported documents and publishes results to event-bus
 * LiveData channels, one per source. loadFileList and removeDocFile each run database work in an
 * Observable composed with RxSchedulers.applySchedulers. They then read the current PrintEventBean
 * for the source through getObserverValue, set an event tag and push it back through
 * postObserverValue. The tags are 2 after loading, 3 on a load error, 4 after a delete and 5 on a
 * delete error. isFileLimitReached and isFileInPrintRecords query synchronously on the calling
 * thread.
 */
package com.velbedex.home.viewmodel;

import android.app.Application;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.PrintEventBean;
import com.pelmebex.datasql.AppDataBase;
import com.pelmebex.datasql.bean.DocFileBean;

import com.pelmebex.base.user.UserSession;
import com.pelmebex.base.bus.EventBus;
import core.app.db.dao.FileDaoImpl;
import core.app.db.dao.PrintDaoImpl;
import app.base.rx.RxSchedulers;
import core.app.rx.observer.ResultObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.List;

public class DocLibsListVm extends BaseViewModel {

    public AppDataBase database;
    /**
     * These come from the event bus under doclibs_observer, docall_observer, docqq_observer and
     * docwechat_observer; getObserverValue and postObserverValue use only the last three.
     */
    public MutableLiveData<PrintEventBean> libsObserver, allObserver, qqObserver, wechatObserver;

    @ViewModelInject
    public DocLibsListVm(@NonNull Application application) {
        super(application);
        database = AppDataBase.getDatabase(application);
        libsObserver = EventBus.getDefault().observe("doclibs_observer", PrintEventBean.class);
        allObserver = EventBus.getDefault().observe("docall_observer", PrintEventBean.class);
        qqObserver = EventBus.getDefault().observe("docqq_observer", PrintEventBean.class);
        wechatObserver = EventBus.getDefault().observe("docwechat_observer", PrintEventBean.class);
    }

    /**
     * True once the file table holds 100 or more rows: 99 rows gives false, 100 gives true.
     */
    public boolean isFileLimitReached() {
        return ((FileDaoImpl)database.getFileDao()).count() >= 100L;
    }

    /**
     * Looks up one doc_print row for the bean's fileid directly on the print DAO's database and
     * reports whether a nonzero id came back.
     */
    public boolean isFileInPrintRecords(DocFileBean entity) {
        PrintDaoImpl printDao = (PrintDaoImpl) database.getPrintDao();
        long fileid = entity.getFileid();
        Integer recordId = null;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select fileid from doc_print where fileid= ? limit 1", 1);
        query.bindLong(1, fileid);
        printDao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(printDao.database, query, false, null);
        try {
            // No row or a NULL column leaves recordId null, so the method returns false; the
            // cursor and pooled query are released in finally.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                recordId = cursor.getInt(0);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return recordId != null && recordId.intValue() != 0;
    }

    /**
     * Shows a loading dialog, then works in the background. The file on disk is deleted if its
     * path is non-empty and exists, and the doc-file row is deleted inside its own transaction.
     * Finally every doc_print row with the same fileid is deleted in a second transaction.
     */
    public void removeDocFile(DocFileBean docFile, int position, int source) {
        showLoadingDialog("docall_observer", "正在删除文档", true);
        observerLog = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            String path = docFile.getPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    // The boolean result of delete is ignored; the database steps run either way.
                    file.delete();
                }
            }
            FileDaoImpl fileDao = (FileDaoImpl) database.getFileDao();
            fileDao.database.assertNotSuspendingTransaction();
            fileDao.database.beginTransaction();
            try {
                fileDao.deleteAdapter.handle(docFile);
                fileDao.database.setTransactionSuccessful();
            } finally {
                fileDao.database.endTransaction();
            }
            PrintDaoImpl printDao = (PrintDaoImpl) database.getPrintDao();
            long fileid = docFile.getFileid();
            printDao.database.assertNotSuspendingTransaction();
            // The shared statement is acquired before the transaction and released in finally,
            // after endTransaction, so it goes back to the DAO for reuse.
            SupportSQLiteStatement statement = printDao.deleteByFileIdStatement.acquire();
            statement.bindLong(1, fileid);
            printDao.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                printDao.database.setTransactionSuccessful();
            } finally {
                printDao.database.endTransaction();
                printDao.deleteByFileIdStatement.release(statement);
            }
            emitter.onNext(true);
            emitter.onComplete();
        }).compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResultObserver<Boolean>() {
                    @Override
                    public void onError(Throwable throwable, String errorMsg) {
                        // Any failure posts tag 5 with the current bean unchanged.
                        PrintEventBean eventBean = getObserverValue(DocLibsListVm.this, source);
                        postObserverValue(DocLibsListVm.this, source, 5, eventBean);
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        updateList();
                    }

                    // Removes the item at position from the current list, so position must be a
                    // valid index into that list. It then records the removed bean and index and
                    // posts tag 4.
                    public void updateList() {
                        PrintEventBean eventBean = getObserverValue(DocLibsListVm.this, source);
                        eventBean.setDocData(docFile);
                        eventBean.setItemIndex(position);
                        eventBean.getDocDataList().remove(position);
                        postObserverValue(DocLibsListVm.this, source, 4, eventBean);
                    }

                    @Override
                    public String getTag() {
                        return "DocLibsListVm removeDocFile";
                    }
                });
    }

    public void loadFileList(int source) {
        // Reads the user at subscription time; source 16 loads all of that user's files, and any
        // other value loads only files with that source.
        observerLog = Observable.create((ObservableOnSubscribe<List<DocFileBean>>) emitter -> {
            String userSn = UserSession.getUserSn();
            List<DocFileBean> list;
            if (source == 16) {
                list = ((FileDaoImpl)
                        database.getFileDao()).getAllFiles(userSn);
            } else {
                list = ((FileDaoImpl) database.getFileDao()).getFilesBySource(userSn, source);
            }
            emitter.onNext(list);
            emitter.onComplete();
        })
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResultObserver<List<DocFileBean>>() {
                    @Override
                    public void onError(Throwable throwable, String errorMsg) {
                        PrintEventBean eventBean = getObserverValue(DocLibsListVm.this, source);
                        postObserverValue(DocLibsListVm.this, source, 3, eventBean);
                    }

                    @Override
                    public void onSuccess(List<DocFileBean> fileBeanList) {
                        PrintEventBean eventBean = getObserverValue(DocLibsListVm.this, source);
                        // The loaded list replaces the bean's list before tag 2 is posted.
                        eventBean.setDocDataList(fileBeanList);
                        postObserverValue(DocLibsListVm.this, source, 2, eventBean);
                    }

                    @Override
                    public String getTag() {
                        return "DocLibsListVm loadFileList";
                    }
                });
    }

    /**
     * Sources 11 and 12 read their own observers, and every other source, 16 included, reads
     * allObserver. A missing value becomes a new PrintEventBean, so callers never get null.
     */
    public static PrintEventBean getObserverValue(DocLibsListVm instance, int source) {
        PrintEventBean eventBean;
        switch (source) {
            case 11:
                eventBean = instance.qqObserver.getValue();
                break;
            case 12:
                eventBean = instance.wechatObserver.getValue();
                break;
            default:
                eventBean = instance.allObserver.getValue();
                break;
        }
        return eventBean == null ? new PrintEventBean() : eventBean;
    }

    /**
     * Sets the tag, then calls setValue on the matching observer, and LiveData's setValue must run
     * on the main thread. A source other than 11, 12 or 16 sets the tag but notifies no observer.
     */
    public static void postObserverValue(DocLibsListVm instance, int source, int dismissLoading, PrintEventBean eventBean) {
        eventBean.setEventTag(dismissLoading);
        switch (source) {
            case 11:
                instance.qqObserver.setValue(eventBean);
                break;
            case 12:
                instance.wechatObserver.setValue(eventBean);
                break;
            case 16:
                instance.allObserver.setValue(eventBean);
                break;
        }
    }
}
