/*
 * Flattens a new mistake into the map sent as the create mutation's input.
 */
package app.api.graphql.input

import com.apollographql.apollo.api.Input
import com.velbedex.print.type.QuestionSourceTypeEnum

/**
 * A new mistake: its subject, stage (grade), mastery level, reason, term (studyPeriod), question
 * type, difficulty, importance, source, its question's attributes and a remark.
 */
class CreateErrorBookInput(
    val id: Input<String>,
    val subjectId: String,
    val grade: Input<String>,
    val level: String,
    val reason: String,
    val studyPeriod: Input<String>,
    val questionType: Input<Int>,
    val difficulty: Input<String>,
    val importance: Input<String>,
    val source: Input<QuestionSourceTypeEnum>,
    val questionAttr: Input<QuestionAttrInput>,
    val remark: Input<String>,
) {
    /**
     * subjectId, level and reason are always written first. Each optional field is written only
     * when defined, so an absent one is left out, while one defined as null is sent as an explicit
     * null. For example, with only grade defined as "7", the map holds subjectId, level, reason
     * and grade.
     */
    fun toMap(): Map<String, Any?> =
        linkedMapOf<String, Any?>("subjectId" to subjectId, "level" to level, "reason" to reason).apply {
            listOf("id" to id, "grade" to grade, "studyPeriod" to studyPeriod, "questionType" to questionType,
                "difficulty" to difficulty, "importance" to importance, "remark" to remark)
                .forEach { (key, value) -> if (value.defined) put(key, value.value) }
            // Sends the enum's rawValue; a source defined as null becomes a null entry.
            if (source.defined) put("source", source.value?.rawValue)
            if (questionAttr.defined) put("questionAttr", questionAttr.value?.toMap())
        }
}
