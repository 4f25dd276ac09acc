/*
 * Lists, counts and deletes the current user's stored documents. The Room DAO implementations are
 * cast and queried directly with hand-written SQL and cursors. Results go out through bus channels
 * chosen by a source tag: 11 goes to the QQ channel, 12 to the WeChat channel and 16 to the all
 * channel. loadFileList posts event tag 2 with the list, or 3 on failure. removeDocFile deletes
 * the file on disk, its doc_file row and its doc_print rows, then posts 4 with the item removed
 * from the cached list, or 5 on failure. Because getEventBean reuses the bean already held by a
 * channel, a removal edits the same list that was loaded earlier.
 */
package com.pelmebex.appfile.viewmodel

import android.app.Application

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil

import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.datasql.bean.DocFileBean

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import com.pelmebex.base.bus.EventBus
import mango.app.base.util.UserInfo
import mango.app.common.file.FileManager
import com.pelmebex.datasql.dao.DocFileDaoImpl
import com.pelmebex.datasql.dao.DocPrintDaoImpl
import app.base.rx.RxSchedulers
import app.common.net.observer.ApiObserver

import java.util.ArrayList

class DocLibsListVm @ViewModelInject constructor(application: Application) : BaseViewModel(application) {
    private val appDataBase: AppDataBase?

    init {
        // The same double-checked creation of the shared database instance is done under the class
        // lock.
        var instance = AppDataBase.instance
        if (instance == null) {
            synchronized(AppDataBase::class.java) {
                AppDataBase.instance = AppDataBase.instance ?: AppDataBase.buildDatabase(application)
            }
            instance = AppDataBase.instance
        }
        appDataBase = instance
    }

    /**
     * These channels are exposed so the UI can observe them. Each is keyed by a fixed bus name, so
     * other holders of the same key share its values.
     */
    val libsObserver: MutableLiveData<PrintEventBean> = EventBus.getDefault().with("doclibs_observer", PrintEventBean::class.java)
    val allObserver: MutableLiveData<PrintEventBean> = EventBus.getDefault().with("docall_observer", PrintEventBean::class.java)
    val qqObserver: MutableLiveData<PrintEventBean> = EventBus.getDefault().with("docqq_observer", PrintEventBean::class.java)
    val wechatObserver: MutableLiveData<PrintEventBean> = EventBus.getDefault().with("docwechat_observer", PrintEventBean::class.java)

    // true once 100 or more files are stored
    fun isOverLimit(): Boolean {
        // A missing database or DAO counts as 0, so the limit is then never reached.
        return (appDataBase?.docFileDao()?.count() ?: 0L) >= 100
    }

