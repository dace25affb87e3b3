/*
 * Starts MainActivity and checks it shows HomeFragment under the "Incepta" title, one drawer row
 * for each entry of nav_drawer_items, and "Sign In" on row 0, since each test begins signed out.
 */
package com.bs23.medicine.incepta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsHomeAndTheDrawerRows() {
        MainActivity main = startMain();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals("Incepta", main.getSupportActionBar().getTitle());
        ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
        String[] rows = main.getResources().getStringArray(R.array.nav_drawer_items);
        assertEquals(rows.length, drawer.getAdapter().getCount());
        assertEquals("Sign In", ((android.widget.TextView) rowView(drawer, 0)
                .findViewById(R.id.navDrawerTitleTextView)).getText().toString());
    }
}
