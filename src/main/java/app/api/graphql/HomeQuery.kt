/*
 * Query with no variables for the error book's home screen; its operation name is
 * "ErrorBookHomeQuery", not the class name. The answer has two parts. One is the setting labels
 * for mastery level, reason, importance and difficulty. The other is the subject list, where each
 * subject carries its count of mistakes and the question types it offers.
 */
package app.api.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlQuery

/** The error book's home: the user's subjects with their mistake counts, and the labels of its settings. */
class HomeQuery private constructor() : GqlQuery<HomeQuery.Data>("ErrorBookHomeQuery", Data::class.java) {
    class Data(@JvmField val setting: Setting?, @JvmField val subjectList: SubjectList?) : GqlData

    class Setting(
        @JvmField val emotionLevel: EmotionLevel?,
        @JvmField val errorReason: ErrorReason?,
        @JvmField val importance: Importance?,
        @JvmField val difficulty: Difficulty?,
    )

    class EmotionLevel(
        @JvmField val no: String?, @JvmField val just: String?, @JvmField val normal: String?,
        @JvmField val basic: String?, @JvmField val all: String?,
    )

    class ErrorReason(
        @JvmField val careless: String?, @JvmField val conceptFuzzy: String?, @JvmField val knowledge: String?,
        @JvmField val operationError: String?, @JvmField val topicError: String?, @JvmField val wrongIdea: String?,
    )

    /**
     * Unlike the other setting groups, importance holds Int values for its five steps.
     */
    class Importance(
        @JvmField val one: Int?, @JvmField val two: Int?, @JvmField val three: Int?,
        @JvmField val four: Int?, @JvmField val five: Int?,
    )

    class Difficulty(
        @JvmField val easy: String?, @JvmField val general: String?, @JvmField val difficult: String?,
        @JvmField val simple: String?, @JvmField val veryDifficult: String?,
    )

    class SubjectList(@JvmField val items: List<Item>?)

    /**
     * count is a nullable Int, so a missing count stays null rather than 0.
     */
    class Item(
        @JvmField val id: String?, @JvmField val code: String?, @JvmField val title: String?,
        @JvmField val icon: String?, @JvmField val count: Int?, @JvmField val questionTypes: List<QuestionType>?,
    )

    class QuestionType(@JvmField val type: Int?, @JvmField val name: String?)

    /**
     * The constructor is private, so this argument-free builder is how other code makes the query.
     */
    class Builder {
        fun build() = HomeQuery()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
