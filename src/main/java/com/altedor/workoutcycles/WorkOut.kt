/*
 * Converts a named workout to and from the JSON that is stored and passed between screens. toJson
 * writes the four time fields as numbers. The JSON constructor reads them back with getString and
 * then toInt, which works because org.json's getString turns numbers into text. A missing key or a
 * non-numeric value throws.
 */
package com.altedor.workoutcycles

import org.json.JSONArray
import org.json.JSONObject

class WorkOut(var name: String, var steps: WorkOutSteps) {

    constructor(data: JSONObject) : this(data.getString("name"), WorkOutSteps(ArrayList<StepInfo>().apply {
        val steps = data.getJSONArray("steps")
        for (i in 0 until steps.length()) {
            val jStep = steps.getJSONObject(i)
            add(StepInfo(jStep.getString("name"),
                    StepTime(jStep.getString("wmin").toInt(), jStep.getString("wsec").toInt()),
                    StepTime(jStep.getString("rmin").toInt(), jStep.getString("rsec").toInt())))
        }
    }))

    fun toJson() = JSONObject().apply {
        put("name", this@WorkOut.name)
        val jSteps = JSONArray()
        steps.steps.forEach {
            val step = JSONObject()
            step.put("name", it.name)
            step.put("wmin", it.time.min)
            step.put("wsec", it.time.sec)
            step.put("rmin", it.rest.min)
            step.put("rsec", it.rest.sec)
            jSteps.put(step)
        }
        put("steps", jSteps)
    }
}
