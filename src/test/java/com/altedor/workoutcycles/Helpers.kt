/*
 * Shared test helpers: they build steps, save workouts through WorkOutModel, start activities the
 * way a click does, and reach the latest dialog and its views.
 */
package com.altedor.workoutcycles

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

fun work(name: String, min: Int, sec: Int) = StepInfo(name, StepTime(min, sec))

/**
 * A rest step has an empty name and a zero work time; its length goes in the rest slot.
 */
fun rest(min: Int, sec: Int) = StepInfo("", StepTime(0, 0), StepTime(min, sec))

/** Saves the workouts through the app's own model. */
fun save(vararg workouts: Pair<String, List<StepInfo>>) {
    // A separate model on the same application, so activities started afterwards list these
    // workouts.
    val model = WorkOutModel(RuntimeEnvironment.getApplication())
    workouts.forEach { model.addWorkOut(WorkOut(it.first, WorkOutSteps(it.second))) }
}

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun MainActivity.row(index: Int): View = findViewById<RecyclerView>(R.id.list_view).getChildAt(index)

/** Clicks view and builds the activity of type that the click starts, with the click's intent. */
fun <T : Activity> clickToStart(from: Activity, view: View, type: Class<T>): ActivityController<T> {
    view.performClick()
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    // Reusing the click's intent gives the new activity whatever the click put in it.
    return Robolectric.buildActivity(type, intent).setup()
}

/**
 * Stays the latest dialog after it is dismissed, which lets tests check isShowing false on it.
 */
fun dialog(): Dialog = ShadowDialog.getLatestDialog()

fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

fun Dialog.type(id: Int, text: String) {
    findViewById<TextView>(id).text = text
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Dialog.text(id: Int) = window!!.decorView.text(id)
