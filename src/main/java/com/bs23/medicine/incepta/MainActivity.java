/*
 * Hosts a navigation drawer beside one content container and swaps the container's fragment
 * through displayView, which takes an integer index from drawer taps, fragment callbacks, startup
 * and resume. Login state lives in DatabaseHandler, and loggedIn(), run inside initNavDrawer,
 * copies it into Global.login and Global.userId. The drawer is therefore rebuilt after sign-in,
 * logout, profile edits and whenever Global.loginStatusChanged is set. Screens that need a
 * signed-in user show SignInFragment as a dialog instead. setTitle records mTitle, which the
 * drawer toggle restores when the drawer closes, and onBackPressed closes the drawer, leaves from
 * home, or returns to home.
 */
package com.bs23.medicine.incepta;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bs23.medicine.incepta.adapters.NavDrawerListAdapter;
import com.bs23.medicine.incepta.dataaccess.DatabaseHandler;
import com.bs23.medicine.incepta.lib.Global;
import com.bs23.medicine.incepta.models.NavDrawerItem;
import com.bs23.medicine.incepta.models.User;

import java.util.ArrayList;

/**
 * Receives string keys from five fragment types. Each callback maps its key to a displayView index
 * or builds its own transaction, and ignores keys it does not match.
 */
public class MainActivity extends ActionBarActivity implements
        HomeFragment.HomeFragmentCallbacks,
        SignInFragment.SignInFragmentCallbacks,
        SubscribeFragment.SignUpFragmentCallbacks,
        EditProfileFragment.EditProfileFragmentCallbacks,
        SubscribeConfirmedFragment.ConfirmSubscribeFragmentCallbacks{

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * mDrawerTitle is the activity title captured at drawer setup and is shown while the drawer is
     * open. mTitle holds the current screen title, shown again when the drawer closes.
     */
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private String[] navMenuTitles;
    private TypedArray navMenuIcons;

    /**
     * Rebuilt from scratch on every initNavDrawer call, so the name row and Logout row follow the
     * current login state.
     */
    private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;

    private boolean back_button_disabled = false;
    protected boolean _app_started;
    private boolean _sign_up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Must run before displayView, which uses mDrawerList, mDrawerLayout and navMenuTitles.
        initNavDrawer();

        Bundle extras = getIntent().getExtras();

        // When the launching intent carries any extras, only subscription equal to "confirm" picks
        // a screen, the confirmation fragment at index 11; other extras add no fragment here.
        if (extras != null) {
            String subscriptionConfirm = extras.getString("subscription");
            if("confirm".equals(subscriptionConfirm)){
                displayView(11);
            }
        } else {
            // With no extras, home is added only on a fresh start; after recreation the
            // FragmentManager restores the fragment that was showing.
            if (savedInstanceState == null) {
                displayView(1); //displaying home fragment
            }
        }
    }
    /**
     * Reads titles and icons from resources, fills navDrawerItems, adjusts them for a signed-in
     * user, and installs a new adapter and ActionBarDrawerToggle. Calling it again replaces all of
     * these, which is how the drawer follows login changes.
     */
    private void initNavDrawer() {
        mTitle = mDrawerTitle = getTitle();

        // load slide menu items
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);

        // nav drawer icons from resources
        navMenuIcons = getResources()
                .obtainTypedArray(R.array.nav_drawer_icons);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        navDrawerItems = new ArrayList<NavDrawerItem>();

        // index advances with each title, so icon i pairs with title i; getResourceId yields -1
        // when the icon array defines no resource at that position.
        int index = 0;
        for(String slideMenuItem:navMenuTitles){
            navDrawerItems.add(new NavDrawerItem(slideMenuItem, navMenuIcons.getResourceId(index++, -1)));
        }

        // When signed in, row 0 shows the stored full name, and a Logout row is appended at the
        // position equal to the number of resource titles.
        if(loggedIn()){
            navDrawerItems.get(0).setTitle(getUserName());
            navDrawerItems.add(new NavDrawerItem("Logout", R.drawable.logout));
        }

        // Recycle the typed array
        navMenuIcons.recycle();
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // action bar app icon acts as the drawer toggle button
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer,
                R.string.app_name,
                R.string.app_name
        ) {
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
            }

            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
    }

    /**
     * Called only after loggedIn found a session, so a stored user is expected.
     */
    private String getUserName(){
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        User aUser = db.getUser();
        return aUser.full_name;
    }
    private int getStoredUserId(){
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        User aUser = db.getUser();
        return aUser.user_id;
    }

    /**
     * Returns db.isLoggedIn(), and on true also sets Global.login and Global.userId. On false it
     * leaves Global.login unchanged, so logout must clear that flag itself, as displayView index 6
     * does.
     */
    private boolean loggedIn(){
        boolean result = true;

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());

        if(db.isLoggedIn()){
            Global.login = true;
            Global.userId = getStoredUserId();
        }else{
            result = false;
        }
        return result;
    }
    /**
     * Slide menu item click listener
     * */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // display view for selected nav drawer item
            displayView(position);
        }
    }

    /**
     * Indexes 0-6 match drawer rows. 10-12 are reached only from callbacks, and any other value,
     * such as 8, falls to default. The index string becomes both the fragment tag and the
     * back-stack name; onBackPressed tells home by the fragment's class, not by its tag.
     */
    private void displayView(int position) {
        // update the main content by replacing fragments
        Fragment fragment = null;

        FragmentManager fm = getSupportFragmentManager();

        switch (position) {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack entry
            // before the splash is added.
            case -1:
                fragment = new SplashScreenFragment();
                fm.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case 0:
                // When signed out, the sign-in dialog is shown and fragment stays null, so no
                // replace happens and the error log below is written. Cases 2 to 4 use the same
                // gate.
                if (!Global.login) {
                    DialogFragment signInDialogFragment = new SignInFragment();
                    signInDialogFragment.show(fm, "signInDialogFragment");
                } else {
                    fragment = new UserProfileFragment();
                    mDrawerList.setItemChecked(position, true);
                    mDrawerList.setSelection(position);
                    setTitle("Profile");
                }
                break;
            case 1:
                fragment = new HomeFragment();
                mDrawerList.setItemChecked(position, true);
                mDrawerList.setSelection(position);
                setTitle("Incepta");
                break;
            case 2:
                if (!Global.login) {
                    DialogFragment signInDialogFragment = new SignInFragment();
                    signInDialogFragment.show(fm, "signInDialogFragment");
                } else {
                    fragment = new FavoriteFragment();
                    mDrawerList.setItemChecked(position, true);
                    mDrawerList.setSelection(position);
                    setTitle(navMenuTitles[position]);
                }
                break;
            case 3:
                if (!Global.login) {
                    DialogFragment signInDialogFragment = new SignInFragment();
                    signInDialogFragment.show(fm, "signInDialogFragment");
                } else {
                    fragment = new NotificationFragment();
                    mDrawerList.setItemChecked(position, true);
                    mDrawerList.setSelection(position);
                    setTitle(navMenuTitles[position]);
                }
                break;
            case 4:
                if (!Global.login) {
                    DialogFragment signInDialogFragment = new SignInFragment();
                    signInDialogFragment.show(fm, "signInDialogFragment");
                } else {
                    fragment = new EditProfileFragment();
                    mDrawerList.setItemChecked(position, true);
                    mDrawerList.setSelection(position);
                    setTitle(navMenuTitles[position]);
                }
                break;
            case 5:
                fragment = new AboutFragment();
                mDrawerList.setItemChecked(position, true);
                mDrawerList.setSelection(position);
                setTitle(navMenuTitles[position]);
                break;
            case 6:
                // Order matters here. The database session is cleared and Global.login reset
                // before initNavDrawer runs, because loggedIn never sets the flag back to false.
                // The rebuilt drawer then drops the name and the Logout row.
                DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                db.logout();
                Global.login = false;
                initNavDrawer();
                fragment = new HomeFragment();
                setTitle("Incepta");
                break;

            // 10 comes from onSignInFragmentItemSelected, and 11 from onSignUpFragmentItemSelected
            // or the confirm intent extra.
            case 10:
                fragment = new SubscribeFragment();
                mDrawerList.setItemChecked(position, true);
                mDrawerList.setSelection(position);
                setTitle("Subscribe");
                break;
            case 11:
                fragment = new SubscribeConfirmedFragment();
                mDrawerList.setItemChecked(position, true);
                mDrawerList.setSelection(position);
                setTitle("Subscription Confirmed");
                break;
            case 12:
                fragment = new SyncingFragment();
                mDrawerList.setItemChecked(position, true);
                mDrawerList.setSelection(position);
                setTitle("Syncing");
                break;

            // Unlike case 1, home shown this way leaves the drawer's checked row untouched.
            default:
                fragment = new HomeFragment();
                setTitle("Incepta");
                break;
        }

        // For example, displayView(2) while signed in commits a FavoriteFragment under tag and
        // back-stack name "2". onBackPressed replaces content rather than popping these entries.
        if (fragment != null) {


            // The tag equals the index, so home gets tag "1", "6" or "8" depending on the caller.
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.container, fragment, String.valueOf(position)).addToBackStack(String.valueOf(position))
                    .commit();

        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }

        // Runs on every path, including the sign-in dialog path, so a drawer tap always closes the
        // drawer.
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Hides the keyboard attached to the window of whichever view currently has focus.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

    }


    @Override
    public void onBackPressed() {
        // The drawer check comes first, so pressing back with the drawer open over home closes the
        // drawer instead of leaving.
        if(!back_button_disabled){
            // Home is recognised by the fragment the container shows, whatever tag it was added
            // under.
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {//if the navigation drawer is opened
                mDrawerLayout.closeDrawer(mDrawerList); //close it
            } else if (currentFragment instanceof HomeFragment && currentFragment.isVisible()) {
                // Finishes the activity outright instead of popping the back-stack entries that
                // displayView added.
                finish();
            } else { //else display home fragment
                // Any other screen is replaced by a new home fragment under tag "1" with a slide
                // animation. This adds a back-stack entry rather than removing one, so repeated
                // back presses go home and then exit, never walking back through earlier screens.
                Fragment fragment = new HomeFragment();
                setTitle("Incepta");
                if (fragment != null) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    fragmentManager
                            .beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                            .replace(R.id.container, fragment, String.valueOf(1)).addToBackStack("about")
                            .commit();

                    // Row 1 is the home row in displayView, so it is checked again to match.
                    mDrawerList.setItemChecked(1, true);
                    mDrawerList.setSelection(1);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle is asked first, so the home icon opens and closes the drawer before menu ids
        // are matched.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Also finishes this activity, removing it from the task.
                Intent settingsIntent = new Intent(this, WebDataSyncActivity.class);
                startActivity(settingsIntent);
                finish();
                break;
            case R.id.action_search_product:
                Intent searchProductIntent = new Intent(getApplicationContext(), ProductBrowseActivity.class);
                // Tab 3 makes ProductBrowseActivity show its search fragment, which none of its
                // tab labels select.
                searchProductIntent.putExtra("tab", 3);
                startActivity(searchProductIntent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Overridden so every screen change also updates mTitle, which onDrawerClosed restores.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        // Syncing the toggle state after onRestoreInstanceState has
        // occurred.
        mDrawerToggle.syncState();
    }

    //Listener for navigation drawer toggle
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onHomeFragmentItemSelected(String fragmentName) {
        Fragment fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (fragmentName.equals("subscribe")) {
            fragment = new SubscribeFragment();

            setTitle("Subscribe");

            if (fragment != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.container, fragment, "").addToBackStack("subscribe")
                        .commit();
                // Checks position 10, the index displayView uses for subscribe, so both routes
                // leave the same drawer state.
                mDrawerList.setItemChecked(10, true);
                mDrawerList.setSelection(10);
            }
        }else if(fragmentName.equals("about")){
            fragment = new AboutFragment();
            setTitle("About");
            if (fragment != null) {

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)

                        .replace(R.id.container, fragment, "").addToBackStack("about")
                        .commit();
                mDrawerList.setItemChecked(5, true);
                mDrawerList.setSelection(5);
            }
        } else if(fragmentName.equals("notification")){
            // Same login gate as displayView case 3. When signed out, only the dialog appears, and
            // the title and content stay as they were.
            if (!Global.login) {
                DialogFragment signInDialogFragment = new SignInFragment();
                signInDialogFragment.show(fragmentManager, "signInDialogFragment");
            } else {
                fragment = new NotificationFragment();
                setTitle("Notifications");
                if (fragment != null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)

                            .replace(R.id.container, fragment, "").addToBackStack("notification")
                            .commit();
                    mDrawerList.setItemChecked(3, true);
                    mDrawerList.setSelection(3);
                }
            }
        }else if(fragmentName.equals("signin")){
            displayView(0);
        }
    }

    @Override
    public void onSignInFragmentItemSelected(String fragmentName) {
        // For "home", initNavDrawer runs first so loggedIn copies the new session into Global and
        // the drawer shows the name. Index 8 then falls to the default home case.
        if(fragmentName.equals("subscribe")){
            displayView(10);
        }else if(fragmentName.equals("home")){
            initNavDrawer();
            displayView(8);
        }
    }

    @Override
    public void onSignUpFragmentItemSelected(String fragmentName) {
        // Only signUpConfirmed is handled; it opens the confirmation screen at index 11.
        if (fragmentName.equals("signUpConfirmed")){
            displayView(11);
        }
    }

    @Override
    public void onEditProfileFragmentItemSelected(String fragmentName) {
        // Rebuilds the drawer so row 0 shows the edited full name; the content is left as it is.
        if(fragmentName.equals("refreshNavDrawer")){
            initNavDrawer();
        }
    }

    @Override
    public void onConfirmSubscribeItemSelected(String fragmentName) {
        // Same sequence as the sign-in "home" key: refresh the login state and drawer, then show
        // home.
        if(fragmentName.equals("home")){
            initNavDrawer();
            displayView(8);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing in this activity sets this flag. It is cleared after the rebuild, so each change
        // refreshes the drawer and shows home once.
        if(Global.loginStatusChanged){
            initNavDrawer();
            displayView(1);
            Global.loginStatusChanged = false;
        }

    }
}
