/*
 * Shows product detail sections as rows of title and description, where tapping a row expands or
 * collapses its description and flips its arrow. Expansion state lives only in the row's views, so
 * any row rebuilt by getView starts collapsed again.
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
import com.bs23.medicine.incepta.models.ProductDetailsItem;

import java.util.List;

public class ViewProductDetailsListAdapter extends
		ArrayAdapter<ProductDetailsItem> {
	private final Context context;
	private List<ProductDetailsItem> items;

	public ViewProductDetailsListAdapter(Context context,
			List<ProductDetailsItem> values) {
		super(context, R.layout.product_view_item, values);
		this.context = context;
		items = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.product_view_item, parent,
				false);

		final TextView titleTextView = (TextView) rowView
				.findViewById(R.id.productDetailsItemTitleTextView);
		final TextView descriptionTextView = (TextView) rowView
				.findViewById(R.id.productDetailsItemDescriptionTextView);

		titleTextView.setText(items.get(position).title);
		descriptionTextView.setText(items.get(position).description);

		// Every row starts collapsed; the arrow's first image comes from the layout and is only
		// set by a click.
		descriptionTextView.setVisibility(View.GONE);

		final ImageView showHideArrowImageView = (ImageView) rowView
				.findViewById(R.id.viewDescriptionButtonImageView);

		// The whole row is the tap target, and the listener captures this row's own description
		// and arrow views, so it toggles only them.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any visibility other than VISIBLE, GONE included, counts as collapsed and leads
				// to expanding.
				if (descriptionTextView.getVisibility() == View.VISIBLE) {
					descriptionTextView.setVisibility(View.GONE);
					showHideArrowImageView
							.setImageResource(R.drawable.down_arrow);
				} else {
					descriptionTextView.setVisibility(View.VISIBLE);
					showHideArrowImageView
							.setImageResource(R.drawable.up_arrow);
				}
			}
		});
		return rowView;
	}
}
