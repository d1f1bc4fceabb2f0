/*
 * Time helpers: they parse minute and second strings to seconds, format seconds as zero-padded
 * mm:ss, and total each step's work plus rest, either formatted or as a Long.
 */
package com.altedor.workoutcycles

/**
 * toInt throws NumberFormatException on non-numeric text.
 */
fun secondsOf(min: String, sec: String): Int = min.toInt() * 60 + sec.toInt()

fun formatSecondsToTime(seconds: Int): String{
    // Minutes never wrap into hours: 3725 gives 62 and 5, so 62:05.
    val sec = seconds % 60
    val min = seconds / 60
    return "${normalize(min)}:${normalize(sec)}"
}

fun normalize(t: Int) = if (t > 9) "$t" else "0$t"

fun formatWorkoutStepsTime(steps: List<StepInfo>) : String{
    var total = 0
    steps.forEach {
        val time = secondsOf(it.time.min.toString(), it.time.sec.toString())
        val rest = secondsOf(it.rest.min.toString(), it.rest.sec.toString())
        total += (time + rest)
    }
    return formatSecondsToTime(total)
}

fun secondsOf(steps: List<StepInfo>): Long{
    var total: Long = 0
    steps.forEach {
        val time = secondsOf(it.time.min.toString(), it.time.sec.toString())
        val rest = secondsOf(it.rest.min.toString(), it.rest.sec.toString())
        total += (time + rest)
    }
    return total
}
