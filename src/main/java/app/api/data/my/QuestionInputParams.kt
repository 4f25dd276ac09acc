package app.api.data.my

import com.apollographql.apollo.api.Input
import com.velbedex.print.type.QuestionSourceTypeEnum

/**
 * A quick commit of mistakes: one subject, mastery level and reason for all, each picture a
 * question (images); the rest as CreateErrorBookInput names it.
 */
class QuestionInputParams(
    val subjectId: String,
    val level: String,
    val reason: String,
    val key: Input<String>,
    val questionType: Input<Int>,
    val difficulty: Input<String>,
    val importance: Input<String>,
    val source: Input<QuestionSourceTypeEnum>,
    val images: Input<out List<ImageAttr>>,
    val remark: Input<String>,
) {
    fun toMap(): Map<String, Any?> =
        linkedMapOf<String, Any?>("subjectId" to subjectId, "level" to level, "reason" to reason).apply {
            listOf("key" to key, "questionType" to questionType, "difficulty" to difficulty,
                "importance" to importance, "remark" to remark)
                .forEach { (name, value) -> if (value.defined) put(name, value.value) }
            if (source.defined) put("source", source.value?.rawValue)
            if (images.defined) put("images", images.value?.map { it.toMap() })
        }
}
