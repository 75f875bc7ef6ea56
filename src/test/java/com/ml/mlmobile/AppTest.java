package com.ml.mlmobile;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;

import com.ml.mlmobile.app.activities.MLDrawerActivity;
import com.ml.mlmobile.app.utils.SettingsHandler;
import com.ml.mlmobile.sdk.ManagerligaSDK;
import com.ml.mlmobile.sdk.model.usuario.UsuarioBean;

import leagueserver.LeagueServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against a stand-in league server of its own, started on a free
 * port of this machine before the application (which initialises the SDK) is created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static LeagueServer server;

    @BeforeClass
    public static void startServer() {
        server = LeagueServer.start();
        System.setProperty("ml.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Signs in and stores the user, as the login screen does.
     */
    protected static String signIn(String mail, String password) {
        Answer<String> token = new Answer<String>();
        ManagerligaSDK.getInstance().getLoginService().signin(RuntimeEnvironment.getApplication(), mail, password, token);
        token.await();
        Answer<UsuarioBean> user = new Answer<UsuarioBean>();
        ManagerligaSDK.getInstance().getLoginService().getUser(RuntimeEnvironment.getApplication(), mail, user);
        SettingsHandler.setActualUser(RuntimeEnvironment.getApplication(), user.await().value);
        return token.value;
    }

    /**
     * Opens the drawer activity on home and waits until the drawer lists the user's communities.
     */
    protected static MLDrawerActivity openHome() {
        MLDrawerActivity activity = Robolectric.buildActivity(MLDrawerActivity.class, new Intent()).setup().get();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nvView)).getMenu();
        Answer.idleUntil(() -> menu.size() > 0 && menu.getItem(0).getSubMenu().size() > 0);
        return activity;
    }

    /**
     * The drawer entry with this title, or null.
     */
    protected static MenuItem drawerItem(MLDrawerActivity activity, String title) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nvView)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                return item;
            }
            if (item.hasSubMenu()) {
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    if (title.contentEquals(item.getSubMenu().getItem(j).getTitle())) {
                        return item.getSubMenu().getItem(j);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Chooses a community in the drawer, as the user does.
     */
    protected static void chooseCommunity(MLDrawerActivity activity, String name) {
        MenuItem item = drawerItem(activity, name);
        assertTrue(name + " is in the drawer", item != null);
        activity.selectDrawerItem(item);
    }
}
