/*
 * Supplies a fixed list of NavItem entries to a list widget, inflating one row layout and setting
 * each row's icon and title from the entry's resources.
 */
package com.renleno.lanvolin.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.renleno.lanvolin.R

class NavItemListAdapter(
		val context: Context,
		val items: List<NavItem>
) : BaseAdapter() {

	private fun bind(
			view: View,
			item: NavItem
	) {
		view.findViewById<ImageView>(R.id.imageView).setImageResource(item.imageRes)
		view.findViewById<TextView>(R.id.titleView).setText(item.stringRes)
	}

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		// A recycled convertView still shows the previous entry, so bind must set both fields
		// every time.
		val view = convertView ?:
		(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
				.inflate(R.layout.translist_list_item, parent, false)

		bind(view, getItem(position))

		return view
	}

	override fun getItem(position: Int) =
			items[position]

	/**
	 * The position doubles as the row id.
	 */
	override fun getItemId(position: Int) =
			position.toLong()

	override fun getCount() =
			items.size
}
