package com.ml.mlmobile.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ml.mlmobile.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class representing the custom tab strip view
 */
class SlidingTabStrip extends LinearLayout {
	
    /**
     * Alpha bytes: 0x26 is 38/255, about 15%, and 0x20 is 32/255, about 12.5%.
     */
    private static final byte DEFAULT_BOTTOM_BORDER_COLOR_ALPHA = 0x26;
    private static final byte DEFAULT_DIVIDER_COLOR_ALPHA = 0x20;
    /**
     * Fraction of the strip height, clamped to 0..1 in onDraw.
     */
    private static final float DEFAULT_DIVIDER_HEIGHT = 0.5f;
    /**
     * ARGB; the top byte FF makes it fully opaque.
     */
    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = 0xFF33B5E5;
    private float mSelectionOffset = 0;
    /**
     * The previous non-zero offset. Comparing it with the current offset gives the swipe
     * direction.
     */
    private float mLastSelectionOffset = 0;
    
    /**
     * Next key for tabElements, so keys run 0..n-1 in insertion order.
     */
    private int tabsCount = 0;
    
    private HashMap<Integer, View> tabElements = new HashMap<Integer, View>();

    /**
     * clear() does not empty this list, so disabled indices survive a rebuild of the tabs.
     */
    private ArrayList<Integer> disabledTabs = new ArrayList<Integer>();

    LinearLayout tabContainer = null;

    private final Paint mBottomBorderPaint;
    private final int mDefaultBottomBorderColor;

    private final Paint mBackgroundPaint;
    private final int mDefaultSelectorColor;

    private final float mDividerHeight;
    private final Paint mDividerPaint;

    private SlidingTabLayout.TabColorizer mCustomTabColorizer;
    private final SimpleTabColorizer mDefaultTabColorizer;

    private int mBgSelectorSkewSize;
    private int mBottomBorderThickness;
    private int mBottomSelected;
    
    private int mSelectedPosition;

    /**
     * Constructor for the Sliding Tab Strip view
     * @param context: Activity context
     */
    SlidingTabStrip(Context context) {
        this(context, null);
    }

    /**
     * Constructor for the Sliding Tab Strip view
     * @param context: Activity context
     * @param attrs: a set of attributes
     */
    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip onDraw by default; without this line the indicator is never drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        mDefaultBottomBorderColor = setColorAlpha(themeForegroundColor, DEFAULT_BOTTOM_BORDER_COLOR_ALPHA);
        mDefaultSelectorColor = ContextCompat.getColor(context, R.color.rm_tab_text_unselected);

        mDefaultTabColorizer = new SimpleTabColorizer();
        mDefaultTabColorizer.setIndicatorColors(DEFAULT_SELECTED_INDICATOR_COLOR);
        mDefaultTabColorizer.setDividerColors(setColorAlpha(themeForegroundColor,
                DEFAULT_DIVIDER_COLOR_ALPHA));
        mBgSelectorSkewSize = getResources().getDimensionPixelSize(R.dimen.rm_tab_selector_skew_size);
        // 2dp converted to pixels and truncated, e.g. density 3 gives 6 px.
        mBottomBorderThickness = (int) (2 * density);
        mBottomSelected = (int) (2 * density);

        mBottomBorderPaint = new Paint();
        mBottomBorderPaint.setColor(mDefaultBottomBorderColor);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(mDefaultSelectorColor);
        mBackgroundPaint.setAntiAlias(true);

