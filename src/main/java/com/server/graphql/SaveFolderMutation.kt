package com.server.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation
import com.server.graphql.input.SaveFolderParams

/** Keeps a test paper of the user (new, or the one of the sn): its name, subject, stage and pages. */
class SaveFolderMutation(input: SaveFolderParams) :
    GqlMutation<SaveFolderMutation.Data>("SaveFolderMutation", Data::class.java, "input" to input.toMap()) {
    class Data(@JvmField val saveFolder: SaveFolder?) : GqlData

    class SaveFolder(@JvmField val success: Boolean, @JvmField val sn: String?)

    class Builder {
        private var input: SaveFolderParams? = null

        fun input(input: SaveFolderParams) = apply { this.input = input }
        fun build() = SaveFolderMutation(input!!)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

/** The user's test papers, a page of ten, newest first, of the subject and stage given (all when null). */
class PaperFoldersQuery(page: Int, subjectSn: String?, stageSn: String?) :
    com.pelmebex.network.graphql.GqlQuery<PaperFoldersQuery.Data>("PaperFoldersQuery", Data::class.java,
        "page" to page, "subjectSn" to subjectSn, "stageSn" to stageSn) {
    class Data(@JvmField val paperFolders: List<com.pelmebex.base.bean.PaperFolder>?) : GqlData
}

/** One test paper of the user with its pages. */
class PaperFolderQuery(sn: String?) :
    com.pelmebex.network.graphql.GqlQuery<PaperFolderQuery.Data>("PaperFolderQuery", Data::class.java, "sn" to sn) {
    class Data(@JvmField val paperFolder: com.pelmebex.base.bean.PaperFolder?) : GqlData
}

/** Deletes a test paper of the user. */
class DeletePaperFolderMutation(sn: String?) :
    GqlMutation<DeletePaperFolderMutation.Data>("DeletePaperFolderMutation", Data::class.java, "sn" to sn) {
    class Data(@JvmField val deletePaperFolder: Result?) : GqlData

    class Result(@JvmField val success: Boolean)
}

/** The subjects and stages a test paper is filed under. */
class SubjectStageQuery :
    com.pelmebex.network.graphql.GqlQuery<SubjectStageQuery.Data>("SubjectStageQuery", Data::class.java) {
    class Data(@JvmField val subjects: List<Item>?, @JvmField val stages: List<Item>?) : GqlData

    class Item(@JvmField val sn: String?, @JvmField val name: String?)
}
