/*
 * Drives the play screen under Robolectric: a row tap on the main screen opens it, its tools list
 * steps and delete the workout, and its play dialog starts a timer the tests advance on the main
 * looper's clock. The Tabata workout, a 3 s jump with no rest and a 2 s rest step, keeps traces
 * short.
 */
package com.altedor.workoutcycles

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WorkOutPlayActivityTest {
    private val model = WorkOutModel(RuntimeEnvironment.getApplication())

    /** Saves the workouts and opens the play screen as a tap on row index does. */
    private fun open(index: Int, vararg workouts: Pair<String, List<StepInfo>>): ActivityController<WorkOutPlayActivity> {
        // A tap on the row itself, not its edit button, opens the play screen for that workout.
        save(*workouts)
        val main = startMain()
        return clickToStart(main, main.row(index), WorkOutPlayActivity::class.java)
    }

    private fun openTabata() = open(0, "Tabata" to listOf(work("jump", 0, 3), rest(0, 2)))

    /** Opens the start dialog, picks the start step and cycles, and presses OK. */
    private fun WorkOutPlayActivity.play(startStep: Int, cycles: String) {
        findViewById<View>(R.id.play_button).performClick()
        dialog().findViewById<Spinner>(R.id.steps_spinner).setSelection(startStep)
        // Spinner selections are delivered through the looper, so it is idled before the cycles
        // are typed.
        shadowOf(Looper.getMainLooper()).idle()
        dialog().type(R.id.cycles, cycles)
        dialog().click(R.id.ok)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads step name, step range, seconds left and cycles left; a missing view gives null, which
     * is how the tests see the player closed.
     */
    private fun WorkOutPlayActivity.playing() = listOf(R.id.current_step_name, R.id.steps_range, R.id.seconds, R.id.repeat)
        .map { findViewById<TextView>(it)?.text?.toString() }

    /** Lets the clock run second by second, as it does for the user: idleFor moves the clock first. */
    private fun idle(seconds: Int) = repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    @Test
    fun `a row opens the workout's details, and the steps view lists each step with its time`() {
        val squat = StepInfo("squat", StepTime(1, 30), StepTime(0, 15))
        val screen = open(1, "A" to listOf(work("a", 0, 5)), "Legs" to listOf(squat, rest(0, 45))).get()
        // Time totals work and rest, 90 + 15 + 45 = 150 s = 02:30; in the steps list squat shows
        // 90 + 15 = 105 s = 01:45.
        assertEquals(listOf("Workout", "Legs", "02:30", "2"),
            listOf(R.id.toolbar_title, R.id.name, R.id.time, R.id.steps_count).map { screen.window.decorView.text(it) })

        screen.findViewById<View>(R.id.steps).performClick()
        val list = dialog().findViewById<ViewGroup>(R.id.content)
        assertEquals("Steps", dialog().text(R.id.title))
        assertEquals(listOf("squat 01:45", "REST 00:45"),
            (0 until list.childCount).map { list.getChildAt(it).text(R.id.name) + " " + list.getChildAt(it).text(R.id.time) })
        assertEquals(ContextCompat.getColor(screen, R.color.green),
            list.getChildAt(1).findViewById<TextView>(R.id.name).currentTextColor)
    }

    @Test
    fun `the delete tool deletes the workout after OK and keeps it on Cancel`() {
        val screen = open(1, "A" to listOf(work("a", 0, 5)), "B" to listOf(work("b", 0, 5))).get()
        val tool = screen.findViewById<ViewGroup>(R.id.toolbar_tools).getChildAt(0)
        tool.performClick()
        assertEquals("Delete workout?", dialog().text(R.id.title))
        dialog().click(R.id.cancel)
        assertEquals(listOf("A", "B"), model.list().map { it.name })
        assertFalse(screen.isFinishing)

        tool.performClick()
        dialog().click(R.id.ok)
        assertEquals(listOf("A"), model.list().map { it.name })
        assertTrue(screen.isFinishing)
        assertEquals("A", startMain().row(0).text(R.id.name))
    }

    @Test
    fun `times are shown as minutes and seconds`() {
        assertEquals("02:05", formatSecondsToTime(125))
        // Minutes are not carried into hours: 3600 s reads 60:00.
        assertEquals("60:00", formatSecondsToTime(3600))
        assertEquals("00:00", formatWorkoutStepsTime(listOf()))
        // 1:05 + 0:50 = 65 + 50 = 115 s = 01:55.
        assertEquals("01:55", formatWorkoutStepsTime(listOf(work("a", 1, 5), rest(0, 50))))
    }

    @Test
    fun `a workout plays each step's work and rest through every cycle and then closes`() {
        val screen = openTabata().get()
        screen.play(0, "2")
        // Two cycles from step 0: repeat counts the cycles left, starting at 2.
        assertEquals(listOf("jump", "1 of 2", "3", "2"), screen.playing())
        assertEquals(ContextCompat.getColor(screen, R.color.orange),
            screen.findViewById<TextView>(R.id.current_step_name).currentTextColor)
        idle(3)
        // After the 3 s jump, the zero rest of jump is skipped and the REST step plays its 2 s.
        assertEquals(listOf("REST", "2 of 2", "2", "2"), screen.playing())
        idle(2)
        // The first cycle ends after 5 s and the second starts with repeat at 1.
        assertEquals(listOf("jump", "1 of 2", "3", "1"), screen.playing())
        idle(5)
        // Another 3 + 2 s ends the last cycle and the play views are gone.
        assertNull(screen.findViewById(R.id.seconds))
    }

    @Test
    fun `a chosen start step with empty cycles plays one pass from there`() {
        val screen = openTabata().get()
        screen.play(1, "")
        // Starting at step 1 with empty cycles runs one cycle from REST and does not wrap to step
        // 0.
        assertEquals(listOf("REST", "2 of 2", "2", "1"), screen.playing())
        idle(2)
        assertNull(screen.findViewById(R.id.seconds))
    }

    @Test
    fun `pause drops the time, resume restarts the step's work, stop closes after OK, leaving stops it`() {
        val controller = openTabata()
        val screen = controller.get()
        // A non-number cycles value plays one cycle, as the repeat of 1 below shows.
        screen.play(0, "x")
        idle(2)
        val pause = screen.findViewById<ImageView>(R.id.pause)
        pause.performClick()
        // Paused 1 s before the jump ends, the seconds drop to 0 rather than freezing at the time
        // left.
        assertEquals("0", screen.playing()[2])
        assertEquals(R.drawable.round_play_arrow_white_36, shadowOf(pause.drawable).createdFromResId)
        idle(10)
        assertEquals(listOf("jump", "1 of 2", "0", "1"), screen.playing())
        pause.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Resuming restarts the jump at its full 3 s.
        assertEquals(listOf("jump", "1 of 2", "3", "1"), screen.playing())
        assertEquals(R.drawable.baseline_pause_white_36, shadowOf(pause.drawable).createdFromResId)

        screen.findViewById<View>(R.id.stop).performClick()
        dialog().click(R.id.cancel)
        // Cancel keeps playing; OK on stop removes the play views.
        assertNotNull(screen.findViewById(R.id.seconds))
        screen.findViewById<View>(R.id.stop).performClick()
        dialog().click(R.id.ok)
        assertNull(screen.findViewById(R.id.seconds))

        screen.play(0, "1")
        controller.pause().stop()
        idle(10)
        // Pausing and stopping the activity halts the timer as the pause button does: seconds at 0
        // and no progress over 10 s.
        assertEquals(listOf("jump", "1 of 2", "0", "1"), screen.playing())
    }
}
