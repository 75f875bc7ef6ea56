package com.ml.mlmobile.app.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.ml.mlmobile.app.utils.SizeUtils;

/**
 * Row of tabs over a ViewPager, one TextView per page. The SlidingTabStrip it holds lays the tabs
 * out, draws the indicator under the selected one and colours the titles as the pager moves.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Colours of the indicator and of the divider for each tab position.
     */
    public interface TabColorizer {

        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final SlidingTabStrip mTabStrip;
    private ViewPager mViewPager;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip is stretched to the row's width when the tabs need less.
        setFillViewport(true);

        mTabStrip = new SlidingTabStrip(context);
        // The indicator takes R.color.tab_selector instead of the unselected text colour.
        mTabStrip.setSelectorColor();
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds one tab per page of the pager's adapter, titled by getPageTitle, and follows the
     * pager from then on. The adapter must be set before this call.
     */
    public void setViewPager(ViewPager viewPager) {
        mTabStrip.clear();
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new InternalViewPagerListener());

        final PagerAdapter adapter = viewPager.getAdapter();
        final int padding = SizeUtils.getDpSizeInPixels(getContext(), 12);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addTabView(tab);
        }

        // Colours the titles for the page shown now; the strip needs at least one tab for this.
        if (adapter.getCount() > 0) {
            mTabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
            mTabStrip.pagerBecameIdle();
        }
    }

    /**
     * Hands the pager's events to the strip. A page reached without scrolling (setCurrentItem
     * while idle) gets no scroll events, so onPageSelected settles the strip itself then.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            mTabStrip.onPageSelected(position);
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                mTabStrip.pagerBecameIdle();
            }

            // Keeps the selected tab in sight when the tabs are wider than the row.
            View tab = mTabStrip.getTabAt(position);
            if (tab != null) {
                smoothScrollTo(tab.getLeft(), 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.pagerBecameIdle();
            }
        }
    }
}
