package com.pelmebex.tools.model

/** One picked kind of exercise and its number of pages. */
data class RqExerciseData(
    var id: String,
    var num: Int
)
