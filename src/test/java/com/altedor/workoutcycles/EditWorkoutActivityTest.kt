/*
 * Drives the workout editor under Robolectric: tests open EditWorkoutActivity from the main screen
 * or directly, fill its step dialog through the Helpers functions, and check both the step rows on
 * screen and what WorkOutModel holds. Storage is checked only after controller.pause(), the point
 * where the editor is expected to save. The last two tests use WorkOut's JSON form and the model
 * directly.
 */
package com.altedor.workoutcycles

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EditWorkoutActivityTest {
    private val model = WorkOutModel(RuntimeEnvironment.getApplication())

    /**
     * Each row reads as its step_name and step_time texts joined by a space; the tests expect rows
     * such as "RUN 1 : 30", so the row shows the name in capitals while storage keeps it as typed.
     */
    private fun EditWorkoutActivity.rows() = findViewById<ViewGroup>(R.id.steps_container).let { c ->
        (0 until c.childCount).map { c.getChildAt(it).text(R.id.step_name) + " " + c.getChildAt(it).text(R.id.step_time) }
    }

    /** Fills the open step dialog (a rest step when name is null) and presses OK. */
    private fun fillStep(name: String?, min: String, sec: String) = dialog().apply {
        // A null name stands for a rest step: the rest_type radio is clicked instead of typing a
        // name.
        if (name == null) click(R.id.rest_type) else type(R.id.step_name, name)
        type(R.id.step_min, min)
        type(R.id.step_sec, sec)
        click(R.id.ok)
    }

    private fun EditWorkoutActivity.addStep(name: String?, min: String, sec: String) {
        findViewById<View>(R.id.add_tool).performClick()
        fillStep(name, min, sec)
    }

    /**
     * Writes name, work time and rest time unpadded, so rest(0, 45) gives " 0:0 0:45": an empty
     * name, zero work, then the rest time.
     */
    private fun StepInfo.text() = "$name ${time.min}:${time.sec} ${rest.min}:${rest.sec}"

    @Test
    fun `a workout made in the editor is saved on leaving, once after a return, and listed by the main screen`() {
        val main = startMain()
        val controller = clickToStart(main, main.findViewById(R.id.add_tool), EditWorkoutActivity::class.java)
        val editor = controller.get()
        assertEquals("New workout", editor.window.decorView.text(R.id.toolbar_title))
        editor.findViewById<TextView>(R.id.workout_name).text = "Morning"
        editor.addStep("run", "1", "30")
        // The pause between the two steps saves once; the single() call below fails unless the
        // later pause replaces that entry instead of adding a second one.
        controller.pause().resume()
        editor.addStep(null, "0", "45")
        assertEquals(listOf("RUN 1 : 30", "REST 0 : 45"), editor.rows())
        val restName = editor.findViewById<ViewGroup>(R.id.steps_container).getChildAt(1).findViewById<TextView>(R.id.step_name)
        assertEquals(ContextCompat.getColor(editor, R.color.green), restName.currentTextColor)

        controller.pause()
        val saved = model.list().single()
        assertEquals("Morning", saved.name)
        assertEquals(listOf("run 1:30 0:0", " 0:0 0:45"), saved.steps.steps.map { it.text() })
        // Total time is work plus rest of every step: 90 s + 45 s = 135 s, shown as 02:15.
        assertEquals("02:15", startMain().row(0).text(R.id.workout_time))
    }

    @Test
    fun `the step dialog stays open on a blank work name or a zero time, and nothing unnamed is saved`() {
        val controller = Robolectric.buildActivity(EditWorkoutActivity::class.java).setup()
        val editor = controller.get()
        editor.findViewById<View>(R.id.add_tool).performClick()
        assertEquals("Add step", dialog().text(R.id.title))
        // A name of only spaces counts as blank, so OK keeps the dialog open even with a valid
        // 1:00 time.
        fillStep("  ", "1", "0")
        assertTrue(dialog().isShowing)
        fillStep("run", "0", "0")
        assertTrue(dialog().isShowing)
        // Empty minute and second fields for a rest step are rejected like a zero time.
        fillStep(null, "", "")
        assertTrue(dialog().isShowing)
        // Once rest is chosen, step_name is gone from the dialog's views, not merely hidden.
        assertNull(dialog().findViewById(R.id.step_name))
        fillStep(null, "0", "10")
        assertFalse(dialog().isShowing)
        assertEquals(listOf("REST 0 : 10"), editor.rows())

        controller.pause()
        assertEquals(0, model.list().size)
    }

    @Test
    fun `a workout's JSON read back keeps its names and times`() {
        val workout = WorkOut("Tabata", WorkOutSteps(listOf(work("jump", 0, 20), rest(1, 5))))
        val back = WorkOut(JSONObject(workout.toJson().toString()))
        assertEquals("Tabata", back.name)
        assertEquals(listOf("jump 0:20 0:0", " 0:0 1:5"), back.steps.steps.map { it.text() })
    }

    @Test
    fun `editing a workout moves, edits and deletes steps and replaces it in place`() {
        save("A" to listOf(work("a", 0, 5)), "B" to listOf(work("push", 1, 0), rest(0, 30), work("pull", 0, 40)))
        val main = startMain()
        val controller = clickToStart(main, main.row(1).findViewById(R.id.edit), EditWorkoutActivity::class.java)
        val editor = controller.get()
        val rows = editor.findViewById<ViewGroup>(R.id.steps_container)
        assertEquals("Edit workout", editor.window.decorView.text(R.id.toolbar_title))
        assertEquals("B", editor.window.decorView.text(R.id.workout_name))
        assertEquals(listOf("PUSH 1 : 0", "REST 0 : 30", "PULL 0 : 40"), editor.rows())

        // Up on the first row and down on the last row leave the order alone; only the third click
        // moves a row, so [PUSH, REST, PULL] becomes [PUSH, PULL, REST].
        rows.getChildAt(0).findViewById<View>(R.id.up).performClick()
        rows.getChildAt(2).findViewById<View>(R.id.down).performClick()
        rows.getChildAt(2).findViewById<View>(R.id.up).performClick()
        assertEquals(listOf("PUSH 1 : 0", "PULL 0 : 40", "REST 0 : 30"), editor.rows())

        // Editing a step fills the dialog from it: the rest row's dialog has rest_type checked and
        // 0 and 30 in its time fields.
        rows.getChildAt(2).findViewById<View>(R.id.edit_step).performClick()
        assertTrue(dialog().findViewById<RadioButton>(R.id.rest_type).isChecked)
        assertEquals(listOf("0", "30"), listOf(R.id.step_min, R.id.step_sec).map { dialog().text(it) })
        dialog().click(R.id.cancel)
        rows.getChildAt(0).findViewById<View>(R.id.edit_step).performClick()
        assertEquals("push", dialog().text(R.id.step_name))
        fillStep("press", "1", "15")
        assertEquals("PRESS 1 : 15", editor.rows()[0])

        // Delete asks first; Cancel keeps all three rows, and OK removes row 1, which is PULL
        // after the moves.
        rows.getChildAt(1).findViewById<View>(R.id.delete_step).performClick()
        dialog().click(R.id.cancel)
        assertEquals(3, rows.childCount)
        rows.getChildAt(1).findViewById<View>(R.id.delete_step).performClick()
        dialog().click(R.id.ok)
        assertEquals(listOf("PRESS 1 : 15", "REST 0 : 30"), editor.rows())

        controller.pause()
        assertEquals(listOf("A", "B"), model.list().map { it.name })
        assertEquals(listOf("press 1:15 0:0", " 0:0 0:30"), model.list()[1].steps.steps.map { it.text() })
    }

    @Test
    fun `replaceAt and deleteWorkout keep the other workouts in order`() {
        save("A" to listOf(work("a", 0, 5)), "B" to listOf(work("b", 0, 5)), "C" to listOf(work("c", 0, 5)))
        // replaceAt swaps one entry by index, and deleteWorkout shifts the later ones down: A, B,
        // C becomes A, X, C, then X, C.
        model.replaceAt(1, WorkOut("X", WorkOutSteps(listOf(work("x", 0, 5)))))
        assertEquals(listOf("A", "X", "C"), model.list().map { it.name })
        model.deleteWorkout(0)
        assertEquals(listOf("X", "C"), model.list().map { it.name })
    }
}
