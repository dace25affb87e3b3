/*
 * Lists products with their generic name as the main text, then the trade name and therapeutic
 * group name, plus the product image and a favorite icon. When Global.login is set, the icon
 * toggles the favorite for the product's trade_id and Global.userId in the local database.
 * Otherwise the tap shows a sign-in toast. filterByTrade narrows the shown list to products whose
 * generic name starts with the typed text, rebuilding it from a snapshot taken at construction.
 */
package com.bs23.medicine.incepta.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bs23.medicine.incepta.R;
import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.Favorite;
import com.bs23.medicine.incepta.models.Product;
import com.bs23.medicine.incepta.webclient.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class ProductListByGenericNameAdapter extends ArrayAdapter<Product>{

	private List<Product> products;
	private final Context context;
	private View rowView;
	private TextView tradeNameTextView;
	private TextView groupNameTextView;
	private TextView briefNameTextView;
	private ImageView productIconImageView;
	/**
	 * Snapshot of all products at construction. Filtering rebuilds from it, so later additions to
	 * the list are dropped at the next filter.
	 */
	private List<Product> arraylist;
	
	public ProductListByGenericNameAdapter(Context context, List<Product> values) {
		super(context, R.layout.product_list_item, values);
		this.context = context;
		// The caller's own list. Filtering clears and refills it in place.
		this.products = values;
		this.arraylist = new ArrayList<Product>();
	    this.arraylist.addAll(values);
	}
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	LayoutInflater inflater = (LayoutInflater) context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// A new row is inflated on every call, and convertView is not reused.
    	View rowView = inflater.inflate(R.layout.product_list_item, parent, false);
    	TextView tradeNameTextView = (TextView) rowView.findViewById(R.id.itemTradeNameTextView);
    	ImageView productIconImageView = (ImageView) rowView.findViewById(R.id.itemIconImageView);
		TextView groupNameTextView = (TextView) rowView.findViewById(R.id.itemGroupNnameTextView);
		TextView briefNameTextView = (TextView) rowView.findViewById(R.id.itemBriefTextView);
		final ImageView favoriteIconImageView = (ImageView) rowView.findViewById(R.id.therapeuticItemsShowHideIconImageView);
		
		ImageDownloader productImageDownloader = new ImageDownloader(context);
		productImageDownloader.setImage(productIconImageView, products.get(position).image2);
		
		// The layout views keep their trade-list ids but show shifted data: generic name in the
		// first, trade name in the second, group name in the third.
		tradeNameTextView.setText(products.get(position).generic_name);
		groupNameTextView.setText(products.get(position).trade_name);
		briefNameTextView.setText(products.get(position).therapeutic_group_name);
    	
		DatabaseHandler db = new DatabaseHandler(context);
		
		if(Global.login){
			// Even though rows are listed by generic name, favorites are stored per trade_id, so
			// each trade product has its own favorite state.
			final Favorite favorite = new Favorite(products.get(position).trade_id,Global.userId);
			if(db.isFavorite(favorite)){
				favoriteIconImageView.setImageResource(R.drawable.favorites_checked);
			}
			
			favoriteIconImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					DatabaseHandler db = new DatabaseHandler(context);
					
					// Re-reads the database on each tap so the icon follows the stored state.
					if(db.isFavorite(favorite)){
						favoriteIconImageView.setImageResource(R.drawable.favorites_unchecked);
						db.removeFromFavorite(favorite);
					}else{
						favoriteIconImageView.setImageResource(R.drawable.favorites_checked);
						db.addToFavorite(favorite);
					}
					
					
				}
			});
		}else{
			favoriteIconImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Logged-out taps only show this message, and nothing is written.
					Toast.makeText(context, "Please sign in to add to favorites", Toast.LENGTH_SHORT).show();
				}
			});
		}
    	
    	return rowView;
    }
    
    @Override
	public int getCount() {
    	return products.size();
    }

	@Override
	public Product getItem(int position) {
		return products.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
    
	/**
	 * Despite the method name, matching is a case-insensitive prefix test on generic_name. For
	 * example, "para" keeps "Paracetamol" but not "Acetaparamol". An empty string restores the
	 * full snapshot, and a null argument or null generic_name throws NullPointerException.
	 */
	public void filterByTrade(String charText) {
		products.clear();
		if (charText.length() == 0) {
			products.addAll(arraylist);
		}
		else
		{
			for (Product p : arraylist)
			{
				if (p.generic_name.toLowerCase().startsWith(charText.toLowerCase()))
				{
					products.add(p);
				}
			}
		}
		// Tells the list to redraw after products was changed in place.
		notifyDataSetChanged();
	}
}
