/*
 * Hosts three tabs that each swap a different product list into the productListContainer area and
 * highlight a matching marker strip. onCreateView wires each tab label to setTab, collects the
 * three marker views in tab order and then calls setTab(0), so a list is present as soon as the
 * view exists. setTab replaces the child fragment and then repaints the markers, so it relies on
 * selectedViews already being filled before its first call.
 */
package com.bs23.medicine.incepta;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bs23.medicine.incepta.lib.OnSwipeTouchListener;

import java.util.ArrayList;
import java.util.List;

public class ProductBrowseFragment extends Fragment {
    private TextView tab1;
    private TextView tab2;
    private TextView tab3;

    /**
     * Marker strips in tab order; position i in this list must match the number setTab uses for
     * tab i, because changeSelectedTabMarker finds the marker by position.
     */
    private List<View> selectedViews;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.activity_browse_product, container,false);

        tab1 = (TextView) rootView.findViewById(R.id.tabTradeNameTextView);
        tab2 = (TextView) rootView.findViewById(R.id.tabGenericNameTextView);
        tab3 = (TextView) rootView.findViewById(R.id.tabGroupNameTextView);

        View selectedView1 = rootView.findViewById(R.id.selectedView1);
        View selectedView2 = rootView.findViewById(R.id.selectedView2);
        View selectedView3 = rootView.findViewById(R.id.selectedView3);

        selectedViews = new ArrayList<View>();
        selectedViews.add(selectedView1);
        selectedViews.add(selectedView2);
        selectedViews.add(selectedView3);


        // Only a left swipe is handled, and it just logs; other swipes get whatever the listener
        // does by default.
        rootView.setOnTouchListener(new OnSwipeTouchListener(getActivity().getApplicationContext()) {
            public void onSwipeLeft() {
                Log.d("gesture", "left");
            }
        });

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


        // No arguments are read, so the first tab is always shown initially
        Bundle bundle = null;
        int tab = 0;
        if (null != bundle) {
            tab = bundle.getInt("tab", 0);
            setTab(tab);
        } else {
            setTab(0);
        }






        return rootView;
    }

    /**
     * Maps 0, 1 and 2 to the trade-name, generic-name and therapeutic-group lists; any other value
     * also gets the group list. Each call builds a new fragment, so tapping the tab already shown
     * reloads its list.
     */
    private void setTab(int tab) {
        Fragment fragment = null;
        FragmentManager fragmentManager = getChildFragmentManager();
        switch (tab) {
            case 0:
                fragment = new ProductListByTradeNameFragment();
                break;
            case 1:
                fragment = new ProductListByGenericNameFragment();
                break;
            case 2:
                fragment = new ProductListByTherapeuticGroupNameFragment();
                break;

            default:
                fragment = new ProductListByTherapeuticGroupNameFragment();
                break;
        }

        if (fragment != null) {
            // The child fragment manager keeps the list inside this fragment, so it goes away with
            // it; replace drops whichever list was shown before.
            fragmentManager.beginTransaction()
                    .replace(R.id.productListContainer, fragment)
                    .commit();
            changeSelectedTabMarker(tab);
        }

    }

    /**
     * Paints the marker at position indice white and every other one the fixed unselected colour;
     * for setTab(1) that gives unselected, white, unselected. With a value outside 0 to 2, no
     * marker turns white.
     */
    private void changeSelectedTabMarker(int indice) {
        int index = 0;
        for (View view : selectedViews) {
            if(index==indice){
                view.setBackgroundColor(Color.WHITE);
            } else {
                view.setBackgroundColor(Color.parseColor("#204081"));
            }
            index++;
        }
    }
}
