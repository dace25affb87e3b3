/*
 * Loads all products once, shows them through SearchProductListAdapter and narrows them on each
 * edit of the search box. A tapped row opens ViewProductActivity with request code 2. When that
 * screen returns "logedin", the sign-in bar is hidden and the rows are refreshed.
 */
package com.bs23.medicine.incepta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.bs23.medicine.incepta.adapters.SearchProductListAdapter;
import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.Product;

import java.util.List;

/**
 * Search screen over all products, backed by SearchProductListAdapter. It defines no host callback
 * interface; its sign-in bar shows SignInFragment, whose host must implement its callbacks.
 */
public class SearchProductFragment extends Fragment {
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
    private SearchProductListAdapter adapter;

    //search box
    private EditText searchBoxEditText;



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_search_product, container,false);

        // The database is queried once for each view creation; the list is not reloaded elsewhere
        // in this class.
        DatabaseHandler db = new DatabaseHandler(getActivity().getApplicationContext());
        // Final so the anonymous click listener can capture the list.
        final List<Product> productList = db.getProductList();

        productListListView = (ListView) rootView.findViewById(R.id.productListListView);

        // The adapter receives the same list the click listener indexes, so a row position maps to
        // an entry of productList.
        adapter = new SearchProductListAdapter(getActivity().getApplicationContext(), productList);
        productListListView.setAdapter(adapter);

        productListListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> listView, View listItemView, int listItemPosition, long l) {
                Intent i = new Intent(getActivity(), ViewProductActivity.class);
                // The tapped product's trade_id is the only extra, and request code 2 is what
                // onActivityResult checks.
                i.putExtra("trade_id",productList.get(listItemPosition).trade_id);
                startActivityForResult(i,2);

            }
        });

        rightBarView = rootView.findViewById(R.id.productListVerticalLine1);
        // Login state is read once when the view is built; a later login hides the bar only
        // through onActivityResult.
        if(!Global.login) {
            rightBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFragment signInDialogFragment = new SignInFragment();
                    // getFragmentManager adds the dialog to the same manager that holds this
                    // fragment, not to a child manager of this fragment.
                    signInDialogFragment.show(getFragmentManager(), "signInDialogFragment");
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
                // Runs on every edit and passes the full current text to the adapter's
                // filterByTrade.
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


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only request code 2 with a "logedin" result hides the bar and refreshes the rows; any
        // other result changes nothing.
        if(reqCode==2){
            if(data.getStringExtra("result").equals("logedin")) {
                rightBarView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        }

    }









}
