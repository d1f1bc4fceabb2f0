/*
 * Stores one JSONObject as text under dataKey in a PrivateStorageSheet named sheetName, for
 * subclasses to load and save.
 */
package com.altedor.kt.tools

import android.content.Context
import org.json.JSONObject

open class JsonSheet( val context: Context,  val sheetName: String,  val dataKey: String){



    /**
     * This is the private storage that keep application properties
     */
    private val sheet: PrivateStorageSheet = PrivateStorageSheet(context, sheetName)

    protected fun loadProperties(): JSONObject {
        return JSONObject(sheet.get(dataKey, "" ).let {
            // A missing or blank stored value parses as an empty object.
            if (it.trim().length == 0) "{}"
            else it.trim()
        })
    }

    protected fun storeProperties(props: JSONObject){
        sheet.put(dataKey, props.toString())
    }

}
