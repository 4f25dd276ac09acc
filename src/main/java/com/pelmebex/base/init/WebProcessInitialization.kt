package com.pelmebex.base.init

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.webkit.WebView
import com.pelmebex.web.config.WebViewConfig

class WebProcessInitialization : ContentProvider() {
    /**
     * A provider's onCreate runs in its process before Application.onCreate, so WebView setup
     * happens first.
     */
    override fun onCreate(): Boolean {
        val webViewConfig = WebViewConfig.getConfig()
        webViewConfig.attach(context)
        webViewConfig.initialize()
        // setDataDirectorySuffix exists only from API 28, and must run before any WebView is used
        // in this process. Otherwise it throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix("web")
        }
        return false
    }

    /**
     * Every data operation throws; the provider exists only for its onCreate hook.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // Implement this to handle requests to delete one or more rows.
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun getType(uri: Uri): String {
        // TODO: Implement this to handle requests for the MIME type of the data
        // at the given URI.
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // TODO: Implement this to handle requests to insert a new row.
        throw UnsupportedOperationException("Not yet implemented")
    }


    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        // TODO: Implement this to handle query requests from clients.
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        // TODO: Implement this to handle requests to update one or more rows.
        throw UnsupportedOperationException("Not yet implemented")
    }
}
