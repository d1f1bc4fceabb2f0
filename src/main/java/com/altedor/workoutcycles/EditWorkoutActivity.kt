/*
 * Lets the user build or edit a workout as an ordered list of steps, each either a named work
 * interval or a rest interval. The steps list is the data, and the container shows one
 * NewStepViewWrap row for each step, in the same order. StepEditDialog builds a StepInfo from its
 * form and hands it to a callback, which either appends a step or replaces one at an index. Moving
 * or deleting a step changes the list and then rebuilds every row, so each row's index matches its
 * list position. The workout is written to WorkOutModel from onPause.
 */
package com.altedor.workoutcycles

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.altedor.kt.tools.DialogHelper3
import org.json.JSONObject

class EditWorkoutActivity : AppCompatActivity() {

    /**
     * Store that onPause saves to, adding a new workout or replacing one at workoutIndex.
     */
    private lateinit var model: WorkOutModel

    /**
     * Holds one row per entry in steps, in the same order; updateStepsView clears it and refills
     * it.
     */
    private lateinit var container: ViewGroup

    /**
     * Ordered steps of the workout being edited; this is what gets saved, and row indices point
     * into it.
     */
    val steps: MutableList<StepInfo> = mutableListOf<StepInfo>()

    private var isUpdateMode: Boolean = false

