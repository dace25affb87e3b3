/*
 * Builds the therapeutic group list from the local database. A tap opens that group's products,
 * and the search box is wired to the adapter's filter. The adapter field is what the search box's
 * TextWatcher calls on each edit. The adapter and the click listener share one List, which the
 * listener reads by position.
 */
package com.bs23.medicine.incepta;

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

import com.bs23.medicine.incepta.adapters.TherapeuticGroupListAdapter;
import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.models.Therapeutic;

import java.util.List;

/**
 * Lists the therapeutic groups. Tapping a group opens its products in
 * ProductListByTherapeuticGroupActivity, and the search box filters the groups.
 */
public class ProductListByTherapeuticGroupNameFragment extends Fragment {

    private TherapeuticGroupListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_product_list, container, false);

        // A new handler is made each time the view is created, and the groups are read only here,
        // so later changes show only when the view is rebuilt.
        DatabaseHandler db = new DatabaseHandler(getActivity().getApplicationContext());
        // The adapter filters this same list in place, so a row position indexes it.
        final List<Therapeutic> therapeutics = db.getTherapuetcGroups();

        ListView groupListView = (ListView) rootView.findViewById(R.id.productListListView);
        adapter = new TherapeuticGroupListAdapter(getActivity().getApplicationContext(), therapeutics);
        groupListView.setAdapter(adapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View listItemView, int listItemPosition, long l) {
                Intent i = new Intent(getActivity(), ProductListByTherapeuticGroupActivity.class);
                // Both extras come from the same tapped row. The receiving activity takes these
                // two keys, as AccountTest does with group 1, "Analgesic".
                i.putExtra("therapeutic_group_id", therapeutics.get(listItemPosition).therapeutic_group_id);
                i.putExtra("therapeutic_group_name", therapeutics.get(listItemPosition).therapeutic_group_name);
                startActivity(i);
            }
        });

        // Groups carry no favorites, so the sign-in bar has nothing to offer here.
        rootView.findViewById(R.id.productListVerticalLine1).setVisibility(View.GONE);

        //Search box
        EditText searchBoxEditText = (EditText) rootView.findViewById(R.id.searxhBoxEditText);
        // onTextChanged fires on every edit, so each keystroke filters again: typing "pa" calls
        // filterByTrade("p") and then filterByTrade("pa"). Clearing the box passes an empty
        // string.
        searchBoxEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                adapter.filterByTrade(str.toString());
            }

            // beforeTextChanged and afterTextChanged exist only because TextWatcher requires them,
            // and they do nothing here.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return rootView;
    }
}
