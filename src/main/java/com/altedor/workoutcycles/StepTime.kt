/*
 * A minutes-and-seconds pair for a step, with a zero check and display text.
 */
package com.altedor.workoutcycles

class StepTime(val min: Int, val sec: Int) {
    override fun toString(): String = "${min} : ${sec}"
    fun isZero() = min == 0 && sec == 0
}