    /**
     * Stored position of this workout, or -1 when there is none. It comes from the intent in edit
     * mode and from addWorkOut after a new workout's first save.
     */
    private var workoutIndex: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_workout_activity)

        model = WorkOutModel(this)
        container = findViewById(R.id.steps_container)

        findViewById<View>(R.id.add_tool).setOnClickListener { view ->
            showNewStepDialog()
        }

        // The mode defaults to new, and only the update mode selects edit mode.
        if (intent.getIntExtra(EXTRA_WORKOUT_EDIT_MODE, WORKOUT_EDIT_MODE_NEW) == WORKOUT_EDIT_MODE_UPDATE) {
            isUpdateMode = true
            val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
            toolbarTitle.setText(resources.getString(R.string.edit_workout_title))
            initForEditMode()
        } else {
            val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
            toolbarTitle.setText(resources.getString(R.string.add_work))
        }
        // finish() also runs onPause, so leaving the screen by either control saves the workout.
        findViewById<View>(R.id.toolbar_title).setOnClickListener { finish() }
        findViewById<View>(R.id.back_arrow).setOnClickListener { finish() }
    }

    private fun showNewStepDialog() {
        // The dialog shows itself from its init block, starting from an empty step with a 0:0
        // time, and the result is appended as a new row.
        StepEditDialog(DIALOG_TYPE_NEW, callback = { info -> addNewStep(info.name, info.time, info.rest) })
    }

    private fun initForEditMode() {
        // Rebuilds the workout from the JSON string passed in the intent.
        val workout = WorkOut(JSONObject(intent.getStringExtra(EXTRA_WORKOUT_DATA)))
        // If the extra is missing this stays -1, and onPause will then never replace the stored
        // workout.
        workoutIndex = intent.getIntExtra(EXTRA_WORKOUT_INDEX, -1)

        val nameView = findViewById<TextView>(R.id.workout_name)
        nameView.text = workout.name

        // Each stored step goes through addNewStep, so steps and the rows fill in the original
        // order.
        for (step in workout.steps.steps) {
            addNewStep(step)
        }
    }

    // type: DIALOG_TYPE_EDIT edits an existing step, DIALOG_TYPE_NEW adds a new one
    inner class StepEditDialog(val type: Int, var step: StepInfo = StepInfo("", StepTime(0, 0)), val callback: (StepInfo) -> Unit) {

        /**
         * A new-step dialog always opens on the work form. An edit dialog opens on the rest form
         * only when the step has a non-zero rest, for example rest 0:45.
         */
        var isRest: Boolean = (step.rest.sec != 0 || step.rest.min != 0) && type != DIALOG_TYPE_NEW

        init {
            DialogHelper3(context = this@EditWorkoutActivity, layoutID = R.layout.dialog_view,
                    viewBuilder = { view: View, dialog: AlertDialog ->
                        val title = view.findViewById<TextView>(R.id.title)
                        title.text = when (type) {
                            DIALOG_TYPE_EDIT -> resources.getString(R.string.edit_step_dialog_title)
                            DIALOG_TYPE_NEW -> resources.getString(R.string.add_step_dialog_title)
                            else -> ""
                        }


                        updateView(view, view.findViewById(R.id.content), if (isRest) WORKOUT_STATE_REST else WORKOUT_STATE_WORK)

                        view.findViewById<View>(R.id.cancel).setOnClickListener { dialog.dismiss() }
                        view.findViewById<View>(R.id.ok).setOnClickListener {
                            // The rest form has no name field, so the name falls back to "".
                            val name = view.findViewById<TextView>(R.id.step_name)?.text?.toString() ?: ""
                            // Unparsable or empty minute or second fields count as 0.
                            val stepTime = StepTime(view.getNumberOfTextView(R.id.step_min), view.getNumberOfTextView(R.id.step_sec))
                            // The one entered time goes to exactly one of rest or work, and the
                            // other is zero. For example, 0:45 entered on the rest form gives work
                            // 0:0 and rest 0:45.
                            val restTime = if (isRest)
                                stepTime
                            else
                                StepTime(0, 0)
                            val workTime = if (isRest)
                                StepTime(0, 0)
                            else
                                stepTime

                            var hasError = false

                            // A work step needs a non-blank name and a non-zero time, and a rest
                            // step needs a non-zero time. On error the dialog simply stays open.
                            if (!isRest && name.trim().isEmpty())
                                hasError = true
                            else if (stepTime.isZero())
                                hasError = true

                            if (!hasError) {
                                dialog.dismiss()
                                callback(StepInfo(name, workTime, restTime))
                            }
                        }
                    }
            ).show()
        }

        // workoutState: WORKOUT_STATE_REST shows the rest form, WORKOUT_STATE_WORK the work form
        fun updateView(view: View, container: ViewGroup, workoutState: Int) {
            // Any state other than WORKOUT_STATE_REST selects the work form.
            isRest = workoutState == WORKOUT_STATE_REST
            // Adds a fresh form on every call. The radio listeners below remove the previous form
            // by R.id.inter_step_dialog_view before they call again.
            container.addView(layoutInflater.inflate(R.layout.add_intermidiate_step_dialog2, container, false))

            if (this.isRest) {
                // Removing the name field is how initDialog and the OK handler later tell that the
                // rest form is showing.
                val nameHolder = view.findViewById<View>(R.id.step_name)
                (nameHolder.parent as ViewGroup).removeView(nameHolder)
                val typeNameButton = view.findViewById<RadioButton>(R.id.rest_type)
                typeNameButton.isChecked = true
            }
            view.findViewById<RadioButton>(R.id.rest_type).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked && !isRest) {
                    // The !isRest guard means a check event only rebuilds the form when the type
                    // actually changes.
                    isRest = true
                    // The work time carries over unchanged as the rest time. For example, 1:30 of
                    // work becomes 1:30 of rest.
                    val min = step.time.min
                    val sec = step.time.sec
                    step = StepInfo(step.name, StepTime(0, 0), StepTime(min, sec))
                    container.removeView(container.findViewById(R.id.inter_step_dialog_view))
                    updateView(view, container, WORKOUT_STATE_REST)
                }
            }
            view.findViewById<RadioButton>(R.id.work_type).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked && isRest) {
                    isRest = false
                    val min = step.rest.min
                    val sec = step.rest.sec
                    // The rest time carries over unchanged as the work time.
                    step = StepInfo(step.name, StepTime(min, sec))
                    container.removeView(container.findViewById(R.id.inter_step_dialog_view))
                    updateView(view, container, WORKOUT_STATE_WORK)
                }
            }
            // Fills the form from step only after the rest-form name field has been removed,
            // because initDialog depends on whether that field is present.
            initDialog(view)
        }

        /**
         * Uses the presence of the name field to choose the source: work time for the work form,
         * rest time for the rest form.
         */
        private fun initDialog(view: View) {
            val stepNameView: TextView? = view.findViewById(R.id.step_name)
            if (stepNameView != null) {
                stepNameView.text = step.name
                view.findViewById<TextView>(R.id.step_min).text = step.time.min.toString()
                view.findViewById<TextView>(R.id.step_sec).text = step.time.sec.toString()
            } else {
                view.findViewById<TextView>(R.id.step_min).text = step.rest.min.toString()
                view.findViewById<TextView>(R.id.step_sec).text = step.rest.sec.toString()
            }

        }
    }

    /**
     * Row for the step at position index in steps. index is only valid until the list is
     * reordered, which is why reordering rebuilds all rows.
     */
    inner class NewStepViewWrap(var step: StepInfo, var index: Int = -1) {
        /**
         * Read once when the row is built and used in the delete dialog's title.
         */
        val name = step.name
        val view = layoutInflater.inflate(R.layout.steps_item2, this@EditWorkoutActivity.container, false)

        init {
            // Rows are appended, so the order in which they are built is the order they are shown.
            this@EditWorkoutActivity.container.addView(view)

            view.findViewById<View>(R.id.delete_step).setOnClickListener {
                DialogHelper3(context = this@EditWorkoutActivity, layoutID = R.layout.dialog_view, viewBuilder = { view, dialog ->
                    view.findViewById<TextView>(R.id.title).text = view.resources.getString(R.string.delete_step) +
                            " / " +
                            this@NewStepViewWrap.name
                    val containerLinear = view.findViewById<ViewGroup>(R.id.content)

                    val v = layoutInflater.inflate(R.layout.ask_dialog_view, containerLinear, false)
                    v.findViewById<TextView>(R.id.message).text = v.resources.getString(R.string.delete_step_prompt_message)

                    containerLinear.addView(v)

                    view.findViewById<View>(R.id.cancel).setOnClickListener {
                        dialog.dismiss()
                    }
                    view.findViewById<View>(R.id.ok).setOnClickListener {
                        dialog.dismiss()
                        // Removes the first entry in steps that equals this row's step.
                        this@EditWorkoutActivity.steps.remove(this@NewStepViewWrap.step)
                        container.removeView(this@NewStepViewWrap.view)
                        // rebuild so the remaining items get their new indices
                        updateStepsView()
                    }
                }).show()
            }
            this.view.findViewById<View>(R.id.edit_step).setOnClickListener {
                // The edited step replaces both this row's copy and the list entry, and then only
                // this row is redrawn.
                showEditStepDialog(index) {
                    step = it
                    steps[index] = it
                    updateView()
                }
            }
            this.view.findViewById<View>(R.id.up).setOnClickListener { view ->
                val upIndex = index - 1
                // Swaps with the previous step. For example, index 2 trades places with index 1,
                // while index 0 does nothing.
                if (upIndex > -1) {
                    val hold = steps[index]
                    steps[index] = steps[upIndex]
                    steps[upIndex] = hold
                    updateStepsView()
                }
            }
            this.view.findViewById<View>(R.id.down).setOnClickListener { view ->
                val downIndex = index + 1
                // Swaps with the next step, and the last row does nothing.
                if (downIndex < steps.size) {
                    val hold = steps[index]
                    steps[index] = steps[downIndex]
                    steps[downIndex] = hold
                    updateStepsView()
                }
            }
            updateView()
        }

        fun updateView() {
            // A step counts as rest when its rest time is non-zero. Rest shows the localized
            // "rest" label and its time in green, while work shows its name in black and its time
            // in orange.
            val isRest = step.rest.sec != 0 || step.rest.min != 0

            val stepNameView = view.findViewById<TextView>(R.id.step_name)
            stepNameView.text = if (isRest) stepNameView.resources.getString(R.string.rest).toUpperCase() else step.name.toUpperCase()
            if (isRest)
                stepNameView.setTextColor(ContextCompat.getColor(applicationContext, R.color.green))
            else
                stepNameView.setTextColor(ContextCompat.getColor(applicationContext, R.color.black))

            val stepTimeView = view.findViewById<TextView>(R.id.step_time)
            // Seconds are not zero-padded, so 1 minute 5 seconds shows as "1 : 5".
            stepTimeView.text = (if (isRest) step.rest else step.time).let { it.min.toString() + " : " + it.sec }
            if (isRest)
                stepTimeView.setTextColor(ContextCompat.getColor(applicationContext, R.color.green))
            else
                stepTimeView.setTextColor(ContextCompat.getColor(applicationContext, R.color.orange	))
        }

        fun showEditStepDialog(index: Int, callback: (StepInfo) -> Unit) {
            // Fills the dialog with the step currently stored at index.
            StepEditDialog(DIALOG_TYPE_EDIT, steps[index], callback)
        }

    }

    /**
     * Rebuilds every row from steps, giving the rows indices 0 to size-1.
     */
    fun updateStepsView() {
        this@EditWorkoutActivity.container.removeAllViews()
        steps.forEachIndexed { index, stepInfo ->
            NewStepViewWrap(stepInfo, index)
        }
    }

    private fun addNewStep(step: StepInfo) {
        addNewStep(step.name, step.time, step.rest)
    }

    /**
     * Appends the step to the list and gives its row steps.lastIndex, so list and rows stay
     * aligned.
     */
    private fun addNewStep(name: String, stepTime: StepTime, restTime: StepTime) {
        val stepInfo = StepInfo(name, stepTime, restTime)
        steps.add(stepInfo)
        NewStepViewWrap(stepInfo, steps.lastIndex)
    }

    /**
     * Parses the view's text as an Int and returns 0 when the text is empty or not a number, for
     * example "" or "1.5". A text such as "-3" parses to -3.
     */
    fun View.getNumberOfTextView(id: Int) = findViewById<TextView>(id).let {
        try {
            it.text.toString().toInt()
        } catch (e: Exception) {
            0
        }
    }

    override fun onPause() {
        super.onPause()
        val nameView = findViewById<TextView>(R.id.workout_name)
        val name = nameView.text
        // Saving happens on every pause and only with a non-blank name and at least one step. In
        // edit mode, and after a new workout's first save, the stored workout is replaced in place.
        if (!name.isNullOrBlank() && steps.size > 0) {
            if (!isUpdateMode) {
                // Keeps the index from addWorkOut and switches to update mode, so later pauses
                // replace this workout instead of adding a duplicate.
                workoutIndex = model.addWorkOut(WorkOut(name.toString(), WorkOutSteps(steps)))
                isUpdateMode = true
            } else if (workoutIndex >= 0) {
                // In update mode with no stored position (-1), nothing is written.
                model.replaceAt(workoutIndex, WorkOut(name.toString(), WorkOutSteps(steps)))
            }
        }
    }


    /**
     * Only defers to the superclass; saving happens in onPause.
     */
    override fun onStop() {
        super.onStop()

    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
