/*
 * Lets the user browse products across three tabs (trade name, generic name, therapeutic group)
 * and a search view, which only the "tab" extra value 3 reaches. Fragments are swapped in one
 * container, with slide animations chosen by tab order. The intent picks the starting tab, and a
 * default "none" result is set up front. The product list fragments ask for sign-in through
 * callbacks that open SignInFragment, whose outcome either reloads the trade-name tab or returns a
 * "subscribe" result.
 */
package com.bs23.medicine.incepta;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ProductBrowseActivity extends ActionBarActivity
        implements ProductListByTradeNameFragment.ProductListByTradeNameFragmentCallbacks,
        ProductListByGenericNameFragment.ProductListByGenericNameFragmentCallbacks,
        SignInFragment.SignInFragmentCallbacks{

    private Context context;
    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private List<View> selectedViews;
    /**
     * _currentTab is -1 until onCreate picks a tab. setTab commits nothing while it is -1, and
     * afterwards compares it with the new position to choose a slide direction.
     */
    private int _tabId;
    private int _currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_product);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Browse Product");

        context = getApplicationContext();

        // Set before anything else, so finishing through back or the home icon reports RESULT_OK
        // with "none"; only the sign-in subscribe path overwrites it.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result","none");
        setResult(RESULT_OK,returnIntent);

        // tab view
        tab1 = (TextView) findViewById(R.id.tabTradeNameTextView);
        tab2 = (TextView) findViewById(R.id.tabGenericNameTextView);
        tab3 = (TextView) findViewById(R.id.tabGroupNameTextView);

        // footer view
        View selectedView1 = findViewById(R.id.selectedView1);
        View selectedView2 = findViewById(R.id.selectedView2);
        View selectedView3 = findViewById(R.id.selectedView3);

        selectedViews = new ArrayList<View>();
        selectedViews.add(selectedView1);
        selectedViews.add(selectedView2);
        selectedViews.add(selectedView3);

        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(0);
            }
        });
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(1);
            }
        });
        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTab(2);
            }
        });

        Bundle extras = getIntent().getExtras();

        // _currentTab is set to the target before setTab, so the first load passes the -1 check
        // and, being equal to the position, gets no animation. For example, tab=3 from
        // MainActivity shows SearchProductFragment with no slide. If other extras are present
        // without a "tab" key, it reads 0.
        if (extras != null) {
            _tabId = extras.getInt("tab", 0);
            _currentTab = _tabId;
            setTab(_tabId);

        }else{
            _currentTab = 0;
            setTab(0);
        }

    }

    /**
     * Maps 0 to 2 to the three tab lists, 3 to search and any other value to the trade-name list,
     * then replaces the container's fragment without adding a back-stack entry.
     */
    private void setTab(int position) {
        Fragment fragment = null;

        FragmentManager fm = getSupportFragmentManager();

        switch (position) {
            case 0:
                fragment = new ProductListByTradeNameFragment();
                break;
            case 1:
                fragment = new ProductListByGenericNameFragment();
                break;
            case 2:
                fragment = new ProductListByTherapeuticGroupNameFragment();
                break;
            case 3:
                fragment = new SearchProductFragment();
                break;
            default:
                fragment = new ProductListByTradeNameFragment();
                break;
        }

        if (fragment != null) {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (_currentTab != -1){
                // Moving right, for example from 0 to 2, slides in from the right, and moving left
                // slides in from the left. The same index replaces the fragment with no animation.
                if (_currentTab < position)
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                else if(_currentTab > position){
                    ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                }
                ft.replace(R.id.productListContainer,fragment).commit();
                // Position 3 matches no footer marker, so all three turn white.
                changeSelectedTabMarker(position);
            }


        }
        _currentTab = position;
    }
    /**
     * i counts alongside selectedViews, whose order matches tabs 0 to 2.
     */
    private void changeSelectedTabMarker(int position){
        // footer marker background color
        int i = 0;
        for(View selectedView:selectedViews){
            if(i == position){
                selectedView.setBackgroundColor(Color.parseColor("#2F456A"));
            }else{
                selectedView.setBackgroundColor(Color.WHITE);
            }
            i++;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // Home-up only finishes, returning the result already set.
            case android.R.id.home:
                finish();
                break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProductListByTradeNameFragmentItemSelected(String fragmentName) {
        // The key is ignored; any request from the trade-name list opens the sign-in dialog.
        DialogFragment signInDialogFragment = new SignInFragment();
        signInDialogFragment.show(getSupportFragmentManager(), "signInDialogFragment");
    }

    @Override
    public void onSignInFragmentItemSelected(String fragmentName) {
        // "home" recreates the trade-name list after sign-in. "subscribe" overwrites the result
        // with "subscribe" and finishes, so a caller that asked for a result receives it.
        if(fragmentName.equals("home")){
            Toast.makeText(context, "Signed in successfully.", Toast.LENGTH_SHORT).show();
            setTab(0);
        }else if(fragmentName.equals("subscribe")){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result","subscribe");
            setResult(RESULT_OK,returnIntent);
            finish();
        }
    }

    @Override
    public void onProductListByGenericNameFragmentItemSelected(String fragmentName) {
        // As with the trade-name callback, the key is ignored and the sign-in dialog is shown.
        DialogFragment signInDialogFragment = new SignInFragment();
        signInDialogFragment.show(getSupportFragmentManager(), "signInDialogFragment");
    }
}
