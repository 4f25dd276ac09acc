package com.pelmebex.base.work

import com.pelmebex.datasql.AppDataBase
import com.pelmebex.base.user.UserSession
import io.reactivex.schedulers.Schedulers
import java.io.File

/** Tidies the print data kept in the database. */
class ClearDataTask {

    /**
     * Drops, off the main thread, the signed-in user's queued documents whose file is no longer on
     * the phone, so the print list only offers what can still be printed.
     */
    fun clearDocPrint(db: AppDataBase?) {
        val dao = db?.docPrintDao() ?: return
        val userSn = UserSession.userSn ?: return
        Schedulers.io().scheduleDirect {
            dao.queryByUserSn(userSn)
                .filter { !it.path.isNullOrEmpty() && !File(it.path).exists() }
                .forEach { dao.delete(it) }
        }
    }
}
