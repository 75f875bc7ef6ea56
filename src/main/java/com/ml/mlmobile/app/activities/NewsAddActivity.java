/*
 * Hosts the add-news form for the community stored in settings. It adds an up arrow and an options
 * menu whose add action calls the fragment's addNews.
 */
package com.ml.mlmobile.app.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.news.NewsAddFragment;
import com.ml.mlmobile.app.utils.SettingsHandler;

public class NewsAddActivity extends MLActivity {

    /**
     * Kept so the menu handler reaches the same fragment instance onCreate put on screen.
     */
    NewsAddFragment fragment;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fragment = NewsAddFragment.getInstance(SettingsHandler.getActualCommunity(this));
        setMainContent(fragment);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_news, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = true;
        // Only the add action is handled here and reports true; any other item goes to the
        // superclass, and its result is returned.
        switch (item.getItemId()) {
            case R.id.action_add_news:
                fragment.addNews();
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;

        }

        return success;
    }
}
