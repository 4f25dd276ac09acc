package com.pelmebex.tools.ui.errorbook

import com.pelmebex.tools.model.SubjectBean

/**
 * The error book's shared labels, filled from the error-book home (ErrorBookVm): the user's
 * subjects, and each setting as (code, label) pairs in the back end's order.
 */
class ErrorBookDictionary private constructor() {
    /** The user's subjects with their mistake counts. */
    val subjectBeans: MutableList<SubjectBean> = mutableListOf()

    /** Mastery levels: no, just, normal, basic, all. */
    val emotionLevels: MutableList<Pair<String, String>> = mutableListOf()

    /** Reasons of a mistake: careless, conceptFuzzy, knowledge, operationError, topicError, wrongIdea. */
    val errorReasons: MutableList<Pair<String, String>> = mutableListOf()

    /** Importance one to five, with the stars each gives. */
    val importants: MutableList<Pair<String, Int>> = mutableListOf()

    /** Difficulties: easy, general, difficult, simple, veryDifficult. */
    val difficulties: MutableList<Pair<String, String>> = mutableListOf()

    /** Where a mistake came from: the source type's value and its label. */
    val sourceBeans: MutableList<Pair<String, String>> = mutableListOf()

    /** The terms of a school year (code, label), added to a stage's name to name a grade. */
    val gradeTerms: List<Pair<String, String>> = listOf(Pair("first_term", "上学期"), Pair("second_term", "下学期"))

    /** How often a mistake was printed in an error paper (count code, label); a null code is all. */
    val reviewNum: List<Pair<String?, String>> =
        listOf(Pair(null, "全部"), Pair("0", "未打印"), Pair("1", "打印1次"), Pair("2", "打印2次及以上"))

    val emotionLevelStrings: List<String>
        get() = emotionLevels.map { it.second }

    /** The subject's id, by its name. */
    fun getSubjectParam(subjectName: String?): String? = subjectBeans.firstOrNull { it.subjectName == subjectName }?.id

    /** The code of mastery level 1 to 5; none for 0 (all levels). */
    fun getLevelParam(level: Int): String? = emotionLevels.getOrNull(level - 1)?.first

    fun getReasonParam(reason: String?): String? = errorReasons.firstOrNull { it.second == reason }?.first

    fun getDifficultyParam(difficulty: String?): String? = difficulties.firstOrNull { it.second == difficulty }?.first

    /** The code of the importance that lights the stars; none for 0 stars. */
    fun getImportanceParam(stars: Int): String? = importants.firstOrNull { it.second == stars && stars > 0 }?.first

    /** The source's value (the structType of a captured question), by its label. */
    fun getSourceParam(source: String?): String? = sourceBeans.firstOrNull { it.second == source }?.first

    fun getStructText(structType: String?): String? = sourceBeans.firstOrNull { it.first == structType }?.second

    /** The term's code in a grade's text such as 一年级上学期. */
    fun getGradeParam(grade: String?): String? = gradeTerms.firstOrNull { grade?.contains(it.second) == true }?.first

    /** The question types of the subject, by its name. */
    fun getTopicTypeList(subjectName: String?): List<String> =
        subjectBeans.firstOrNull { it.subjectName == subjectName }?.questionType?.map { it.name } ?: listOf()

    fun getTopicTypeParam(subjectName: String?, type: String?): Int? =
        subjectBeans.firstOrNull { it.subjectName == subjectName }?.questionType?.firstOrNull { it.name == type }?.id

    /** A question of the old question bank, whose answer and analysis are pictures of html. */
    fun isOldStructType(structType: String?): Boolean = structType == OLD_STRUCT_TYPE

    /** A question of the question bank in text, rather than a captured picture (whose structType is its source). */
    fun isSubjective(structType: String?): Boolean =
        !structType.isNullOrEmpty() && sourceBeans.none { it.first == structType }

    companion object {
        const val OLD_STRUCT_TYPE = "xuekewang"

        @JvmField
        val instance = ErrorBookDictionary()

        @JvmStatic
        fun getInstance() = instance
    }
}
