/*
 * Lists the products of one therapeutic group whose id and name arrive as intent extras, with the
 * name used as the action-bar title. Tapping a row opens ViewProductActivity with request code 2,
 * and typing in the search box filters the adapter. While logged out, a side bar opens
 * SignInFragment as a dialog whose outcome comes back through onSignInFragmentItemSelected. Both a
 * "home" sign-in result and a "logedin" result from the product screen hide the bar and refresh
 * the rows.
 */
package com.bs23.medicine.incepta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bs23.medicine.incepta.adapters.ProductListAdapter;
import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.Product;

import java.util.List;

public class ProductListByTherapeuticGroupActivity extends ActionBarActivity implements SignInFragment.SignInFragmentCallbacks {
    /**
     * The activity's ListView.
     */
    private ListView productListListView;

    /**
     * The Adapter which will be used to populate the ListView with
     * Views.
     */
    private ProductListAdapter adapter;
    private View rightBarView;

    //search box
    private EditText searchBoxEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_product_list);
        // Shows the up arrow, which onOptionsItemSelected turns into finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        productListListView = (ListView) findViewById(R.id.productListListView);

        // With no extras, the title, list, adapter and row click listener are not set up at all.
        final Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // A missing id falls back to 0, which is passed to the query unchanged.
            final int therapeuticGroupId = bundle.getInt("therapeutic_group_id", 0);
            final String therapeuticGroupName = bundle.getString("therapeutic_group_name");
            getSupportActionBar().setTitle(therapeuticGroupName);
            DatabaseHandler db = new DatabaseHandler(getApplicationContext());
            final List<Product> productList = db.getProductListByGroupTherapeuticName(therapeuticGroupId);
            adapter = new ProductListAdapter(getApplicationContext(), productList);
            productListListView.setAdapter(adapter);
            productListListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, View view, int i, long l) {
                    // Looks for the icon inside the tapped row and gives it a listener that only
                    // logs; the null check covers rows whose layout lacks the icon. The icon gets
                    // this listener only after its row has been tapped once.
                    ImageView favoriteIconImageView = (ImageView) view.findViewById(R.id.therapeuticItemsShowHideIconImageView);
                    if (favoriteIconImageView != null) {
                        favoriteIconImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d("f", "f");
                            }
                        });
                    }
                    Intent intent = new Intent(getApplicationContext(), ViewProductActivity.class);
                    // The position indexes productList, the list handed to the adapter, to pick
                    // the trade_id extra.
                    intent.putExtra("trade_id", productList.get(i).trade_id);
                    startActivityForResult(intent, 2);
                }
            });
        }

        rightBarView = findViewById(R.id.productListVerticalLine1);
        // Login state is read once in onCreate; later logins hide the bar through the two
        // callbacks below.
        if (!Global.login) {
            rightBarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The support fragment manager attaches the dialog to this activity, which
                    // implements SignInFragmentCallbacks and so receives its result.
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    SignInFragment newFragment = new SignInFragment();
                    newFragment.show(fragmentManager, "signInDialogFragment");
                }
            });
        } else {
            rightBarView.setVisibility(View.GONE);
        }


        //Search box
        searchBoxEditText = (EditText) findViewById(R.id.searxhBoxEditText);
        searchBoxEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                // Runs on every edit with the full current text of the box.
                adapter.filterByTrade(str.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to whatever started it; super is still
        // called for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSignInFragmentItemSelected(String name) {
        // Only "home" is acted on; any other name is ignored.
        if (name.equals("home")) {
            rightBarView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        // Unlike the sign-in callback, the rows refresh after every request-code-2 result, while
        // the bar is hidden only when the result extra is "logedin".
        if (reqCode == 2) {
            if (data.getStringExtra("result").equals("logedin")) {
                rightBarView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }

    }
}
