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

    companion object {
        @JvmField
        val instance = ErrorBookDictionary()

        @JvmStatic
        fun getInstance() = instance
    }
}
