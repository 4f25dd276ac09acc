/*
 * Holds a kid's attributes for a stage change, reading each Input once at construction into a
 * plain nullable field, with enums kept as their raw strings.
 */
package com.velbedex.print.type

import com.apollographql.apollo.api.Input

/** A kid's attributes as ModifyStageRequest sends them; an attribute left undefined is not sent. */
class KidAttributesInput(
    name: Input<String>, gender: Input<GenderEnum>, stageSn: Input<String>, birthday: Input<String>,
    school: Input<String>, grade: Input<String>, clazz: Input<String>, parentName: Input<String>,
    level: Input<LevelEnum>,
) {
    @JvmField val name: String? = name.value
    @JvmField val gender: String? = gender.value?.rawValue
    @JvmField val stageSn: String? = stageSn.value
    @JvmField val birthday: String? = birthday.value
    @JvmField val school: String? = school.value
    @JvmField val grade: String? = grade.value
    /**
     * Backticks are needed because class is a Kotlin keyword, which is also why the constructor
     * parameter is named clazz.
     */
    @JvmField val `class`: String? = clazz.value
    @JvmField val parentName: String? = parentName.value
    @JvmField val level: String? = level.value?.rawValue
}