        mDividerHeight = DEFAULT_DIVIDER_HEIGHT;
        mDividerPaint = new Paint();
        // The int cast truncates, e.g. density 1.5 gives a 1 px stroke.
        mDividerPaint.setStrokeWidth((int) (1 * density));
    }

    /**
     * Set a custom color for the Tab Strip elements
     * @param customTabColorizer
     */
    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        mCustomTabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Set the selected color for the tab strip indicator
     * @param colors
     */
    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        mCustomTabColorizer = null;
        mDefaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    /**
     * Set the colors for the tab strip dividers
     * @param colors
     */
    void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        mCustomTabColorizer = null;
        mDefaultTabColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * Method called when the pager is changing an page
     * @param position: Page position
     * @param positionOffset: Position offset
     */
    void onViewPagerPageChanged(int position, float positionOffset) {
        mSelectedPosition = position;
        // An offset of 0 resets the last offset to 0, so the next frame compares against 0.
        mLastSelectionOffset = 0;
        if (positionOffset != 0)
            mLastSelectionOffset = mSelectionOffset;
        mSelectionOffset = positionOffset;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	// Nothing is drawn with fewer than two tabs, which also keeps getTabAt from returning null
    	// here.
    	if (tabElements.size() > 1) {
	        final int height = getHeight();
	
	        // Thick colored underline below the current selection
	        int dividerHeightPx = (int) (Math.min(Math.max(0f, mDividerHeight), 1f) * height);
	        SlidingTabLayout.TabColorizer tabColorizer = mCustomTabColorizer != null
	                ? mCustomTabColorizer
	                : mDefaultTabColorizer;
	
	        // Draw the selection selected in background, so we set the colors of the previous and next tabs
	        View selectedTitle = getTabAt(mSelectedPosition);
	        // Null at the last tab. It is only dereferenced under the position check below.
	        View nextTitle = tabElements.get(mSelectedPosition + 1);
	
	        int left = selectedTitle.getLeft();
	        int right = selectedTitle.getRight();
	
	        if (mSelectionOffset > 0f && mSelectedPosition < (getTabsCount() - 1)) {
	            // Linear interpolation, e.g. offset 0.25, current left 0 and next left 200 give
	            // left 50.
	            left = (int) (mSelectionOffset * nextTitle.getLeft() +
	                    (1.0f - mSelectionOffset) * left);
	            right = (int) (mSelectionOffset * nextTitle.getRight() +
	                    (1.0f - mSelectionOffset) * right);
	
	            int widthChange = nextTitle.getWidth() - selectedTitle.getWidth();
	
	            int newWidth = (int) (selectedTitle.getWidth() + (widthChange * mSelectionOffset));
	        } else {
	            int newWidth = selectedTitle.getWidth();
	        }
	
	        // 0 when the offset grows, 1 when it shrinks, -1 when it is unchanged, which skips
	        // recoloring.
	        int change = -1;
	        if (mSelectionOffset == mLastSelectionOffset) {
	            change = -1;
	        } else if (mSelectionOffset < mLastSelectionOffset) {
	            change = 1;
	        } else {
	            change = 0;
	        }
	        if (change != -1) {
	            setSelectedTabColorForDirection(change);
	            setAdjacentTabColorForDirection(change);
	        }
	
	        // Now draw the tab indicator
	        canvas.drawRect(left, height - mBottomSelected, right, height, mBackgroundPaint);
    	}
    }
    
    /**
     * blendColors returns the "to" color at offset 0 and the "from" color at offset 1. With
     * direction 0, the current tab fades from selected toward unselected as the offset rises. With
     * direction 1, tab position+1 fades back to unselected as the offset falls.
     */
    private void setSelectedTabColorForDirection(int direction) {
        int selectedColorFrom = 0;
        if (direction == 1)
            selectedColorFrom = ContextCompat.getColor(getContext(), R.color.rm_tab_text_selected);
        else
            selectedColorFrom = ContextCompat.getColor(getContext(), R.color.rm_tab_text_unselected);

        int selectedColorTo = 0;
        if (direction == 0)
            selectedColorTo = ContextCompat.getColor(getContext(), R.color.rm_tab_text_selected);
        else
            selectedColorTo = ContextCompat.getColor(getContext(), R.color.rm_tab_text_unselected);

        TextView headerTitle = (TextView) getTabAt(mSelectedPosition + direction);
        headerTitle.setTextColor(blendColors(selectedColorFrom, selectedColorTo, mSelectionOffset));
    }

    /**
     * Mirror of the method above for the other tab of the pair. If that tab is disabled, the
     * current tab is painted white instead.
     */
    private void setAdjacentTabColorForDirection(int direction) {
        int oldAdjacentColorFrom = 0;
        if (direction == 0)
            oldAdjacentColorFrom = ContextCompat.getColor(getContext(), R.color.rm_tab_text_selected);
        else
            oldAdjacentColorFrom = ContextCompat.getColor(getContext(), R.color.rm_tab_text_unselected);

        int oldAdjacentColorTo = 0;
        if (direction == 1)
            oldAdjacentColorTo = ContextCompat.getColor(getContext(), R.color.rm_tab_text_selected);
        else
            oldAdjacentColorTo = ContextCompat.getColor(getContext(), R.color.rm_tab_text_unselected);
        
        if (!disabledTabs.contains(mSelectedPosition + 1 - direction)) {
            TextView headerTitle = (TextView) getTabAt(mSelectedPosition + 1 - direction);
            headerTitle.setTextColor(blendColors(oldAdjacentColorFrom, oldAdjacentColorTo, mSelectionOffset));
        }
        else {
            TextView headerTitle = (TextView) getTabAt(mSelectedPosition);
            headerTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    /**
     * Idle state: the selected tab uses the selected color and disabled tabs white. The loop
     * assumes keys 0..size-1 are all present.
     */
    public void pagerBecameIdle() {
        TextView headerTitle = (TextView) getTabAt(mSelectedPosition);
        headerTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.rm_tab_text_selected));

        for (int i = 0; i < tabElements.size(); i++) {
            if (i != mSelectedPosition) {
                if (!disabledTabs.contains(i)) {
                    headerTitle = (TextView) getTabAt(i);
                    headerTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.rm_tab_text_unselected));
                }
                else {
                    headerTitle = (TextView) getTabAt(i);
                    headerTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }
            }
        }
    }

    /**
     * Unlike pagerBecameIdle, the newly selected tab is painted white here.
     */
    public void onPageSelected(int selectedPosition) {
        TextView headerTitle = (TextView) getTabAt(selectedPosition);
        headerTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));

        for (int i = 0; i < tabElements.size(); i++) {
            if (i != selectedPosition) {
                if (!disabledTabs.contains(i)) {
                    headerTitle = (TextView) getTabAt(i);
                    headerTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.rm_tab_text_unselected));
                }
                else {
                    headerTitle = (TextView) getTabAt(i);
                    headerTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                }
            }
        }
    }
    
    public void setSelectorColor() {
        mBackgroundPaint.setColor(ContextCompat.getColor(getContext(), R.color.tab_selector));
    }

    /**
     * Method to clear all the child views in the custom tab strip
     */
    public void clear() {
        // The container is set to null so the next addTabView creates a new one.
        removeAllViews();

        tabsCount = 0;

        tabElements.clear();
        tabContainer = null;
    }

    /**
     * Method to add a new tab view in the custom tab strip
     * @param view
     */
    public void addTabView(View view) {
        // Existing params must be LinearLayout params or the cast throws. The default weight of 1
        // makes tabs share spare width equally.
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)view.getLayoutParams();
        if (layout == null)
            layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f);

        if (tabContainer == null) {
            createTabContainer();
        }

        tabContainer.addView(view, layout);

        tabElements.put(tabsCount, view);

        tabsCount++;
    }

    /**
     * Method to create a tab container
     */
    private void createTabContainer() {
        tabContainer = new LinearLayout(getContext());
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        // Create Layout
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        addView(tabContainer, layout);
    }

    /**
     * Method to add a single tab element directly to the strip, without a tab container
     * @param textView
     */
    public void oneTabStrip(TextView textView) {
        // Contains only a tab, which fills the strip with its text centered
        RelativeLayout.LayoutParams layout =
                new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        // This tab is added to the strip directly, not to tabContainer, but it is still indexed in
        // tabElements.
        textView.setGravity(Gravity.CENTER);

        addView(textView, layout);

        tabElements.put(tabsCount, textView);

        tabsCount++;
    }

    /**
     * Method to get the number of tabs in th tab strip
     * @return: Numbers of elements added in the tab strip
     */
    public int getTabsCount() {
        // Counts the map, not tabsCount. The two agree because both add paths update both.
        return tabElements.size();
    }

    /**
     * Method to get a tab at given position
     * @param position
     * @return The tab view, or null if there is none at that position
     */
    public View getTabAt(int position) {
        return tabElements.get(position);
    }

    /**
     * Method to add a disabled tab to the tab strip
     * @param tabIndex
     */
    public void addDisabledTab(Integer tabIndex) {
        // Duplicates are allowed; contains() matches by Integer value.
        disabledTabs.add(tabIndex);
    }

    /**
     * Method to set alpha in a color
     * @param color: The color
     * @param alpha: The alpha
     * @return The set color
     */
    private static int setColorAlpha(int color, byte alpha) {
        // The byte widens to int. A constant above 0x7F would become negative.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Method to blend two colors
     * @param color: Color which we will use to blend
     * @param color2: Color which we will blend
     * @param ratio: Blending percentage
     * @return The blended color
     */
    private static int blendColors(int color, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        // ratio weights the first color. For example, blending white and black at 0.25 gives 63
        // per channel. The result is always opaque.
        float r = (Color.red(color) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Custom {@link SlidingTabLayout.TabColorizer} which uses the given colors
     * as the indicator and divider colors, repeating them by position.
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {

        private int[] mIndicatorColors;
        private int[] mDividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colors repeat by position, e.g. with 2 colors, position 3 uses index 1. An empty
            // array makes the modulo throw.
            return mIndicatorColors[position % mIndicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return mDividerColors[position % mDividerColors.length];
        }

        /**
         * Set the colors for the tab strip indicator
         * @param colors
         */
        void setIndicatorColors(int... colors) {
            mIndicatorColors = colors;
        }

        /**
         * Set the colors for the tab strip dividers
         * @param colors
         */
        void setDividerColors(int... colors) {
            mDividerColors = colors;
        }
    }
}
