/*
 * Picks one of two community screens. Any Intent extras open SearchCommunityFragment with the
 * search-filter extra. With no extras it opens NewCommunityFragment.
 */
package com.ml.mlmobile.app.activities;

import android.os.Bundle;

import com.ml.mlmobile.app.Constants;
import com.ml.mlmobile.app.community.NewCommunityFragment;
import com.ml.mlmobile.app.community.SearchCommunityFragment;

public class CommunityActivity extends MLActivity {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().getExtras() != null) {
            // Any extras at all choose search, even without the filter key; the filter then falls
            // back to "".
            String searchFilter = getIntent().getExtras().getString(Constants.EXTRA_SEARCH_FILTER, "");
            SearchCommunityFragment fragment = SearchCommunityFragment.newInstance(searchFilter);
            setMainContent(fragment);
        } else {
            NewCommunityFragment fragment = NewCommunityFragment.newInstance();
            setMainContent(fragment);
        }
    }

}
