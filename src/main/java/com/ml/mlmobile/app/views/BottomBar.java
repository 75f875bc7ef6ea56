/*
 * Bottom navigation bar with four tabs: news, team, standing and market. The attributes
 * constructor inflates the bar, builds the tabs and registers itself as click listener of each
 * one. A click marks that tab selected and then passes its view id to the OnTabSelectListener, if
 * one is set. selectTabWithId changes the selection without notifying the listener.
 */
package com.ml.mlmobile.app.views;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ml.mlmobile.R;

public class BottomBar extends Toolbar implements View.OnClickListener {

    LinearLayout container;
    OnTabSelectListener listener;

    public BottomBar(Context context) {
        super(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.view_bottom_bar, this);

        // The container must be set before update(), which adds the tabs to it.
        container = (LinearLayout) findViewById(R.id.bottom_bar_container);
        update();
    }

    private void update()
    {
        BottomBarItem news = new BottomBarItem(getContext(), getContext().getString(R.string.news), R.drawable.ic_news);
        BottomBarItem team = new BottomBarItem(getContext(), getContext().getString(R.string.team), R.drawable.ic_team);
        BottomBarItem table = new BottomBarItem(getContext(), getContext().getString(R.string.standing), R.drawable.ic_standing);
        BottomBarItem market = new BottomBarItem(getContext(), getContext().getString(R.string.market), R.drawable.ic_economy);
        // These ids are what selectTabWithId compares against and what onTabSelected receives.
        news.setId(R.id.tab_news);
        team.setId(R.id.tab_team);
        table.setId(R.id.tab_standing);
        market.setId(R.id.tab_market);

        // Width 0 with weight 1 gives every tab an equal share, a quarter each for four tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        container.addView(news, params);
        container.addView(team, params);
        container.addView(table, params);
        container.addView(market, params);
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setOnClickListener(this);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the item with this id as selected and the others as not.
     */
    public void selectTabWithId(@IdRes int tabId) {
        // Every child is checked; an id that matches none leaves all tabs unselected.
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setSelected(container.getChildAt(i).getId() == tabId);
        }
    }

    @Override
    public void onClick(View item) {
        // The selection changes before the listener runs, so the listener already sees the new tab
        // selected.
        selectTabWithId(item.getId());
        if (listener != null) {
            listener.onTabSelected(item.getId());
        }
    }
}
