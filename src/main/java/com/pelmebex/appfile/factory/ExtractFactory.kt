/*
 * Picks an archive extractor for a file by type and forwards extraction calls to it, passing the
 * file's absolute path and the current outFolderPath. The extractor is chosen on first use and
 * then kept. For a non-archive or unrecognised file the extractor is null, so extract calls do
 * nothing and canExtract returns null instead of false.
 */
package com.pelmebex.appfile.factory

import com.pelmebex.appfile.callback.ExtractCallback
import com.pelmebex.appfile.extractor.FileExtractor
import com.pelmebex.appfile.extractor.RarExtractor
import com.pelmebex.appfile.extractor.SevenZipExtractor
import com.pelmebex.appfile.extractor.ZipExtractor
import com.pelmebex.base.util.AppUtils
import java.io.File

class ExtractFactory (val file : File, var outFolderPath: String){

    /**
     * Resolved once; the choice depends only on the immutable file, while outFolderPath is read
     * again on each call.
     */
    private val extractor: FileExtractor? by lazy {
        getExtractFileExtractor()
    }

    private fun getExtractFileExtractor(): FileExtractor? {
        var extractor : FileExtractor? = null
        if (AppUtils.isArchiveFile(file)) {
            // The checks run in order zip, rar, 7z, so a file matching more than one check gets
            // the first extractor.
            extractor = when {
                AppUtils.isZipFile(file) -> ZipExtractor()
                AppUtils.isRarFile(file) -> RarExtractor()
                AppUtils.is7zFile(file) -> SevenZipExtractor()
                else -> null
            }
        }
        return extractor
    }

    fun extract (callback: ExtractCallback?){
        extractor?.extract(file.absolutePath, outFolderPath, callback)
    }

    fun extractWithPassword(password : String?, callback: ExtractCallback?){
        extractor?.extractWithPassword(file.absolutePath, outFolderPath, password,callback)
    }

    /**
     * Null means no extractor exists for the file, which is not the same as the extractor
     * answering false.
     */
    fun canExtract() : Boolean? {
        return extractor?.canExtract(file.absolutePath)
    }
}
