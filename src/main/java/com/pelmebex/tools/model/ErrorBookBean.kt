/*
 * Serializable data record for one list entry, holding its labels, levels, identifiers and an
 * embedded ErrorBookQuestion. It also carries UI state (isChecked, isFold) and an optional
 * children list of the same type, so entries can nest.
 */
package com.pelmebex.tools.model

import java.io.Serializable

/**
 * 错题本列表
 * @param date 时间
 */
data class ErrorBookBean(
    val date: String,
    var subject: String?,
    var reasonText: String?,
    var questionTypeText: String?,
    var difficultyText: String?,
    val stageLevel: String?,
    var level: String,
    var levelInt: Int,
    val sn: String,
    val id: String,
    val printerOrdersCount: String,
    var importantInt: Int,
    val xuekewangSearchQuestion: ErrorBookQuestion,
    var sourceName: String? = null,
    var isChecked: Boolean = false,
    //是否折叠
    var isFold: Boolean = true,
    var isSocketBean: Boolean = false,
    var children: MutableList<ErrorBookBean>? = null
) : Serializable {
    /**
     * Copies the first twelve fields from bean, then substitutes question and sets isSocketBean.
     * sourceName, isChecked, isFold and children are not copied and fall back to null, false, true
     * and null.
     */
    constructor(bean: ErrorBookBean, question: ErrorBookQuestion, isSocket: Boolean) : this(
        bean.date,
        bean.subject,
        bean.reasonText,
        bean.questionTypeText,
        bean.difficultyText,
        bean.stageLevel,
        bean.level,
        bean.levelInt,
        bean.sn,
        bean.id,
        bean.printerOrdersCount,
        bean.importantInt,
        question,
        isSocketBean = isSocket
    )
}
