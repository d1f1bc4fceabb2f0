/*
 * Checks the main screen under Robolectric: its workout list filled from storage, the empty-list
 * placeholder, the banner's ad requests counted by AdView.requestCount, and the About screen
 * reached from the info tool.
 */
package com.altedor.workoutcycles

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun `saved workouts are listed with their total time and step count`() {
        // Legs totals 1:30 + 0:45 = 02:15 over 2 steps; Arms totals 00:20 over 1 step.
        save("Legs" to listOf(work("squat", 1, 30), rest(0, 45)), "Arms" to listOf(work("curl", 0, 20)))
        val main = startMain()

        assertEquals(2, main.findViewById<RecyclerView>(R.id.list_view).childCount)
        assertEquals(listOf("Legs", "02:15", "2"), listOf(R.id.name, R.id.workout_time, R.id.steps_count).map { main.row(0).text(it) })
        assertEquals(listOf("Arms", "00:20", "1"), listOf(R.id.name, R.id.workout_time, R.id.steps_count).map { main.row(1).text(it) })
        assertNull(main.findViewById(R.id.empty_workout_list_view))
    }

    @Test
    fun `with no workout the placeholder shows once, goes once one is saved, and each resume asks for an ad`() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // setup resumes once and this resumes again, so two resumes give the expected two ad
        // requests, while the placeholder must still be there just once.
        controller.pause().resume()
        val main = controller.get()
        assertNotNull(main.findViewById(R.id.empty_workout_list_view))
        // Two children after the second resume show the placeholder was not added a second time.
        assertEquals(2, main.findViewById<ViewGroup>(R.id.content).childCount)
        assertEquals(2, main.findViewById<AdView>(R.id.banner).requestCount)

        save("Legs" to listOf(work("squat", 1, 0)))
        // Resuming rereads storage: the placeholder goes and the adapter holds the saved workout.
        controller.pause().resume()
        assertNull(main.findViewById(R.id.empty_workout_list_view))
        assertEquals(1, main.findViewById<RecyclerView>(R.id.list_view).adapter!!.itemCount)
    }

    @Test
    fun `the info tool opens About, which shows the version and closes by its back arrow and title`() {
        val main = startMain()
        val about = clickToStart(main, main.findViewById(R.id.info), AboutActivity::class.java).get()

        assertEquals("Version 1.0", about.window.decorView.text(R.id.app_version))
        assertEquals(1, about.findViewById<AdView>(R.id.banner).requestCount)
        about.findViewById<View>(R.id.back_arrow).performClick()
        assertTrue(about.isFinishing)
        // The first About is finishing, so a second one is opened to check that the title also
        // closes it.
        val again = clickToStart(main, main.findViewById(R.id.info), AboutActivity::class.java).get()
        again.findViewById<View>(R.id.toolbar_title).performClick()
        assertTrue(again.isFinishing)
    }
}
