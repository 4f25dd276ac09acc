/*
 * Declares the mistake-list query and the shape of its answer: a list of Items, each with its
 * labels and an optional QuestionInfo holding the question, answer, analysis and their pictures.
 * The constructor passes every argument to GqlQuery under a variable name spelled like the
 * parameter. Most filters are Apollo Input values, which can mark a filter as absent, as distinct
 * from one defined as null, while subjectId, page and perPage are plain nullable values.
 */
package com.graphql.api

import com.apollographql.apollo.api.Input
import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/**
 * A page of the user's mistakes of one subject, newest first, narrowed by the filters given (dates,
 * source, mastery level, print count, reason, grade term, question type, difficulty, importance, stage).
 */
class ErrorBookListQuery(
    subjectId: String?, startDate: Input<String>, endDate: Input<String>, knowledgeId: Input<Int>,
    sourceCode: Input<String>, filterLevel: Input<String>, levelId: Input<String>, page: Int?, perPage: Int?,
    reasonCode: Input<String>, gradeCode: Input<String>, subjectCode: Input<Int>, difficultyCode: Input<String>,
    importanceCode: Input<String>, stageId: Input<String>,
) : GqlQuery<ErrorBookListQuery.Data>(
    "ErrorBookListQuery", Data::class.java, "subjectId" to subjectId, "startDate" to startDate,
    "endDate" to endDate, "knowledgeId" to knowledgeId, "sourceCode" to sourceCode, "filterLevel" to filterLevel,
    "levelId" to levelId, "page" to page, "perPage" to perPage, "reasonCode" to reasonCode, "gradeCode" to gradeCode,
    "subjectCode" to subjectCode, "difficultyCode" to difficultyCode, "importanceCode" to importanceCode,
    "stageId" to stageId,
) {
    /**
     * items is nullable, so a caller has to handle a missing list apart from an empty one.
     */
    class Data(@JvmField val items: List<Item>?) : GqlData

    /**
     * Of an Item's fields, only id is typed non-null. printerOrdersCount is typed as a string, not
     * a number.
     */
    class Item(
        @JvmField val id: String,
        @JvmField val sn: String?,
        @JvmField val date: String?,
        @JvmField val subjectName: String?,
        @JvmField val subjectCode: String?,
        @JvmField val stage: String?,
        @JvmField val grade: String?,
        @JvmField val note: String?,
        @JvmField val levelName: String?,
        @JvmField val levelText: String?,
        @JvmField val sourceName: String?,
        @JvmField val reasonCode: String?,
        @JvmField val reasonText: String?,
        @JvmField val questionTypeText: String?,
        @JvmField val difficultyCode: String?,
        @JvmField val difficultyText: String?,
        @JvmField val printerOrdersCount: String?,
        @JvmField val questionInfo: QuestionInfo?,
    )

    /**
     * Every QuestionInfo field is nullable, so a mistake may come with the question as text, as
     * picture paths, both, or neither.
     */
    class QuestionInfo(
        @JvmField val id: String?,
        @JvmField val sn: String?,
        @JvmField val name: String?,
        @JvmField val question: String?,
        @JvmField val answer: String?,
        @JvmField val analysis: String?,
        @JvmField val url: String?,
        @JvmField val questionPicPath: String?,
        @JvmField val answerPicPath: String?,
        @JvmField val structType: String?,
        @JvmField val xuekewangId: String?,
    )

    /**
     * Every Input field starts as Input.absent(), and subjectId, page and perPage start as null,
     * so an untouched Builder sets no filter and no paging. The fields mirror the constructor's
     * parameters one for one.
     */
    class Builder {
        var subjectId: String? = null
        var startDate: Input<String> = Input.absent()
        var endDate: Input<String> = Input.absent()
        var knowledgeId: Input<Int> = Input.absent()
        var sourceCode: Input<String> = Input.absent()
        var filterLevel: Input<String> = Input.absent()
        var levelId: Input<String> = Input.absent()
        var page: Int? = null
        var perPage: Int? = null
        var reasonCode: Input<String> = Input.absent()
        var gradeCode: Input<String> = Input.absent()
        var subjectCode: Input<Int> = Input.absent()
        var difficultyCode: Input<String> = Input.absent()
        var importanceCode: Input<String> = Input.absent()
        var stageId: Input<String> = Input.absent()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
