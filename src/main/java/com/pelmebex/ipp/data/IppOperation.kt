package com.pelmebex.ipp.data

/**
 * Declaration order sets each constant's ordinal; reordering changes those values.
 */
enum class IppOperation {
    //获取打印机属性
    GET_PRINTER_ATTR,

    //获取打印机状态
    GET_PRINTER_STATE,

    //获取打印机支持的文档格式
    GET_PRINTER_DOCUMENT_SUPPORT,

    //获取打印机的任务
    GET_PRINTER_JOB,

    //打印作业
    PRINT_JOB,

    //取消作业
    CANCEL_JOB
}
