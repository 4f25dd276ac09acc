package com.pelmebex.tools.model

//获取科目和数量
data class SubjectBean(
    val sn: String,
    val iconUrl: String,
    val id: String,
    val subjectName: String,
    val mistakeNum: Int,
    val questionType: List<QuestionType>
)
