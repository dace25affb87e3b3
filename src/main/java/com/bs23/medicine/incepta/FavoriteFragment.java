/*
 * Lists the signed-in user's favorite products from the local database and opens a product's
 * detail screen when a row is tapped. The list is read once per view creation for Global.userId,
 * so favorites changed elsewhere appear only after the view is rebuilt.
 */
package com.bs23.medicine.incepta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bs23.medicine.incepta.adapters.ProductListAdapter;
import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.Product;

import java.util.List;

public class FavoriteFragment extends Fragment {

	private ListView favoriteProductListListView;
	
	private ProductListAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_favorite, container, false);
		
		// Declares that this fragment takes part in the options menu.
		setHasOptionsMenu(true);
		
		favoriteProductListListView =(ListView) rootView.findViewById(R.id.favoritPrductListView);
		final DatabaseHandler db = new DatabaseHandler(getActivity().getApplicationContext());
		final List<Product> productList = db.getFavoriteProductList(Global.userId);
		
		// With no favorites neither an adapter nor a click listener is set, and the list view
		// stays empty.
		if(productList.size()>0){
			adapter = new ProductListAdapter(getActivity().getApplicationContext(), productList);
			favoriteProductListListView.setAdapter(adapter);
			favoriteProductListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
                public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
                    Intent viewProductIntent = new Intent(getActivity(), ViewProductActivity.class);
                    // Position indexes the same productList the adapter was built from, so the
                    // tapped row's trade_id is what gets passed on.
                    viewProductIntent.putExtra("trade_id", productList.get(position).trade_id);                
                    FavoriteFragment.this.startActivity(viewProductIntent);
                }
			});
		}
		
		return rootView;
	}
}
