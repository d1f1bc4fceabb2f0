/*
 * Plays a stored workout as a timed sequence of steps. onCreate reads the workout and its list
 * position from the launching intent, fills in the summary, and wires the toolbar, a
 * delete-confirmation dialog and a steps-list dialog. Pressing play builds a PlayingWorkOut, whose
 * dialog picks a start step and a cycle count and then lays a playing overlay over mainContainer.
 * That overlay's PlayViewController walks the steps through playOnIndex, running one Counter per
 * work or rest phase and starting the next phase from each counter's finish. onStop halts whatever
 * counter is running.
 */
package com.altedor.workoutcycles

import android.media.RingtoneManager
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.altedor.kt.tools.DialogHelper3
import com.altedor.kt.tools.RawMediaPlayer

import org.json.JSONObject

import java.util.Locale

class WorkOutPlayActivity : BannerEnabledActivity() {
    //----------------------------------------------------------------
    lateinit var workout: WorkOut
    /**
     * Used only to delete the workout at workoutIndex when the delete dialog is confirmed.
     */
    lateinit var model: WorkOutModel
    /**
     * Holds -1 until onCreate reads the intent extra; a missing extra yields 0 and a negative one
     * is rejected, so after onCreate it is never negative.
     */
    var workoutIndex = -1
    //----------------------------------------------------------------
    private lateinit var mainContainer: ViewGroup
    /**
     * Assigned only when the play button is pressed, and replaced by a new session, with a new
     * start dialog, on every press.
     */
    private lateinit var playWorkout: PlayingWorkOut
    //----------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.workout_play)
        mainContainer = findViewById(R.id.workout_play_container)
        workoutIndex = intent.getIntExtra(EXTRA_WORKOUT_INDEX, 0)
        // A negative position cannot name a stored workout, so the screen refuses to start.
        if (workoutIndex < 0)
            throw IllegalArgumentException()
        // The workout arrives as JSON text; the !! makes a missing extra fail here rather than
        // later.
        workout = WorkOut(JSONObject(intent.getStringExtra(EXTRA_WORKOUT_DATA)!!))
        model = WorkOutModel(this)

