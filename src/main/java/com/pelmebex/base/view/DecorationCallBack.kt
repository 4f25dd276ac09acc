package com.pelmebex.base.view

/**
 * Supplies the group name, text size, height and type of the decoration for each list position.
 */
interface DecorationCallBack {

    /**
     * 获取悬停栏组名称
     *
     * @param position 列表中的位置
     * @return 组名称
     */
    fun getGroupId(position: Int): String


    /**
     * 获取悬停栏组名称文字Size
     */
    fun getTextSize(): Int

    /**
     * 获取悬停栏高度
     *
     * @param position 列表中的位置
     * @return 分割线高度
     */
    fun getDecorationHeight(position: Int): Int

    /**
     * Chooses whether this position draws a section header or a divider.
     */
    fun getDecorationType(position: Int): DecorationType

}
