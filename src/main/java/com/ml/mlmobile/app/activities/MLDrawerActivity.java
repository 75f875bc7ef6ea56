/*
 * Base activity that frames one content container with a header bar, a bottom tab bar and a drawer
 * listing the user's communities plus create, join and logout entries. Navigation runs through the
 * NavigationHandler singleton. Its push, pop and clear callbacks call updateDecorViews, which sets
 * the title, tab, bar visibility, back-or-menu icon and drawer header for the new fragment. The
 * current community and the community list start from SettingsHandler and are re-requested on
 * every resume. Both are written back when the list changes or the user picks a community. Drawer
 * items reach their destinations through hashDrawerMenu, which is rebuilt together with the menu.
 */
package com.ml.mlmobile.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.Constants;
import com.ml.mlmobile.app.base.MLFragment;
import com.ml.mlmobile.app.utils.FragNavController;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.app.utils.SettingsHandler;
import com.ml.mlmobile.app.views.HeaderBar;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.base.ManagerligaException;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;
import com.ml.mlmobile.sdk.model.deporte.ComunidadUsuarioBean;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;
import com.ml.mlmobile.sdk.service.ServiceHandler;
import com.ml.mlmobile.sdk.service.ServiceResponseListener;
import com.ml.mlmobile.app.views.BottomBar;
import com.ml.mlmobile.app.views.OnTabSelectListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MLDrawerActivity extends AppCompatActivity implements
        DrawerLayout.DrawerListener,
        ServiceResponseListener<List<ComunidadUsuarioBean>>, HeaderBar.HeaderBarListener {

    HeaderBar headerBar;
    protected FrameLayout contentLayout;
    protected BottomBar bottomBar;
    /**
     * The community entry currently checked in the drawer, or null. Only selecting a community
     * item sets it, and showing the communities screen clears it.
     */
    protected MenuItem menuItemSelected;

    // DrawerSupport
    protected DrawerLayout drawerLayout;
    protected NavigationView navigationView;
    protected View drawerHeader;
    UsuarioBean user;
    /**
     * The current community. It starts from settings and is replaced and saved when a drawer
     * community is chosen. The drawer header and the extras of bottom-bar navigation read it.
     */
    public ComunidadBean comunidadBean;
    /**
     * Never null once onCreate has run, since a missing stored list becomes an empty one.
     */
    List<ComunidadBean> communities;
    /**
     * Set to true the first time a root-level fragment is pushed and never reset; until then
     * bottom-bar taps are ignored.
     */
    boolean appInitiated = false;

    /**
     * Maps each MenuItem of the current drawer build to its destination; setupDrawerContent
     * refills it whenever the menu is rebuilt.
     */
    HashMap<MenuItem, DrawerNavigationItem> hashDrawerMenu = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comunidadBean = SettingsHandler.getActualCommunity(this);
        communities = SettingsHandler.getActualCommunities(this);
        Log.d("ML_DEBUG", "Communities size: " + (communities == null ? "null" : communities.size()) );
        if (communities == null) {
            communities = new ArrayList<>();
        }
        user = SettingsHandler.getActualUser(this);
        Log.d("ML_DEBUG", "User: " + (user != null ? user.getNick() : "null"));

        // inflate requested layout
        setContentView(R.layout.activity_ml_drawer);

        contentLayout = (FrameLayout) findViewById(R.id.content);

        headerBar = (HeaderBar) findViewById(R.id.tool_bar);

        if (headerBar != null) {
            headerBar.setListener(this);
        }

        // notify fragmentNavigationHandler
        NavigationHandler.getInstance().init(getSupportFragmentManager(), R.id.content);
        // Every stack change goes through updateDecorViews, so the decor always reflects the
        // fragment NavigationHandler reports.
        NavigationHandler.getInstance().setNavigationListener(new FragNavController.NavListener() {
            @Override
            public void onFragmentPushed(Fragment f) {
                updateDecorViews(f);

                if (((MLFragment)f).getNavigationLevel() == NavigationHandler.ROOT_LEVEL) {
                    appInitiated = true;
                }
            }

            @Override
            public void onFragmentPopped(Fragment f) {
                updateDecorViews(f);
            }

            @Override
            public void onFragmentCreated(Fragment f) {

            }

            @Override
            public void onStackCleared() {
                // After a clear, the decor follows whatever fragment NavigationHandler now reports
                // as current.
                updateDecorViews(NavigationHandler.getInstance().getCurrentFragment());
            }
        });


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setStatusBarBackground(R.color.primary_dark);
        drawerLayout.setEnabled(true);
        drawerLayout.setDrawerListener(this);

        // Find our drawer view
        navigationView = (NavigationView) findViewById(R.id.nvView);

        // Setup drawer view
        setupDrawerContent();
        // createDrawerHeader also sets the drawerHeader field, which updateDrawerHeader later
        // reads; this local only feeds addHeaderView.
        View drawerHeader = createDrawerHeader();
        navigationView.addHeaderView(drawerHeader);


        // Bottom Bar
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Taps do nothing before the first root fragment, or when the tapped tab already
                // belongs to the current fragment. Otherwise the current community travels as the
                // EXTRA_COMUNIDAD extra.
                if (appInitiated) {
                    if (tabId != NavigationHandler.getInstance().getCurrentFragmentTabId()) {
                        Bundle extras = new Bundle();
                        extras.putSerializable(Constants.EXTRA_COMUNIDAD, comunidadBean);
                        NavigationHandler.getInstance().navigateTo(MLDrawerActivity.this, tabId, extras);
                    }
                }
            }
        });


        // Runs last because the navigation listener registered above calls updateDecorViews, which
        // uses the header bar, bottom bar and drawer header set up before this.
        initApp();
    }

    private void setTitle(String title) {
        headerBar.setHeaderBarTitle(title);
    }

    private void initApp() {
        NavigationHandler.getInstance().initHome();
    }

    /**
     * Runs on every resume, not only at creation, so the community list is re-requested each time
     * the activity comes to the foreground; the result arrives in onResponse or onError.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Lo cargamos las comunidades
        ManagerligaSDK.getInstance().getCommunityService().getCommunities(this, this);
    }

    @Override
    public void onResponse(List<ComunidadUsuarioBean> newCommunities) {

        List<ComunidadBean> l = new ArrayList<>();
        // ComunidadUsuarioBean tiene una relación con ComunidadBean (misma comunidad), debido a esto es
        // posible se produzcan inconsistencias en cuanto a los edits de la comunidad (si la edita el admin)
        // Inicialmente necesitamos la lista de comunidadBean.
        for (ComunidadUsuarioBean comunidadUsuario : newCommunities) {
            // Entries lacking a user-community or a community are dropped, so l can be shorter
            // than the response.
            if (comunidadUsuario != null && comunidadUsuario.getComunidad() != null) {
                l.add(comunidadUsuario.getComunidad());
            }
        }

        // Compares by id set only. Old ids [2,5] with new [5,2] count as unchanged and change
        // nothing; [2,5] with [2,7] replaces the list, saves it, rebuilds the drawer and may leave
        // the current screen.
        if (updatedCommunities(communities, l)) {
            communities = l;
            // l was built as an ArrayList, so this cast holds.
            SettingsHandler.setActualCommunities(this, (ArrayList<ComunidadBean>) l);
            setupDrawerContent();
            // The jump to the communities screen happens only when the current fragment is a
            // non-root MLFragment. At root level, or with any other fragment, only the drawer is
            // rebuilt.
            if (NavigationHandler.getInstance().getCurrentFragment() instanceof MLFragment &&
                    ((MLFragment)NavigationHandler.getInstance().getCurrentFragment()).getNavigationLevel() != NavigationHandler.ROOT_LEVEL) {
                // Le enviamos a la vista de Home (Mis comunidades) para que pueda seleccionar una y se vuelva de nuevo a la
                // pantalla de inicio (modificamos el side menu)
                NavigationHandler.getInstance().navigateTo(this, NavigationHandler.COMMUNITIES, null);
            }
        }

        if (communities.size() == 0) {
        }

    }

    /**
     * On failure the cached list and the drawer stay as they were; only a long toast is shown.
     */
    @Override
    public void onError(ManagerligaException e) {
        // Notificamos al usuario
        Toast.makeText(this, getString(R.string.error_updating_communities), Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true when the two lists hold different community ids. Order does not count, but list
     * size does.
     */
    private boolean updatedCommunities(List<ComunidadBean> oldList, List<ComunidadBean> newList) {
        boolean updated = false;

        // && binds tighter than ||, so this is true when exactly one list is null; two nulls fall
        // to the next branch and give false.
        if (oldList == null && newList != null ||
                oldList != null && newList == null) {
            updated = true;
        }
        else if (oldList == null || newList == null) {
            updated = false;
        }
        else {
            if (oldList.size() != newList.size()) {
                updated = true;
            }
            else {
                // Sorting by id makes the pairwise check order-independent. Both lists are sorted
                // in place, so the caller's lists, including the communities field, come back
                // ordered by id.
                Collections.sort(oldList, new Comparator<ComunidadBean>() {
                    @Override
                    public int compare(ComunidadBean lhs, ComunidadBean rhs) {
                        return lhs.getId().compareTo(rhs.getId());
                    }
                });

                Collections.sort(newList, new Comparator<ComunidadBean>() {
                    @Override
                    public int compare(ComunidadBean lhs, ComunidadBean rhs) {
                        return lhs.getId().compareTo(rhs.getId());
                    }
                });

                for (int i = 0; i < oldList.size(); i ++) {
                    // Comparing longValue checks the numbers themselves; != on two Long objects
                    // would compare references.
                    if (oldList.get(i).getId().longValue() != newList.get(i).getId().longValue()) {
                        updated = true;
                        break;
                    }
                }
            }
        }

        return updated;
    }

    /**
     * In charge of update decor views as bottom bar, headerbar, etc.
     */
    public void updateDecorViews(Fragment f) {

        // Fragments that are not MLFragment leave the title, bars and drawer untouched.
        if (f instanceof MLFragment) {

            setTitle(((MLFragment) f).getTitle());

            // selectamos el tab que le corresponda
            if (((MLFragment) f).getBottomBarId() != -1) {
                // A fragment whose bottom-bar id is -1 skips this, so the bar keeps its previous
                // selection.
                bottomBar.selectTabWithId(((MLFragment) f).getBottomBarId());
            }

            // The bottom bar is hidden at the root level and on the add-news screen and the create
            // and join screens of the drawer.
            if (((MLFragment) f).getNavigationLevel() != NavigationHandler.ROOT_LEVEL &&
                    NavigationHandler.getInstance().getTagIdForFragment(f) != NavigationHandler.CREATE_COMMUNITY &&
                    NavigationHandler.getInstance().getTagIdForFragment(f) != NavigationHandler.JOIN_COMMUNITY &&
                    NavigationHandler.getInstance().getTagIdForFragment(f) != NavigationHandler.NEWS_ADD) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }

            // Only SECOND_LEVEL gets a back arrow; every other level shows the menu icon, which
            // onNavigationIconClicked tests through isMenuEnabled.
            if (((MLFragment) f).getNavigationLevel() == NavigationHandler.SECOND_LEVEL) {
                headerBar.showBackButton();
            } else {
                headerBar.showMenu();
            }

            // Runs on every push, pop and clear, so the header follows both the level and any
            // community just chosen.
            updateDrawerHeader(f);

            // En el caso en el que nos hallamos situado en la vista de comunidades estamos cambiando de comunidad no dentro
            // de una comunidad. Los eventos que desenfoquen la sesión de comunidades conllevarán resetear la
            //comunidad seleccionada.
            if (NavigationHandler.getInstance().getTagIdForFragment(f) == NavigationHandler.COMMUNITIES && menuItemSelected != null) {
                // Clearing menuItemSelected lets selectDrawerItem act again on the same community,
                // since it ignores a tap on the item already selected.
                menuItemSelected.setChecked(false);
                menuItemSelected = null;
            }

        }
    }

    /**
     * At level 0, or with no community, the header is cleared. Sport IDs 1 and 3 pick an icon, and
     * any other ID leaves the icon empty, not the previous community's.
     */
    private void updateDrawerHeader(Fragment f) {
        // This reads the base class field that selectDrawerItem updates; subclasses that declare
        // their own comunidadBean do not affect it.
        if (((MLFragment) f).getNavigationLevel() != NavigationHandler.ROOT_LEVEL && comunidadBean != null) {
            ((TextView) drawerHeader.findViewById(R.id.com_name)).setText("" + comunidadBean.getNombre());
            ((ImageView) drawerHeader.findViewById(R.id.com_icon)).setImageDrawable(null);

            if (comunidadBean.getTipoDeporte() != null) {
                if (comunidadBean.getTipoDeporte().getId().equals(1L)) {
                    ((ImageView) drawerHeader.findViewById(R.id.com_icon)).setImageResource(R.drawable.lfp_transparent);
                }

                if (comunidadBean.getTipoDeporte().getId().equals(3L)) {
                    ((ImageView) drawerHeader.findViewById(R.id.com_icon)).setImageResource(R.drawable.champions_transparent);
                }
            }
        } else {
            ((TextView) drawerHeader.findViewById(R.id.com_name)).setText("");
            ((ImageView) drawerHeader.findViewById(R.id.com_icon)).setImageDrawable(null);
        }
    }

    /**
     * Also stores the inflated view in the drawerHeader field. A click closes the drawer and goes
     * to the communities with the transition animation turned off.
     */
    private View createDrawerHeader() {
        // Inflated against navigationView for layout parameters but not attached; onCreate
        // attaches it with addHeaderView.
        drawerHeader = getLayoutInflater().inflate(R.layout.drawer_header, navigationView, false);
        ((TextView) drawerHeader.findViewById(R.id.username)).setText(user.getNick());

        // Unlike updateDrawerHeader, this shows the stored community without looking at the
        // navigation level.
        if (comunidadBean != null) {
            ((TextView) drawerHeader.findViewById(R.id.com_name)).setText("" + comunidadBean.getNombre());

            if (comunidadBean.getTipoDeporte() != null) {
                if (comunidadBean.getTipoDeporte().getId().equals(1L)) {
                    ((ImageView) drawerHeader.findViewById(R.id.com_icon)).setImageResource(R.drawable.lfp_transparent);
                }

                if (comunidadBean.getTipoDeporte().getId().equals(3L)) {
                    ((ImageView) drawerHeader.findViewById(R.id.com_icon)).setImageResource(R.drawable.champions_transparent);
                }
            }
        } else {
            ((TextView) drawerHeader.findViewById(R.id.com_name)).setText("");
            ((ImageView) drawerHeader.findViewById(R.id.com_icon)).setImageDrawable(null);
        }

        drawerHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                Bundle extra = new Bundle();
                extra.putBoolean(Constants.ANIMATION_TRANSITION, false);
                NavigationHandler.getInstance().navigateTo(MLDrawerActivity.this, NavigationHandler.COMMUNITIES, extra);
            }
        });
        return drawerHeader;
    }

    /**
     * Called from onCreate and again from onResponse when the list changed. Each call creates new
     * MenuItem objects, so an item kept from an earlier build is no longer a key in
     * hashDrawerMenu.
     */
    private void setupDrawerContent() {
        // Starting from empty keeps the menu and the map in step: each entry added below gets
        // exactly one map entry.
        clearDrawerMenu();

        // Communities go under one titled submenu, in the current order of the communities list.
        SubMenu sub = navigationView.getMenu().addSubMenu(getString(R.string.communities));
        if (communities != null) {
            for (ComunidadBean c : communities) {
                MenuItem item = sub.add(c.getNombre());
                // Sport IDs 1 and 3 set an icon; an entry with any other ID has none.
                if (c.getTipoDeporte().getId().equals(1L)) {
                    item.setIcon(R.drawable.lfp_transparent);
                }
                if (c.getTipoDeporte().getId().equals(3L)) {
                    item.setIcon(R.drawable.champions_transparent);
                }
                // Community entries go to the news with the bean as their extra, flagged as a
                // community change.
                hashDrawerMenu.put(item, new DrawerNavigationItem(NavigationHandler.NEWS, Constants.EXTRA_COMUNIDAD, c));
            }
        }

        MenuItem item;
        // Create and join share group 1 and have no item ID. The map tells them apart by MenuItem.
        item = navigationView.getMenu().add(1, Menu.NONE, Menu.NONE, R.string.create_community);
        item.setIcon(R.drawable.plus_circle);
        hashDrawerMenu.put(item, new DrawerNavigationItem(NavigationHandler.CREATE_COMMUNITY));

        item = navigationView.getMenu().add(1, Menu.NONE, Menu.NONE, R.string.join_community);
        item.setIcon(R.drawable.ic_join);
        hashDrawerMenu.put(item, new DrawerNavigationItem(NavigationHandler.JOIN_COMMUNITY));

        // Log out option
        item = navigationView.getMenu().add(getString(R.string.action_logout));
        item.setIcon(R.drawable.ic_logout);
        hashDrawerMenu.put(item, new DrawerNavigationItem(NavigationHandler.LOGOUT));

        // Setup drawer view
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The listener returns true, which tells NavigationView to show the item as
                // selected; community check marks are handled in selectDrawerItem.
                selectDrawerItem(menuItem);
                return true;
            }
        });

        // Forces the menu list to redraw after items were added to the rebuilt menu.
        updateDrawerUI();
    }

    /**
     * Empties the visible menu and the item map together, so no stale item keeps a destination.
     */
    private void clearDrawerMenu() {
        navigationView.getMenu().clear();
        hashDrawerMenu.clear();

        updateDrawerUI();
    }

    public void selectDrawerItem(MenuItem menuItem) {
        // A tap on the item already selected is ignored, and the drawer stays open.
        if (menuItemSelected == null || menuItemSelected != menuItem) {
            drawerLayout.closeDrawers();

            // Items missing from the map only close the drawer.
            if (hashDrawerMenu.containsKey(menuItem)) {

                DrawerNavigationItem navigationItem = hashDrawerMenu.get(menuItem);
                // Change community? Set it as actual
                if (navigationItem.isCommunity()) {
                    // The bean comes from the item's own Bundle, the same Bundle then passed to
                    // navigateTo with the change-community flag set to true.
                    comunidadBean = (ComunidadBean) navigationItem.getExtras().getSerializable(Constants.EXTRA_COMUNIDAD);
                    SettingsHandler.setActualCommunity(MLDrawerActivity.this, comunidadBean);
                    if (menuItemSelected != null) {
                        menuItemSelected.setChecked(false);
                    }
                    menuItem.setChecked(true);
                    menuItemSelected = menuItem;
                }

                // Create, join and logout items were built without extras, so they navigate with a
                // null Bundle.
                NavigationHandler.getInstance().navigateTo(this, navigationItem.getDestinationId(), navigationItem.getExtras());
            }
        }
    }

    /**
     * The base class returns 0; the drawer subclasses return the id of their own market menu
     * entry.
     */
    protected int getMenuItemId() {
        return 0;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        ServiceHandler.cancelTasks(this.toString());
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then pops the navigation stack, and only when nothing
        // can be popped falls through to the default handling.
        if (!closeDrawer()) {
            if (NavigationHandler.getInstance().canNavigateBack()) {
                NavigationHandler.getInstance().navigateBack();
            }
            else {
                // Super onBackPressed es el que cierra la activity
                super.onBackPressed();
            }
        }
    }

    /**
     * Returns true only when the drawer was open and this call closed it, letting callers treat
     * the event as used.
     */
    public boolean closeDrawer() {
        boolean closed = false;
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
            closed = true;
        }
        return closed;
    }

    @Override
    public void onNavigationIconClicked() {
        // In menu mode the icon opens the drawer, or closes it if open; in any other mode it
        // behaves like the back key.
        if (headerBar.isMenuEnabled()) {
            // Revisamos que el drawer esté cerrado
            if (!closeDrawer()) {
                drawerLayout.openDrawer(navigationView);
            }

        } else {
            // If it is other button (back, settings, etc.)
            onBackPressed();
        }
    }

    /**
     * A plain FragmentManager replace on the same container NavigationHandler was given;
     * subclasses call it at the end of their onCreate, after super.onCreate has started
     * NavigationHandler.
     */
    public void setMainContent(Fragment f) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, f).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    // Refreshes the menu list shown inside the navigation view
    private void updateDrawerUI() {
        int childCount = navigationView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = navigationView.getChildAt(i);
            if (child != null && child instanceof ListView) {
                ListView menuView = (ListView) child;
                // The casts expect the list's adapter to be a HeaderViewListAdapter that wraps a
                // BaseAdapter; notifying the inner adapter makes the list redraw its rows. With no
                // ListView child nothing happens.
                HeaderViewListAdapter adapter = (HeaderViewListAdapter) menuView.getAdapter();
                BaseAdapter wrapped = (BaseAdapter) adapter.getWrappedAdapter();
                wrapped.notifyDataSetChanged();
            }
        }
    }

    /**
     * Destination of one drawer entry: a NavigationHandler id, an optional extras Bundle and
     * whether choosing it switches the current community.
     */
    class DrawerNavigationItem {
        private int destinationId;
        private boolean community;
        Bundle extras;

        /**
         * No extras: getExtras returns null and the entry is not a community.
         */
        public DrawerNavigationItem(int destinationId) {
            this.destinationId = destinationId;
            this.community = false;
        }

        /**
         * Stores an int extra with the change-community flag false; the entry does not count as a
         * community.
         */
        public DrawerNavigationItem(int destinationId, String extraLabel, int extra) {
            this.destinationId = destinationId;
            this.community = false;

            this.extras = new Bundle();
            this.extras.putInt(extraLabel, extra);
            this.extras.putBoolean(Constants.EXTRA_CHANGE_COMMUNITY, false);
        }

        /**
         * Only this constructor marks an entry as a community, whatever the key, and it sets the
         * change-community flag to true.
         */
        public DrawerNavigationItem(int destinationId, String extraLabel, Serializable extra) {
            this.destinationId = destinationId;
            this.community = true;

            this.extras = new Bundle();
            this.extras.putSerializable(extraLabel, extra);
            this.extras.putBoolean(Constants.EXTRA_CHANGE_COMMUNITY, true);
        }

        public int getDestinationId() {
            return destinationId;
        }

        public Bundle getExtras() {
            return extras;
        }

        public boolean isCommunity() {
            return community;
        }
    }
}
