/*
 * Sends the library id and reads the answer through electronicBook, filter and stageList down to
 * the stages, each with the ids and names of its subjects.
 */
package com.schema.query

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The filters of an e-textbook library (id): its stages, each with its subjects. */
class ElectronicFilterQuery(id: String) :
    GqlQuery<ElectronicFilterQuery.Data>("ElectronicFilterQuery", Data::class.java, "id" to id) {
    class Data(@JvmField val electronicBook: ElectronicBook?) : GqlData

    class ElectronicBook(@JvmField val filter: Filter?)

    class Filter(@JvmField val stageList: StageList?)

    class StageList(@JvmField val stages: List<Stage>?)

    class Stage(@JvmField val stageId: String?, @JvmField val stageName: String?, @JvmField val subjects: List<Subject>?)

    class Subject(@JvmField val subjectId: String?, @JvmField val subjectName: String?)

    /**
     * Holds only the id and has no build method, so the query is made with its constructor.
     */
    class Builder {
        var id: String = ""
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
