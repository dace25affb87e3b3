/*
 * Shows products arranged by generic name from the local database, filters them as the user types
 * and opens ViewProductActivity when a row is tapped. While nobody is logged in, a side bar sends
 * a "signin" request to the host activity through ProductListByGenericNameFragmentCallbacks, which
 * onAttach requires the host to implement. The product screen is started with request code 2, and
 * onActivityResult hides the bar once that screen reports a login.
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

import com.bs23.medicine.incepta.adapters.ProductListByGenericNameAdapter;
import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.Product;

import java.util.List;

public class ProductListByGenericNameFragment extends Fragment {

    /**
     * The fragment's ListView.
     */
    ListView productListListView;
    /**
     * Sign-in bar; it is clickable only while logged out and is hidden otherwise.
     */
    private View rightBarView;

    /**
     * The Adapter which will be used to populate the ListView with
     * Views.
     */
    ProductListByGenericNameAdapter adapter;




    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null whenever the fragment
     * is not attached.
     */
    private ProductListByGenericNameFragmentCallbacks productListByGenericNameFragmentCallbacks;

    //search box
    private EditText searchBoxEditText;



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_product_list, container,false);

        productListListView = (ListView) rootView.findViewById(R.id.productListListView);


        // The database is queried once for each view creation; nothing in this class reloads the
        // list afterwards.
        DatabaseHandler db = new DatabaseHandler(getActivity().getApplicationContext());
        final List<Product> productList = db.getProductListByGenericName();
        adapter = new ProductListByGenericNameAdapter(getActivity().getApplicationContext(), productList);
        productListListView.setAdapter(adapter);
        // The tapped position is looked up in productList, the same list handed to the adapter,
        // and that product's trade_id goes out as the "trade_id" extra.
        productListListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> listView, View listItemView, int listItemPosition, long l) {
                Intent i = new Intent(getActivity(), ViewProductActivity.class);
                i.putExtra("trade_id",productList.get(listItemPosition).trade_id);
                // Request code 2 is the value onActivityResult checks for.
                startActivityForResult(i,2);

            }
        });

        rightBarView = rootView.findViewById(R.id.productListVerticalLine1);
        // Global.login is read once here, so a later login hides the bar only through
        // onActivityResult.
        if(!Global.login) {
            rightBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                // Runs on every edit and passes the whole current text to the adapter's
                // filterByTrade; clearing the box passes an empty string.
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
        // Does nothing while detached instead of calling a missing host.
        if(productListByGenericNameFragmentCallbacks!=null) {
            productListByGenericNameFragmentCallbacks.onProductListByGenericNameFragmentItemSelected(name);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Reference the parent activity
        try {
            // The cast makes a host that lacks the interface fail at attach time rather than at
            // the first sign-in tap.
            productListByGenericNameFragmentCallbacks = (ProductListByGenericNameFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ProductListByTradeNameFragmentCallbacks.");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the reference to the parent activity.
        productListByGenericNameFragmentCallbacks = null;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        // Only request code 2 is handled, and only a "logedin" result hides the bar and refreshes
        // the rows; any other result leaves the screen as it is.
        if(reqCode==2){
            if(data.getStringExtra("result").equals("logedin")) {
                rightBarView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();


            }
        }

    }






    /**
     * Parent activity must implement this interface
     */
    public interface ProductListByGenericNameFragmentCallbacks {
        /**
         * Receives the name of the requested screen; this class only ever sends "signin".
         */
        void onProductListByGenericNameFragmentItemSelected(String fragmentName);
    }


}
