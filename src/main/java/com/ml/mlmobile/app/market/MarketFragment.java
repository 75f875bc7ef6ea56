package com.ml.mlmobile.app.market;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.Constants;
import com.ml.mlmobile.app.base.MLFragment;
import com.ml.mlmobile.app.buy.BuyFragment;
import com.ml.mlmobile.app.economy.EconomyFragment;
import com.ml.mlmobile.app.offers.OffersFragment;
import com.ml.mlmobile.app.sell.SellFragment;
import com.ml.mlmobile.app.utils.NavigationHandler;
import com.ml.mlmobile.app.views.SlidingTabLayout;
import com.ml.mlmobile.sdk.model.deporte.ComunidadBean;

/**
 * The market tab: buy, sell, offers and economy pages of the community in the arguments, under
 * a row of tabs.
 */
public class MarketFragment extends MLFragment {

    ComunidadBean comunidad;

    @Override
    public int getNavigationLevel() {
        return NavigationHandler.FIRST_LEVEL;
    }

    @Override
    public String getTitle() {
        return getString(R.string.market);
    }

    @Override
    public int getBottomBarId() {
        return R.id.tab_market;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // NavigationHandler sets the bottom bar's extras as arguments; they survive recreation.
        if (getArguments() != null) {
            comunidad = (ComunidadBean) getArguments().getSerializable(Constants.EXTRA_COMUNIDAD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_market, container, false);

        ViewPager pager = (ViewPager) root.findViewById(R.id.market_pager);
        // The pages are children of this fragment, so they go and come back with it.
        pager.setAdapter(new MarketPagerAdapter(getChildFragmentManager()));

        SlidingTabLayout tabs = (SlidingTabLayout) root.findViewById(R.id.market_tabs);
        tabs.setViewPager(pager);

        return root;
    }

    /**
     * The four market pages, in tab order.
     */
    private class MarketPagerAdapter extends FragmentPagerAdapter {

        private Object selected;

        MarketPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return BuyFragment.getInstance(comunidad);
                case 1:
                    return SellFragment.getInstance(comunidad);
                case 2:
                    return OffersFragment.getInstance(comunidad);
                default:
                    return EconomyFragment.getInstance(comunidad);
            }
        }

        /**
         * The pager keeps the neighbouring pages resumed, and a page loads in onResume, so a page
         * that was already resumed loads anew when it becomes the selected one. A page made for
         * this selection is not resumed yet: it loads once, in its own onResume.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (selected != null && object != selected && ((Fragment) object).isResumed()) {
                ((Fragment) object).onResume();
            }
            selected = object;
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.buy);
                case 1:
                    return getString(R.string.sell);
                case 2:
                    return getString(R.string.offers);
                default:
                    return getString(R.string.economy);
            }
        }
    }
}
