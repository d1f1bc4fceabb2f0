/*
 * Shared constants: sheet and key names for saved workouts, intent extra names, edit-mode and
 * dialog-type flags, workout state values, and the codes AskDialog passes to its callback.
 */
package com.altedor.workoutcycles

const val WORKOUT_ARRAY_KEY = "workouts.ARRAY"
const val WORKOUT_DATA_SHEET = "com.altedor.workout.DATA"
const val WORKOUT_DATA_KEY = "workout.data"

const val WORKOUT_EDIT_MODE_NEW = 1
const val WORKOUT_EDIT_MODE_UPDATE = 2

const val WORKOUT_STATE_REST : Int = -2
const val WORKOUT_STATE_WORK : Int = 12

const  val DIALOG_TYPE_EDIT  : Int = 1
const  val DIALOG_TYPE_NEW   : Int = 2

const val DIALOG_SIGNAL_OK     : Int = 200
const val DIALOG_SIGNAL_CANCEL : Int = 202

const val EXTRA_WORKOUT_EDIT_MODE = "COM.MUSTA.WORKOUT_EDIT_MODE"
const val EXTRA_WORKOUT_INDEX     = "com.musta.workOUTS.INDEX"
const val EXTRA_WORKOUT_DATA      = "com.musta.workoutcycles.EXTRA.DATA"
