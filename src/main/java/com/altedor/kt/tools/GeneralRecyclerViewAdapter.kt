/*
 * Adapts any indexed DataSource to a RecyclerView and inflates the single layout res for every
 * row. onCreateViewHolder inflates the layout and wraps the view in a holder. onBindViewHolder
 * reads the item at the position and passes adapter, view, item and position to onBind as one
 * OnBindElement. getItemCount asks the same DataSource for its size.
 */
package com.altedor.kt.tools

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

open class GeneralRecyclerViewAdapter<T : View, V>(
     val data: DataSource<V>,
    val res: Int,
    val inflater: LayoutInflater,
    val onBind: (GeneralRecyclerViewAdapter<T, V>.OnBindElement) -> Unit ) :
RecyclerView.Adapter<GeneralRecyclerViewAdapter<T, V>.GeneralViewHolder>(){

constructor(context: Context, data: DataSource<V>, res: Int, onBind: (GeneralRecyclerViewAdapter<T, V>.OnBindElement) -> Unit):
        this(data, res, LayoutInflater.from(context), onBind)

inner class GeneralViewHolder(val view: T): RecyclerView.ViewHolder(view)

inner class OnBindElement(
    val adapter: GeneralRecyclerViewAdapter<T, V>,
    val view: T,
    val item: V,
    val position: Int
)
interface DataSource<V>{
    fun get(position: Int): V
    fun size(): Int
}

override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int): GeneralViewHolder {
    val view = inflater.inflate(res, parent, false)
    // The cast is unchecked, so T must match the root view of res.
    return GeneralViewHolder(view as T)

}

override fun onBindViewHolder(holder: GeneralViewHolder, position: Int) {
    onBind(OnBindElement(this, holder.view, data.get(position), position))
}

override fun getItemCount(): Int = data.size()

}
