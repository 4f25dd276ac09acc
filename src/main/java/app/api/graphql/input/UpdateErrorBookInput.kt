package app.api.graphql.input

import com.apollographql.apollo.api.Input
import com.velbedex.print.type.QuestionSourceTypeEnum

/**
 * A mistake's new attributes (by its id): its question's sn, mastery level, reason, subject, stage
 * (grade), term (studyPeriod), question type, difficulty, importance and source; an absent one is
 * left as it is.
 */
class UpdateErrorBookInput(
    val id: String,
    val questionSn: Input<String>,
    val level: Input<String>,
    val reason: Input<String>,
    val subjectId: Input<String>,
    val grade: Input<String>,
    val studyPeriod: Input<String>,
    val questionType: Input<Int>,
    val difficulty: Input<String>,
    val importance: Input<String>,
    val source: Input<QuestionSourceTypeEnum>,
    val studyPeriodCode: Input<String>,
) {
    fun toMap(): Map<String, Any?> = linkedMapOf<String, Any?>("id" to id).apply {
        listOf("questionSn" to questionSn, "level" to level, "reason" to reason, "subjectId" to subjectId,
            "grade" to grade, "studyPeriod" to studyPeriod, "questionType" to questionType, "difficulty" to difficulty,
            "importance" to importance, "studyPeriodCode" to studyPeriodCode)
            .forEach { (key, value) -> if (value.defined) put(key, value.value) }
        if (source.defined) put("source", source.value?.rawValue)
    }
}
