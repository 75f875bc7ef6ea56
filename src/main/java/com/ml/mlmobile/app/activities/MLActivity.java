/*
 * Base activity that inflates a layout with a header bar and a content container. Subclasses must
 * call super.onCreate first so that toolbar is set, then fill the container with setMainContent.
 */
package com.ml.mlmobile.app.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.views.HeaderBar;

/**
 * Base activity without drawer: a header bar over the content area that setMainContent fills.
 */
public class MLActivity extends AppCompatActivity {

    /**
     * Null until onCreate has run; it is taken from the layout's tool_bar view.
     */
    protected HeaderBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ml);
        toolbar = (HeaderBar) findViewById(R.id.tool_bar);
    }

    public void setMainContent(Fragment f) {
        // replace drops whatever fragment the container held. commit schedules the transaction
        // rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, f).commit();
    }
}
