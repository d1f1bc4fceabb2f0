/*
 * Wraps the ordered list of steps that make up one workout.
 */
package com.altedor.workoutcycles

class WorkOutSteps(val steps: List<StepInfo>) {
}
