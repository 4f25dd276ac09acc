package com.server.graphql.input

/** A page of a test paper to keep: its picture, its id when it is kept already, its place, and whether it goes. */
class PaperItem(val nameUrl: String?, val id: Int?, val position: Int, val destroy: Boolean?) {
    fun toMap(): Map<String, Any?> = linkedMapOf("nameUrl" to nameUrl, "id" to id, "position" to position, "destroy" to destroy)

    class Builder {
        private var nameUrl: String? = null
        private var id: Int? = null
        private var position = 0
        private var destroy: Boolean? = null

        fun nameUrl(nameUrl: String?) = apply { this.nameUrl = nameUrl }
        fun id(id: Int?) = apply { this.id = id }
        fun position(position: Int) = apply { this.position = position }
        fun destroy(destroy: Boolean?) = apply { this.destroy = destroy }
        fun build() = PaperItem(nameUrl, id, position, destroy)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

/** A test paper (folder) to keep: its sn (empty for a new one), name, subject, stage and pages. */
class SaveFolderParams(val sn: String, val name: String, val subjectSn: String?, val stageSn: String?, val papers: List<PaperItem>) {
    fun toMap(): Map<String, Any?> = linkedMapOf(
        "sn" to sn, "name" to name, "subjectSn" to subjectSn, "stageSn" to stageSn, "papers" to papers.map { it.toMap() },
    )

    class Builder {
        private var sn = ""
        private var name = ""
        private var subjectSn: String? = null
        private var stageSn: String? = null
        private var papers: List<PaperItem> = emptyList()

        fun sn(sn: String) = apply { this.sn = sn }
        fun name(name: String) = apply { this.name = name }
        fun subjectSn(subjectSn: String?) = apply { this.subjectSn = subjectSn }
        fun stageSn(stageSn: String?) = apply { this.stageSn = stageSn }
        fun papers(papers: List<PaperItem>) = apply { this.papers = papers }
        fun build() = SaveFolderParams(sn, name, subjectSn, stageSn, papers)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
