package com.pelmebex.tools.model

/** Asks the job channel for a worksheet of the chosen exercises (one id per exercise). */
data class RqNewCreateExerciseData(
    var exercises: List<String>? = null,
    var exercise_source: String? = null
)
