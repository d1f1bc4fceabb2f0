/*
 * Holds one step's name, work time and rest time, with rest defaulting to zero.
 */
package com.altedor.workoutcycles

class StepInfo(var name: String, var time: StepTime, var rest: StepTime = StepTime(0, 0)) {
    override fun toString(): String {
        return name
    }
}
