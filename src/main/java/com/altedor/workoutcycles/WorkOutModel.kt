/*
 * Keeps every workout as one JSONArray under WORKOUT_ARRAY_KEY in the JsonSheet properties. Each
 * call reloads the whole array through workOutsJsonArray, changes it in memory and writes it back
 * with storeWorkouts, so positions in that array act as workout indexes.
 */
package com.altedor.workoutcycles

import android.content.Context
import com.altedor.kt.tools.JsonSheet
import org.json.JSONArray
import org.json.JSONObject

open class WorkOutModel(context: Context) : JsonSheet(context, WORKOUT_DATA_SHEET, WORKOUT_DATA_KEY) {
    fun addWorkOut(work: WorkOut): Int {
        val array: JSONArray = workOutsJsonArray
        array.put(work.toJson())
        storeWorkouts(array)
        // Position of the appended workout. For example, this returns 2 when two workouts were
        // already stored.
        return array.length() - 1
    }

    private fun storeWorkouts(array: JSONArray) {
        storeProperties(JSONObject().apply {
            put(WORKOUT_ARRAY_KEY, array)
        })
    }

    fun list(): List<WorkOut> {
        val result = ArrayList<WorkOut>()
        val array = workOutsJsonArray
        if (array.length() > 0)
            for (index in 0 until array.length()) {
                // Null slots and entries that fail to parse are skipped, so one bad entry does not
                // stop the rest from loading.
                val item = array.optJSONObject(index)
                if (item != null) {
                    try {
                        result.add(WorkOut(item))
                    } catch (ex: Exception) {
                    }
                }
            }
        return result
    }

    fun deleteWorkout(index: Int) {
        val result = JSONArray()
        val array = workOutsJsonArray
        // An index outside 0 until length matches no slot, so every object is kept.
        for (ix in 0 until array.length()) {
            if (ix != index) {
                val obj = array.optJSONObject(ix)
                if (obj != null) result.put(obj)
            }
        }
        storeWorkouts(result)
    }

    fun replaceAt(index: Int, workout: WorkOut) {
        val array = workOutsJsonArray
        // Overwrites in range and pads with nulls past the end. Replacing at 4 in a two-item array
        // leaves slots 2 and 3 null, which list skips.
        array.put(index, workout.toJson())
        storeWorkouts(array)
    }

    private val workOutsJsonArray
        get() = loadProperties().let {
            it.optJSONArray(WORKOUT_ARRAY_KEY) ?: JSONArray()
        }
}