    /**
     * Returns true when a doc_print row with this fileid exists. For file 42 with a print row, the
     * cursor yields 42 and the result is true. With no row, printedId stays null and the result is
     * false. A stored value of 0 also counts as not printed.
     */
    fun isPrinted(data: DocFileBean): Boolean {
        var printedId: Int? = null
        val printDao = appDataBase?.docPrintDao()
        if (printDao != null) {
            val fileid = data.getFileid()
            // The cast gives access to the DAO's database so a raw query can be run against it.
            val dao = printDao as DocPrintDaoImpl
            // Queries come from Room's shared pool, so each one is released in the finally block
            // once the cursor is closed.
            val query = RoomSQLiteQuery.acquire("select fileid from doc_print where fileid= ? limit 1", 1)
            query.bindLong(1, fileid)
            // This is Room's check that the blocking query isn't run inside a coroutine-based
            // transaction.
            dao.db.assertNotSuspendingTransaction()
            val cursor = DBUtil.query(dao.db, query, false, null)
            try {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    printedId = cursor.getInt(0)
                }
            } finally {
                cursor.close()
                query.release()
            }
        }
        return printedId != null && printedId != 0
    }

    fun loadFileList(tag: Int) {
        // The query runs only when the chain is subscribed. Any exception thrown inside, such as a
        // null database hitting !!, ends the chain through onFailure.
        observerLog = Observable.create(ObservableOnSubscribe<List<DocFileBean>> {
            val userSn = UserInfo.getUserSn()
            // 16 loads all files of the user, any other tag only the files of that source
            val list: ArrayList<DocFileBean> = if (tag == 16) {
                val dao = appDataBase!!.docFileDao() as DocFileDaoImpl
                val query = RoomSQLiteQuery.acquire("select * from doc_file where usesn= ? order by createtime desc", 1)
                // With no user sn, NULL is bound. In SQL "usesn = NULL" matches no row, so the
                // result is an empty list rather than an error.
                if (userSn == null) {
                    query.bindNull(1)
                } else {
                    query.bindString(1, userSn)
                }
                dao.db.assertNotSuspendingTransaction()
                val cursor = DBUtil.query(dao.db, query, false, null)
                try {
                    // Column indexes are looked up once by name before the loop, and a missing
                    // column throws at once. Both branches map rows the same way and differ only
                    // in the WHERE clause.
                    val fileidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileid")
                    val pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path")
                    val createtimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createtime")
                    val realnameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "realname")
                    val uinameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uiname")
                    val mediatypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediatype")
                    val sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source")
                    val usesnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "usesn")
                    // The list is sized to the row count, and rows arrive newest first because of
                    // the order by createtime desc.
                    val files = ArrayList<DocFileBean>(cursor.count)
                    while (cursor.moveToNext()) {
                        val bean = DocFileBean()
                        bean.setFileid(cursor.getLong(fileidIndex))
                        bean.setPath(cursor.getString(pathIndex))
                        bean.setCreatetime(cursor.getLong(createtimeIndex))
                        bean.setRealname(cursor.getString(realnameIndex))
                        bean.setUiname(cursor.getString(uinameIndex))
                        bean.setMediatype(cursor.getInt(mediatypeIndex))
                        bean.setSource(cursor.getInt(sourceIndex))
                        bean.setUsesn(cursor.getString(usesnIndex))
                        files.add(bean)
                    }
                    files
                } finally {
                    cursor.close()
                    query.release()
                }
            } else {
                val dao = appDataBase!!.docFileDao() as DocFileDaoImpl
                // For tags other than 16, the tag value itself is bound as the source, so tag 11
                // reads rows whose source is 11.
                val query = RoomSQLiteQuery.acquire("select * from doc_file where usesn= ? and source= ? order by createtime desc", 2)
                if (userSn == null) {
                    query.bindNull(1)
                } else {
                    query.bindString(1, userSn)
                }
                query.bindLong(2, tag.toLong())
                dao.db.assertNotSuspendingTransaction()
                val cursor = DBUtil.query(dao.db, query, false, null)
                try {
                    val fileidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileid")
                    val pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path")
                    val createtimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createtime")
                    val realnameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "realname")
                    val uinameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uiname")
                    val mediatypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mediatype")
                    val sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source")
                    val usesnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "usesn")
                    val files = ArrayList<DocFileBean>(cursor.count)
                    while (cursor.moveToNext()) {
                        val bean = DocFileBean()
                        bean.setFileid(cursor.getLong(fileidIndex))
                        bean.setPath(cursor.getString(pathIndex))
                        bean.setCreatetime(cursor.getLong(createtimeIndex))
                        bean.setRealname(cursor.getString(realnameIndex))
                        bean.setUiname(cursor.getString(uinameIndex))
                        bean.setMediatype(cursor.getInt(mediatypeIndex))
                        bean.setSource(cursor.getInt(sourceIndex))
                        bean.setUsesn(cursor.getString(usesnIndex))
                        files.add(bean)
                    }
                    files
                } finally {
                    cursor.close()
                    query.release()
                }
            }
            it.onNext(list)
            it.onComplete()
        }).compose(RxSchedulers.ioToMain())
                .subscribeWith(object : ApiObserver<List<DocFileBean>>() {
                    override fun getTag(): String {
                        return "DocLibsListVm loadFileList"
                    }

                    // The list is copied into a mutable list so that removeDocFile can later
                    // remove items from it in place.
                    override fun onSuccess(response: List<DocFileBean>) {
                        val data = response
                        getEventBean(this@DocLibsListVm, tag).let {
                            it.docDataList = data.toMutableList()
                            postEventBean(this@DocLibsListVm, tag, 2, it)
                        }
                    }

                    // On failure, the channel's current bean is reposted with event tag 3 and its
                    // list is left unchanged.
                    override fun onFailure(e: Throwable?, error: String?) {
                        getEventBean(this@DocLibsListVm, tag).let {
                            postEventBean(this@DocLibsListVm, tag, 3, it)
                        }
                    }
                })
    }

    fun removeDocFile(data: DocFileBean, position: Int, tag: Int) {
        // The loading dialog always goes to the all channel, whatever the tag.
        showLoadingDialog("docall_observer", "正在删除文档", true)
        observerLog = Observable.create(ObservableOnSubscribe<Boolean> {
            // The file on disk is deleted first, then its doc_file row, then every doc_print row
            // that refers to its fileid.
            FileManager.getInstance().deleteFile(data.getPath())
            appDataBase?.docFileDao()?.delete(data)
            val printDao = appDataBase?.docPrintDao()
            if (printDao != null) {
                val fileid = data.getFileid()
                val dao = printDao as DocPrintDaoImpl
                dao.db.assertNotSuspendingTransaction()
                // The prepared delete statement is shared by the DAO, so it is acquired here and
                // released in finally even if the delete throws.
                val statement = dao.deleteByFileIdStatement.acquire()
                statement.bindLong(1, fileid)
                // The transaction makes the doc_print delete all-or-nothing. endTransaction
                // commits only if setTransactionSuccessful was reached.
                dao.db.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    dao.db.setTransactionSuccessful()
                } finally {
                    dao.db.endTransaction()
                    dao.deleteByFileIdStatement.release(statement)
                }
            }
            it.onNext(true)
            it.onComplete()
        }).compose(RxSchedulers.ioToMain())
                .subscribeWith(object : ApiObserver<Boolean>() {
                    override fun getTag(): String {
                        return "DocLibsListVm removeDocFile"
                    }

                    override fun onSuccess(response: Boolean) {
                        getEventBean(this@DocLibsListVm, tag).let {
                            it.docData = data
                            it.itemIndex = position
                            // The position must be valid in the list the tag's channel currently
                            // holds, usually the list loaded by loadFileList. Otherwise removeAt
                            // throws.
                            it.docDataList.removeAt(position)
                            postEventBean(this@DocLibsListVm, tag, 4, it)
                        }
                    }

                    override fun onFailure(e: Throwable?, error: String?) {
                        getEventBean(this@DocLibsListVm, tag).let {
                            postEventBean(this@DocLibsListVm, tag, 5, it)
                        }
                    }
                })
    }

    companion object {
        // tag 11: QQ files, 12: WeChat files, anything else: all files
        private fun getEventBean(vm: DocLibsListVm, tag: Int): PrintEventBean {
            // Tags 11 and 12 read their own channels, and every other tag, including 16, reads the
            // all channel. An empty channel yields a new bean.
            return (when (tag) {
                11 -> {
                    vm.qqObserver.value
                }
                12 -> {
                    vm.wechatObserver.value
                }
                else -> {
                    vm.allObserver.value
                }
            } ?: PrintEventBean())
        }

        private fun postEventBean(vm: DocLibsListVm, tag: Int, eventTag: Int, data: PrintEventBean) {
            // Only tags 11, 12 and 16 assign a channel. For any other tag the bean is changed but
            // nothing is posted.
            data.eventTag = eventTag
            when (tag) {
                11 -> {
                    vm.qqObserver.value = data
                }
                12 -> {
                    vm.wechatObserver.value = data
                }
                16 -> {
                    vm.allObserver.value = data
                }
            }
        }
    }
}
