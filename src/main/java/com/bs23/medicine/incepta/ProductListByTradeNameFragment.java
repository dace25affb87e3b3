/*
 * Shows the full product list from the local database through a ProductListAdapter, filters it as
 * the user types and opens ViewProductActivity for a tapped row. While nobody is logged in, a side
 * bar sends "signin" to the host through ProductListByTradeNameFragmentCallbacks, which onAttach
 * requires the host to implement. Results from the product screen come back with request code 2
 * and refresh the rows.
 */
package com.bs23.medicine.incepta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.bs23.medicine.incepta.adapters.ProductListAdapter;
import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.Product;

import java.util.List;

public class ProductListByTradeNameFragment extends Fragment {

    protected int _index;
    protected View _v;

    /**
     * The fragment's ListView.
     */
    private ListView productListListView;
    private View rightBarView;

    /**
     * The Adapter which will be used to populate the ListView with
     * Views.
     */
    private ProductListAdapter adapter;


    /**
     * Set in onAttach and cleared in onDetach; it is null while detached, which is why selectItem
     * checks it.
     */
    private ProductListByTradeNameFragmentCallbacks productListByTradeNameFragmentCallbacks;

    //search box
    private EditText searchBoxEditText;



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_product_list, container,false);

        // One query runs for each onCreateView; nothing in this class reloads the list while the
        // view stays on screen.
        DatabaseHandler db = new DatabaseHandler(getActivity().getApplicationContext());
        // Final so the click listener below can still read it after onCreateView returns.
        final List<Product> productList = db.getProductList();



        productListListView = (ListView) rootView.findViewById(R.id.productListListView);


        adapter = new ProductListAdapter(getActivity().getApplicationContext(), productList);
        productListListView.setAdapter(adapter);

        productListListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> listView, View listItemView, int listItemPosition, long l) {
                Intent i = new Intent(getActivity(), ViewProductActivity.class);
                // Looks up the tapped position in the list given to the adapter and passes that
                // product's trade_id.
                i.putExtra("trade_id",productList.get(listItemPosition).trade_id);
                // Request code 2 matches the check in onActivityResult.
                startActivityForResult(i,2);

            }
        });

        rightBarView = rootView.findViewById(R.id.productListVerticalLine1);
        // Checked once when the view is built; a later login hides the bar only through
        // onActivityResult.
        if(!Global.login) {
            rightBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host decides what a "signin" request leads to.
                    selectItem("signin");
                }
            });
        } else {
            rightBarView.setVisibility(View.GONE);
        }

        //Search box
        searchBoxEditText = (EditText) rootView.findViewById(R.id.searxhBoxEditText);
        searchBoxEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                // Runs on each change with the full current text.
                adapter.filterByTrade(str.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return rootView;


    }


    /** Passes the selected item name on to the parent activity */
    public void selectItem(String name) {
        if(productListByTradeNameFragmentCallbacks!=null) {
            productListByTradeNameFragmentCallbacks.onProductListByTradeNameFragmentItemSelected(name);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Reference the parent activity
        try {
            // A failing cast becomes a ClassCastException at attach time rather than at the first
            // click.
            productListByTradeNameFragmentCallbacks = (ProductListByTradeNameFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ProductListByTradeNameFragmentCallbacks.");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the reference to the parent activity.
        productListByTradeNameFragmentCallbacks = null;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        // The rows refresh after any request-code-2 result; the bar is hidden only when the result
        // extra is "logedin".
        if(reqCode==2){
            if(data.getStringExtra("result").equals("logedin")) {
                rightBarView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }

    }






    /**
     * Parent activity must implement this interface
     */
    public interface ProductListByTradeNameFragmentCallbacks {
        /**
         * This class only ever sends "signin".
         */
        void onProductListByTradeNameFragmentItemSelected(String fragmentName);
    }


}