        findViewById<View>(R.id.toolbar_title).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.back_arrow).setOnClickListener {
            finish()
        }
        // Constructing PlayingWorkOut is what opens the start dialog, so the press needs no other
        // call.
        findViewById<View>(R.id.play_button).setOnClickListener {
            playWorkout = PlayingWorkOut()
        }

        val toolbarToolbarTools = findViewById<ViewGroup>(R.id.toolbar_tools)
        val toolbarTools =
            layoutInflater.inflate(R.layout.toolbar_tools_workout_play, toolbarToolbarTools, false)
        // The tools button opens a confirmation dialog; the workout is deleted only from its OK
        // button.
        toolbarTools.setOnClickListener {
            DialogHelper3(this@WorkOutPlayActivity, R.layout.dialog_view) { view, dialog ->
                view.findViewById<TextView>(R.id.title).text =
                    toolbarTools.resources.getString(R.string.delete_workout_title)

                val content = view.findViewById<ViewGroup>(R.id.content)
                val deleteWorkoutDialogView = layoutInflater.inflate(
                    R.layout.delete_workout_dialog_view,
                    view as ViewGroup,
                    false
                )
                content.addView(deleteWorkoutDialogView)

                view.findViewById<View>(R.id.cancel).setOnClickListener {
                    dialog.dismiss()
                }
                view.findViewById<View>(R.id.ok).setOnClickListener {
                    dialog.dismiss()
                    // The model removes the workout by its list position, then the screen closes
                    // because it no longer has a workout to show.
                    model.deleteWorkout(workoutIndex)
                    finish()
                }
            }.show()
        }
        toolbarToolbarTools.addView(toolbarTools)
        findViewById<TextView>(R.id.toolbar_title).text =
            resources.getString(R.string.play_workout_title)
        findViewById<TextView>(R.id.name).text = workout.name
        findViewById<TextView>(R.id.time).text = getFormattedTime()
        findViewById<TextView>(R.id.steps_count).text =
            workout.steps.steps.size.toString()

        val stepsView = findViewById<View>(R.id.steps)
        // Lists every step with the combined length of its work and rest parts.
        stepsView.setOnClickListener {
            DialogHelper3(this@WorkOutPlayActivity, R.layout.steps_list_dialog) { view, dialog ->
                view.findViewById<TextView>(R.id.title).text =
                    stepsView.resources.getString(R.string.steps_list)
                val content = view.findViewById<ViewGroup>(R.id.content)
                for (item in workout.steps.steps) {
                    val stepsListItem = layoutInflater.inflate(
                        R.layout.steps_list_item,
                        content,
                        false
                    )
                    val stepsListItemName = stepsListItem.findViewById<TextView>(R.id.name)
                    val name: String
                    // As in the spinner, a step with no work time is labelled REST in green;
                    // otherwise its own name is shown.
                    if (item.time.isZero()) {
                        stepsListItemName.setTextColor(
                            ContextCompat.getColor(
                                applicationContext,
                                R.color.green
                            )
                        )
                        name = stepsListItemName.resources.getString(R.string.rest)
                            .uppercase(Locale.getDefault())
                    } else {
                        name = item.name
                    }
                    stepsListItemName.text = name

                    // Each row shows work and rest together, so a step with 30 seconds of work and
                    // 10 of rest shows the formatted form of 40 seconds.
                    val workTime =
                        secondsOf(item.time.min.toString(), item.time.sec.toString())
                    val restTime =
                        secondsOf(item.rest.min.toString(), item.rest.sec.toString())
                    val total = workTime + restTime
                    stepsListItem.findViewById<TextView>(R.id.time).text =
                        formatSecondsToTime(total)

                    content.addView(stepsListItem)
                }
            }.show()
        }
    }

    override fun onStop() {
        super.onStop()
        // playWorkout stays unset if play was never pressed, and its viewController stays unset
        // until the start dialog is confirmed; the catch absorbs both cases so stopping the screen
        // does not throw.
        try {
            playWorkout.stop()
        } catch (_: Exception) {
        }
    }

    private fun getFormattedTime(): String {
        return formatWorkoutStepsTime(workout.steps.steps)
    }

    //------------------------------------------------------------------------------------------------------------------
    inner class PlayingWorkOut {

        /**
         * Assigned by showPlayingView only after the start dialog's OK is pressed.
         */
        private lateinit var viewController: PlayViewController
        /**
         * Spinner position of the chosen start step; it stays 0 until a selection arrives, so the
         * first step is the default.
         */
        var workoutStartStepIndex = 0

        init {
            // The start dialog is shown as soon as the session object is built; playback begins
            // only from its OK button.
            DialogHelper3(this@WorkOutPlayActivity, R.layout.dialog_view) { view, dialog ->
                val content = view.findViewById<ViewGroup>(R.id.content)
                val workoutPlayDialog =
                    layoutInflater.inflate(R.layout.workout_play_dialog, content, false)

                val spinnerSteps = workoutPlayDialog.findViewById<Spinner>(R.id.steps_spinner)
                // The labels are built in step order, so a spinner position is also an index into
                // workout.steps.steps.
                spinnerSteps.adapter = ArrayAdapter(
                    this@WorkOutPlayActivity,
                    R.layout.play_workout_select_step_view,
                    R.id.name,
                    buildSpinnerStepsList(workout.steps.steps)
                )

                spinnerSteps.onItemSelectedListener = ItemSelectedListener()

                content.addView(workoutPlayDialog)

                view.findViewById<View>(R.id.cancel).setOnClickListener {
                    dialog.dismiss()
                }
                view.findViewById<View>(R.id.ok).setOnClickListener {
                    val startStep = workoutStartStepIndex
                    // A blank or non-numeric cycle count falls back to one pass; zero or a
                    // negative number parses and is then treated by playOnIndex as the last round.
                    val playLoop = try {
                        view.findViewById<EditText>(R.id.cycles).text
                            .toString().toInt()
                    } catch (e: Exception) {
                        1
                    }
                    showPlayingView(startStep, playLoop)
                    dialog.dismiss()
                }
                view.findViewById<TextView>(R.id.title).text =
                    this@WorkOutPlayActivity.resources.getString(R.string.start_workout)
            }.show()
        }

        fun stop() {
            viewController.stopCounter()
        }

        /**
         * Only records the chosen position; nothing starts until OK is pressed.
         */
        inner class ItemSelectedListener : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                workoutStartStepIndex = pos
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        //--------------------------------------------------------------------------------------------------------------------------------
        fun buildSpinnerStepsList(steps: List<StepInfo>): List<String> {
            // Produces one label per step in the same order, using REST for steps with zero work
            // time, the same rule the steps-list dialog uses.
            val spinnerList = mutableListOf<String>()
            val rest =
                this@WorkOutPlayActivity.resources.getString(R.string.rest).uppercase(Locale.getDefault())
            steps.forEach { step ->
                if (step.time.isZero())
                    spinnerList.add(rest)
                else spinnerList.add(step.name)
            }
            return spinnerList
        }

        fun playBeep() {
            // Audio failures are swallowed so a missing or failing sound never interrupts the
            // countdown.
            try {
                RawMediaPlayer(this@WorkOutPlayActivity, R.raw.beeb1).play()
            } catch (e: Exception) {
            }
        }

        //--------------------------------------------------------------------------------------------------------------------------------
        private fun playWork() {
            playSound(R.raw.work)
        }

        private fun playRest() {
            playSound(R.raw.rest)
        }

        private fun playFinished() {
            playSound(R.raw.finished)
        }

        private fun playAgain() {
            playSound(R.raw.repeat)
        }

        /**
         * Shared by the work, rest, finished and repeat cues; each call builds a new
         * RawMediaPlayer for the given raw resource.
         */
        private fun playSound(res: Int) {
            try {
                RawMediaPlayer(
                    this@WorkOutPlayActivity,
                    res
                ).play()
            } catch (e: Exception) {
            }
        }

        private fun playDefaultSystemRings() {
            try {
                val ringtoneUri =
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                val r = RingtoneManager.getRingtone(this@WorkOutPlayActivity, ringtoneUri)
                r.play()
            } catch (e: Exception) {
            }
        }
        //--------------------------------------------------------------------------------------------------------------------------------

        fun showPlayingView(stepIndex: Int, repeatCount: Int = 1) {
            // The overlay is added on top of the screen's content, and hideWorkoutView later
            // removes it again from its parent.
            val workoutPlayingView =
                layoutInflater.inflate(R.layout.workout_playing_view, mainContainer, false)
            workoutPlayingView.findViewById<TextView>(R.id.workout_name).text = workout.name
            workoutPlayingView.findViewById<TextView>(R.id.current_step_name).text =
                workout.steps.steps[stepIndex].name
            workoutPlayingView.findViewById<TextView>(R.id.total_time).text =
                formatWorkoutStepsTime(workout.steps.steps)

            // consume clicks so they don't reach the views underneath
            workoutPlayingView.setOnClickListener { }
            mainContainer.addView(workoutPlayingView)

            // Creating the controller starts playback immediately from its init block.
            viewController = PlayViewController(workoutPlayingView, stepIndex, repeatCount)
        }

        /**
         * Drives one playing overlay: it owns the running Counter, the remaining repeat count and
         * the pause state, and moves through the steps one phase at a time.
         */
        inner class PlayViewController(
            val view: View,
            stepIndex: Int,
            var repeatCount: Int = 1
        ) {
            /**
             * Tracks the step being played; pause and resume restart from it.
             */
            var currentIndex = stepIndex
            val secondsTf = view.findViewById<TextView>(R.id.seconds)
            /**
             * Toggled by the pause button; stopCounter also clears it, so the next press of the
             * button resumes.
             */
            var isPlaying = true
            /**
             * Replaced on every phase change, so cancel always targets the counter currently
             * running.
             */
            lateinit var currentCounter: Counter

            init {
                view.findViewById<TextView>(R.id.repeat).text = repeatCount.toString()
                // Playback always begins with the work phase of the chosen step.
                playOnIndex(currentIndex, WORKOUT_STATE_WORK)
                view.findViewById<View>(R.id.stop).setOnClickListener {
                    AskDialog(
                        this@WorkOutPlayActivity,
                        R.string.stop_workout,
                        R.string.stop_workout_message
                    ) { resultCode: Int ->
                        if (resultCode == DIALOG_SIGNAL_OK) {
                            hideWorkoutView()
                        }
                    }.show()
                }
                val pauseImage = view.findViewById<ImageView>(R.id.pause)
                pauseImage.setOnClickListener {
                    // Pausing cancels the counter outright rather than remembering the remaining
                    // time.
                    if (isPlaying) {
                        currentCounter.cancel()
                        secondsTf.text = "0"
                        pauseImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.round_play_arrow_white_36
                            )
                        )
                        isPlaying = false
                    } else {
                        isPlaying = true
                        // Resuming restarts the current step's work phase from its full length,
                        // even if the pause happened during its rest phase.
                        playOnIndex(currentIndex, WORKOUT_STATE_WORK)
                        pauseImage.setImageDrawable(
                            ContextCompat.getDrawable(
                                applicationContext,
                                R.drawable.baseline_pause_white_36
                            )
                        )
                    }
                }
            }

            /**
             * currentCounter may not exist yet, so its cancel is guarded; the displayed seconds
             * are reset either way.
             */
            fun stopCounter() {
                try {
                    currentCounter.cancel()
                } catch (e: Exception) {
                }
                secondsTf.text = "0"
                isPlaying = false
            }

            /**
             * Cancels first so no later counter callback can act after the overlay is removed.
             */
            fun hideWorkoutView() {
                try {
                    currentCounter.cancel()
                } catch (e: Exception) {
                }
                (view.parent as ViewGroup).removeView(view)
            }

            // --------------------------------------------------------------------------------------------------------------------------
            // type WORKOUT_STATE_WORK plays the work part of a step, WORKOUT_STATE_REST its rest part
            fun playOnIndex(indx: Int, type: Int) {
                // Shows step indx and runs a counter for the phase named by type; when that
                // counter finishes it calls itself for the next phase, so one call keeps the
                // workout running to its end.
                currentIndex = indx
                val seconds: Int
                var index = indx
                // Running past the last step ends one round: with one round or fewer left the
                // workout finishes and the overlay closes, otherwise the steps restart from the
                // first one.
                if (index >= workout.steps.steps.size) {
                    if (repeatCount <= 1) {
                        playFinished()
                        hideWorkoutView()
                        return
                    } else {
                        //---------------------------
                        try {
                            playAgain()
                            // After the repeat cue, the thread waits two seconds before the next
                            // round starts.
                            Thread.sleep(2000)
                        } catch (e: Exception) {
                        }
                        // With 3 rounds requested, the counter shows 3, then 2, then 1, and the
                        // pass that ends with 1 left is the last.
                        repeatCount -= 1
                        currentIndex = 0
                        index = 0
                        runOnUiThread {
                            try {
                                // The overlay sits inside the activity's content, so the
                                // activity-wide lookup reaches its repeat label.
                                findViewById<TextView>(R.id.repeat).text =
                                    repeatCount.toString()
                            } catch (e: Exception) {
                            }
                        }
                        //---------------------------
                    }
                }
                //-----------------------------------------------------------
                runOnUiThread {
                    findViewById<TextView>(R.id.current_step_name).text =
                        workout.steps.steps[index].name
                            .let {
                                // A step whose name is blank is shown as REST in green; any other
                                // name is shown in orange.
                                if (it.trim().isEmpty()) {
                                    findViewById<TextView>(R.id.current_step_name).setTextColor(
                                        ContextCompat.getColor(
                                            applicationContext,
                                            R.color.green
                                        )
                                    )
                                    resources.getString(R.string.rest).uppercase(Locale.getDefault())
                                } else {
                                    findViewById<TextView>(R.id.current_step_name).setTextColor(
                                        ContextCompat.getColor(
                                            applicationContext,
                                            R.color.orange
                                        )
                                    )
                                    it
                                }
                            }
                    // Positions are shown one-based, so index 0 of five steps reads "1 of 5".
                    findViewById<TextView>(R.id.steps_range).text =
                        "${currentIndex + 1} of ${workout.steps.steps.size}"
                }
                //-----------------------------------------------------------
                val stepInfo = workout.steps.steps[index]
                when (type) {
                    //------------ Work -------------------
                    WORKOUT_STATE_WORK -> {
                        try {
                            // The cue and the white circle appear only when the work part has a
                            // length; the counter below is still created even for zero seconds.
                            if (stepInfo.time.min != 0 || stepInfo.time.sec != 0) {
                                playWork()
                                runOnUiThread {
                                    secondsTf.background =
                                        ContextCompat.getDrawable(
                                            applicationContext,
                                            R.drawable.circle_white
                                        )
                                }
                            }
                        } catch (e: Exception) {
                        }
                        seconds = secondsOf(
                            stepInfo.time.min.toString(),
                            stepInfo.time.sec.toString()
                        )
                    }
                    //----------- Rest -------------------
                    WORKOUT_STATE_REST -> {
                        try {
                            // Same rule for the rest part, marked with a green circle.
                            if (stepInfo.rest.min != 0 || stepInfo.rest.sec != 0) {
                                playRest()
                                runOnUiThread {
                                    secondsTf.background =
                                        ContextCompat.getDrawable(
                                            applicationContext,
                                            R.drawable.circle_green
                                        )
                                }
                            }
                        } catch (e: Exception) {
                        }
                        seconds = secondsOf(
                            stepInfo.rest.min.toString(),
                            stepInfo.rest.sec.toString()
                        )
                    }
                    else -> seconds = 0
                }
                //--------------------------
                currentCounter = Counter(seconds,
                    onFinish = {
                        when (type) {
                            // Work is always followed by the same step's rest, and rest by the
                            // next step's work; a zero-length phase finishes as soon as its
                            // counter starts, so it is passed over at once.
                            WORKOUT_STATE_WORK -> {
                                playOnIndex(index, WORKOUT_STATE_REST)
                            }
                            WORKOUT_STATE_REST -> {
                                playOnIndex(index + 1, WORKOUT_STATE_WORK)
                            }
                        }
                    },
                    { millisUntilFinished ->
                        runOnUiThread {
                            // The remaining time is truncated to whole seconds, so 2,900 ms shows
                            // as 2.
                            val sec = (millisUntilFinished) / 1000
                            secondsTf.text = sec.toString()
                            // The last three whole seconds of a phase each trigger a beep.
                            if (sec in 1..3)
                                playBeep()
                        }
                    })
                //---------------------------
                currentCounter.start()
                //---------------------------
            }
            // --------------------------------------------------------------------------------------------------------------------------
        }

        /**
         * A one-second-tick countdown whose tick and finish handlers are supplied by playOnIndex;
         * the length is computed as a Long so large second counts do not overflow Int.
         */
        inner class Counter(
            val seconds: Int, val onFinish: () -> Unit,
            val onChange: (millis: Long) -> Unit
        ) :
            CountDownTimer(seconds * 1000L, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Passes the remaining milliseconds straight to the caller's display handler.
                onChange.invoke(millisUntilFinished)
            }

            override fun onFinish() {
                // Hands control back to playOnIndex, which chooses and starts the next phase.
                onFinish.invoke()
            }
        }

        //----------------------------------------------------------------------------------------------------
    }
    //------------------------------------------------------------------------------------------------------------------
}
