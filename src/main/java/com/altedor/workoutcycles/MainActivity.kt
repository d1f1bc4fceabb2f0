/*
 * Shows the saved workouts as a list and routes to the other screens. The add button opens the
 * editor in new mode, tapping a row opens playback, and a row's edit button opens the editor in
 * update mode with that workout's JSON and list position. The list is rebuilt from WorkOutModel on
 * every resume, and a placeholder with an animated icon appears when there are no workouts.
 */
package com.altedor.workoutcycles

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.altedor.kt.tools.GeneralRecyclerViewAdapter

class MainActivity : BannerEnabledActivity() {
    private lateinit var listView: RecyclerView
    private lateinit var model: WorkOutModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        model = WorkOutModel(this)
        listView = findViewById<RecyclerView>(R.id.list_view)
        findViewById<View>(R.id.add_tool).setOnClickListener { view ->
            val intent = Intent(this@MainActivity, EditWorkoutActivity::class.java)
            // New mode is sent without workout data or index, unlike the edit button's update.
            intent.putExtra(EXTRA_WORKOUT_EDIT_MODE, WORKOUT_EDIT_MODE_NEW)
            startActivity(intent)
        }
        val toolbar = findViewById<ViewGroup>(R.id.toolbar_tools)

        // Inflated without attaching, so the info listener is set before addView places the tools
        // into the toolbar.
        val layoutTools = layoutInflater.inflate(R.layout.main_toolbar_tools, toolbar, false)
        layoutTools.findViewById<View>(R.id.info).setOnClickListener { view ->
            startActivity(Intent(applicationContext, AboutActivity::class.java))
        }
        toolbar.addView(layoutTools)
    }

    override fun onResume() {
        super.onResume()
        // The adapter is rebuilt here rather than in onCreate, so workouts added, changed or
        // deleted in other screens are read back from storage each time this screen returns.
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = null
        val listViewAdapter = ListViewAdapter()
        listView.adapter = listViewAdapter.adapter

        //empty workout list animation
        try {
            val rootView = findViewById<ViewGroup>(R.id.content)
            val hasItems = listViewAdapter.dataSource.size() > 0
            val emptyView = findViewById<View>(R.id.empty_workout_list_view)
            // The placeholder may still be present from an earlier resume. It is removed once
            // workouts exist and inflated only when absent, so the layout holds at most one copy.
            if (emptyView != null) {
                if (hasItems) rootView.removeView(emptyView)
            } else if (!hasItems) {
                rootView.addView(layoutInflater.inflate(R.layout.no_workout_yet, rootView, false))
            }
            if (!hasItems) {
                val icon = rootView.findViewById<View>(R.id.empty_icon)
                // Animates the icon to translationY 0 over 1000 ms. OvershootInterpolator carries
                // it past that point before it settles back.
                val animator = icon.animate()
                animator.translationY(0f)
                animator.duration = 1000
                animator.interpolator = OvershootInterpolator()
                animator.start()
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Read-only view over the list loaded by the model. The adapter asks it for the row count and
     * for each row's workout.
     */
    private class WorkOutDataSource(val list: List<WorkOut>) : GeneralRecyclerViewAdapter.DataSource<WorkOut> {
        override fun size() = list.size
        override fun get(position: Int) = list[position]
    }

    private inner class ListViewAdapter {
        val dataSource: WorkOutDataSource
        val adapter: GeneralRecyclerViewAdapter<View, WorkOut>

        /**
         * Takes one snapshot of model.list(). The bind block then runs per row, so each row's
         * listeners capture their own item and position.
         */
        init {
            dataSource = WorkOutDataSource(model.list())
            adapter = GeneralRecyclerViewAdapter(dataSource, R.layout.main_list_item, layoutInflater) {
                val item: WorkOut = it.item
                val pos = it.position
                val view = it.view
                view.findViewById<TextView>(R.id.name).text = it.item.name
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent(this@MainActivity, WorkOutPlayActivity::class.java)
                        // The workout is passed as JSON text, which WorkOut(JSONObject) can parse
                        // back, along with its position in the shown list.
                        intent.putExtra(EXTRA_WORKOUT_DATA, item.toJson().toString())
                        intent.putExtra(EXTRA_WORKOUT_INDEX, pos)
                        startActivity(intent)
                    }
                })
                view.findViewById<TextView>(R.id.workout_time).setText(formatWorkoutStepsTime(item.steps.steps))
                val stepCountTextView = view.findViewById<TextView>(R.id.steps_count)
                try {
                    stepCountTextView.text = item.steps.steps.size.toString()
                } catch (ex: Exception) {
                }
                view.findViewById<View>(R.id.edit).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent(this@MainActivity, EditWorkoutActivity::class.java)
                        intent.putExtra(EXTRA_WORKOUT_EDIT_MODE, WORKOUT_EDIT_MODE_UPDATE)
                        intent.putExtra(EXTRA_WORKOUT_DATA, item.toJson().toString())
                        intent.putExtra(EXTRA_WORKOUT_INDEX, pos)
                        startActivity(intent)
                    }
                })
            }
        }
    }
}
