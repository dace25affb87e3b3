/*
 * Feeds an expandable list whose groups are header strings and whose children are the Product
 * lists stored in the map under each header. A child row shows the product image, trade name,
 * therapeutic group name and brief, plus a favorite icon. When Global.login is set, the icon reads
 * and toggles a favorite stored in the local database for the product's trade_id and
 * Global.userId. Otherwise a tap is passed to the ClickEventFavorite callback. Group rows reuse
 * convertView, while child rows are inflated fresh on every call.
 */
package com.bs23.medicine.incepta.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bs23.medicine.incepta.R;
import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.interfaces.ClickEventFavorite;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.Favorite;
import com.bs23.medicine.incepta.models.Product;
import com.bs23.medicine.incepta.webclient.ImageDownloader;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	 
    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data: products keyed by header title
    private HashMap<String, List<Product>> _listDataChild;
    /**
     * Called only from the favorite icon of a child row when no user is logged in.
     */
    private ClickEventFavorite event; 
 
    public ExpandableListAdapter(Context context, List<String> listDataHeader,
            HashMap<String, List<Product>> listChildData, ClickEventFavorite event) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.event = event;
    }
 
    @Override
    public Product getChild(int groupPosition, int childPosititon) {
        // Two lookups, from position to header and from header to list. Every header in
        // _listDataHeader must be a key of _listDataChild, or this and getChildrenCount throw
        // NullPointerException.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is just the position, so it changes whenever the data changes.
        return childPosition;
    }
 
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    	
    	LayoutInflater infalInflater = (LayoutInflater) _context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	// convertView is ignored, so each call builds and binds a new row.
    	View rowView = infalInflater.inflate(R.layout.product_list_item, parent, false);
    	TextView tradeNameTextView = (TextView) rowView.findViewById(R.id.itemTradeNameTextView);
		ImageView productIconImageView = (ImageView) rowView.findViewById(R.id.itemIconImageView);
		TextView groupNameTextView = (TextView) rowView.findViewById(R.id.itemGroupNnameTextView);
		TextView briefNameTextView = (TextView) rowView.findViewById(R.id.itemBriefTextView);
		final ImageView favoriteIconImageView = (ImageView) rowView.findViewById(R.id.therapeuticItemsShowHideIconImageView);
		
		ImageDownloader productImageDownloader = new ImageDownloader(_context);
		// The icon is loaded from the product's image2 value through ImageDownloader.
		productImageDownloader.setImage(productIconImageView, getChild(groupPosition, childPosition).image2);
		
		tradeNameTextView.setText(getChild(groupPosition, childPosition).trade_name);
		groupNameTextView.setText(getChild(groupPosition, childPosition).therapeutic_group_name);
		briefNameTextView.setText(getChild(groupPosition, childPosition).brief);
		
		DatabaseHandler db = new DatabaseHandler(_context);
		
		if(Global.login){
			// Favorites are keyed by trade_id plus the logged-in user id. The instance is final so
			// the click listener below can capture it.
			final Favorite favorite = new Favorite(getChild(groupPosition, childPosition).trade_id,Global.userId);
			// If the product is not a favorite, the icon keeps whatever image the layout defines.
			if(db.isFavorite(favorite)){
				favoriteIconImageView.setImageResource(R.drawable.favorites_checked);
			}
			
			favoriteIconImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					DatabaseHandler db = new DatabaseHandler(_context);
					
					// The stored state is re-read on each tap rather than cached, so the toggle
					// follows the database even if the favorite was changed from another screen.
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
					// The logged-out case is left to the host, such as a prompt to sign in.
					event.onFavoriteButtonClick();
				}
			});
		}
		
		return rowView;
    
    }
 
    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }
 
    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the layout's root layout parameters are not applied
            // against the list.
            convertView = infalInflater.inflate(R.layout.therapuetic_group_list_item2, null);
        }
 
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.therapeuticGroupNameTextView);
        // Headers are forced bold whatever the layout's own style is.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);
 
        return convertView;
    }
 
    @Override
    public boolean hasStableIds() {
        // False because group and child ids are positions, not ids tied to the data.
        return false;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
