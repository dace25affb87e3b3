/*
 * Backs the navigation drawer's ListView with NavDrawerItem entries, inflating drawer_list_item
 * rows or reusing recycled ones.
 */
package com.bs23.medicine.incepta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs23.medicine.incepta.R;
import com.bs23.medicine.incepta.models.NavDrawerItem;

import java.util.ArrayList;

/**
 * One drawer row per item, with its icon and title.
 */
public class NavDrawerListAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The caller's list itself is kept, not a copy, so later changes to it reach getCount and
	 * getView.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public NavDrawerItem getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id names a row slot rather than a particular item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is none to recycle. Icon and title are reset on every
		// call, so a reused row never keeps the previous item's content.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
		}
		ImageView iconImageView = (ImageView) convertView.findViewById(R.id.navDrawerIconImageView);
		TextView titleTextView = (TextView) convertView.findViewById(R.id.navDrawerTitleTextView);

		iconImageView.setImageResource(navDrawerItems.get(position).getIcon());
		titleTextView.setText(navDrawerItems.get(position).getTitle());
		return convertView;
	}
}
