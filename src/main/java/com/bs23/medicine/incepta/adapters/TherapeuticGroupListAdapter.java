/*
 * Lists therapeutic groups by name and narrows them by a typed prefix. The caller's list is held
 * as the live list, and a copy made at construction is what filterByTrade refills it from, so
 * filtering changes the caller's list in place and later additions to it are dropped on the next
 * filter.
 */
package com.bs23.medicine.incepta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs23.medicine.incepta.R;
import com.bs23.medicine.incepta.models.Therapeutic;

import java.util.ArrayList;
import java.util.List;

public class TherapeuticGroupListAdapter extends ArrayAdapter<Therapeutic> {
	private final Context context;
	private List<Therapeutic> therapeutics;
	/**
	 * These row views are overwritten on each getView call, so they only ever refer to the last
	 * row built.
	 */
	private View rowView;
	private TextView tradeNameTextView;
	private TextView briefNameTextView;
	private ImageView productIconImageView;
	private TextView groupNameTextView;

	private List<Therapeutic> arraylist;

	public TherapeuticGroupListAdapter(Context context, List<Therapeutic> values) {
		super(context, R.layout.product_list_item, values);
		this.context = context;
		therapeutics = values;

		arraylist = new ArrayList<Therapeutic>();
		arraylist.addAll(values);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates a different layout from the one given to the superclass, and only the group
		// name is filled in.
		rowView = inflater.inflate(R.layout.therapuetic_group_list_item2,
				parent, false);
		tradeNameTextView = (TextView) rowView
				.findViewById(R.id.itemTradeNameTextView);

		groupNameTextView = (TextView) rowView
				.findViewById(R.id.therapeuticGroupNameTextView);

		groupNameTextView
				.setText(therapeutics.get(position).therapeutic_group_name);

		return rowView;
	}

	@Override
	public int getCount() {
		return therapeutics.size();
	}

	@Override
	public Therapeutic getItem(int position) {
		return therapeutics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after filtering.
		return position;
	}

	public void filterByTrade(String charText) {
		therapeutics.clear();

		// An empty query brings back every group; otherwise only groups whose name starts with the
		// query, ignoring case, are kept, e.g. "anti" keeps "Antibiotic".
		if (charText.length() == 0) {
			therapeutics.addAll(arraylist);
		} else {
			for (Therapeutic th : arraylist) {
				if (th.therapeutic_group_name.toLowerCase().startsWith(
						charText.toLowerCase())) {
					therapeutics.add(th);
				}
			}
		}
		notifyDataSetChanged();

	}
}
