/*
 * Holds one error-book entry as a single Serializable value: three required image and print path
 * strings, optional selections (most paired with a matching Param field), upload URL fields, a
 * finished flag, and ids that the error book returns.
 */
package com.pelmebex.tools.model

import java.io.Serializable

/**
 * Only the first three parameters lack defaults; originImg is the sole val, so every other field
 * can be changed in place, and data-class equality and copy cover all fields, including itemIndex.
 */
data class ErrorBookInputBean(
    var scanImg:String,
    val originImg:String,
    var printPath:String,
    var selectGrade:String? = null,
    var selectGradeParam:String? = null,
    var selectStageParam:String? = null,
    var selectSubject:String? = null,
    var selectSubjectParam:String? = null,
    var selectLevel:Int? = null,
    var selectLevelParam:String? = null,
    var selectReason:String? = null,
    var selectReasonParam:String? = null,
    var selectAnswerText:String? = null,
    var selectAnswerImgList:List<String>? = null,
    var selectTopicType:String? = null,
    var selectTopicTypeParam:Int? = null,
    var selectTopicDegree:String? = null,
    var selectTopicDegreeParam:String? = null,
    var selectErrorSource:String? = null,
    var selectErrorSourceParam:String? = null,
    var selectImpotantDegree:Int? = null,
    var selectImpotantDegreeParam:String? = null,
    var isFinished:Boolean = false,
    var scanImgUploadUrl:String? = null,
    var originImgUploadUrl:String? = null,
    var answersUploadUrl:MutableList<String>? = null,
    var errorBookId:String? = null,//对应错题本的id
    var questionId:String? = null,//错题本返回的questionId
    var questionSN:String? = null,//错题本返回的questionSN
    var itemIndex:Int = 0
):Serializable
