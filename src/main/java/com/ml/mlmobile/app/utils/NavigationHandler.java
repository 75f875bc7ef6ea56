/*
 * Process-wide singleton that routes navigation two ways. String destinations start an activity
 * through an Intent with stack flags. Int destinations create an MLFragment and push it onto a
 * FragNavController. init must run before any fragment method, since mController is null until
 * then, and each init call replaces the controller with an empty one. Root-level fragments and
 * community changes first clear the stack down to its bottom entry, which initHome fills.
 */
package com.ml.mlmobile.app.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ml.mlmobile.R;
import com.ml.mlmobile.app.Constants;
import com.ml.mlmobile.app.Managerliga;
import com.ml.mlmobile.app.activities.BuyActivity;
import com.ml.mlmobile.app.activities.EconomyActivity;
import com.ml.mlmobile.app.activities.LoginActivity;
import com.ml.mlmobile.app.activities.MLDrawerActivity;
import com.ml.mlmobile.app.activities.OffersActivity;
import com.ml.mlmobile.app.activities.SellActivity;
import com.ml.mlmobile.app.base.MLFragment;
import com.ml.mlmobile.app.community.NewCommunityFragment;
import com.ml.mlmobile.app.community.SearchCommunityFragment;
import com.ml.mlmobile.app.home.HomeFragment;
import com.ml.mlmobile.app.market.MarketFragment;
import com.ml.mlmobile.app.news.NewsAddFragment;
import com.ml.mlmobile.app.news.NewsFragment;
import com.ml.mlmobile.app.standing.StandingFragment;
import com.ml.mlmobile.app.team.TeamFragment;

public class NavigationHandler {

	public static final String SPLASH = "SPLASH";
    public static final String HOME = "HOME";
    public static final String LOGIN = "LOGIN";

    public static final String BUY = "BUY";
    public static final String SELL = "SELL";
    public static final String OFFERS = "OFFERS";
    public static final String ECONOMY = "ECONOMY";

    /**
     * Compared with a fragment's getNavigationLevel; only ROOT_LEVEL changes behaviour here, by
     * clearing the stack first.
     */
    public static final int FIRST_LEVEL = 1;
    public static final int ROOT_LEVEL = 0;
    public static final int SECOND_LEVEL = 2;

    /**
     * These share one switch with the R.id tab ids in getDestinationFragment, where a duplicate
     * case value would not compile; 1 is not used.
     */
    public static final int NEWS_ADD = 0;
    public static final int TEAM = 2;
    public static final int NEWS = 3;
    public static final int CREATE_COMMUNITY = 4;
    public static final int JOIN_COMMUNITY = 5;
    public static final int COMMUNITIES = 6;
    public static final int STANDING = 7;
    public static final int MARKET = 8;

    public static final int LOGOUT = 98;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static NavigationHandler mInstance;

	FragNavController mController;

    public static NavigationHandler getInstance() {
        if (mInstance == null) {
            mInstance = new NavigationHandler();
        }
        return mInstance;
    }

	public void init(FragmentManager manager, int container) {
		mController = new FragNavController(manager, container);
	}

	public void setNavigationListener(FragNavController.NavListener lis) {
		mController.setNavListener(lis);
	}

	/**
	 * Unknown destinations give a null class and start nothing. Every Intent gets CLEAR_TOP;
	 * SPLASH also starts a new, cleared task, and HOME reuses a top instance. The no-animation
	 * flag is added only for other destinations whose extras set ANIMATION_TRANSITION to false.
	 */
	public void navigateTo(Context ctx, String destination, Bundle extras) {
		Class activity = getDestinationClass(destination);
		if (activity != null) {
			Intent i = new Intent(ctx, activity);
            boolean animation = true;
            if (extras != null) {
                i.putExtras(extras);
                animation = extras.getBoolean(Constants.ANIMATION_TRANSITION, true);
            }
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (destination.equalsIgnoreCase(SPLASH)) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else if (destination.equalsIgnoreCase(HOME)) {
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else if (!animation) {
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }

			ctx.startActivity(i);
		}
	}

	public void navigateTo(Context ctx, String destination) {
		navigateTo(ctx, destination, null);
	}

    /**
     * Pushes on top of the current stack without clearing it. The home fragment becomes the
     * bottom entry only when the stack is empty.
     */
    public void initHome() {
        MLFragment f = getDestinationFragment(COMMUNITIES);
        mController.push(f);
    }
	
	public void navigateTo(Context ctx, int destinationId) {
		navigateTo(ctx, destinationId, null);
	}
	
	/**
	 * Example: R.id.tab_team creates a TeamFragment; if it reports ROOT_LEVEL or the extras ask
	 * for a community change, the stack is cleared first, then the extras become its arguments and
	 * it is pushed.
	 */
	public void navigateTo(Context ctx, int destinationId, Bundle extras) {
		// COMMUNITIES creates no fragment and ignores extras. It clears back to the bottom entry,
		// which initHome fills with a HomeFragment.
		if (destinationId == COMMUNITIES) {
			mController.clearStack();
		} else {
			MLFragment f = getDestinationFragment(destinationId);
            if (f != null) {
                boolean changingCommunity = false;
                if (extras != null) {
                    changingCommunity = extras.getBoolean(Constants.EXTRA_CHANGE_COMMUNITY, false);
                }
                if (f.getNavigationLevel() == ROOT_LEVEL || changingCommunity)
                    mController.clearStack();

                // Set before push, because a fragment that is already added refuses new arguments.
                f.setArguments(extras);

                mController.push(f);
            } else if (destinationId == R.id.logout || destinationId == LOGOUT) {
                Utils.logout(ctx);
            }
		}
	
	}
	
	public boolean canNavigateBack() {
		return mController.canNavigateBack();
	}
	
	public void navigateBack() {
		mController.pop();
	}

	public Fragment getCurrentFragment() {
		return mController.getCurrentFrag();
	}
	
	public int getCurrentFragmentTabId() {
		// Returns -1 for a null fragment or one that is not an MLFragment, since instanceof is
		// false for both.
		return (mController.getCurrentFrag() instanceof MLFragment) ? ((MLFragment)mController.getCurrentFrag()).getBottomBarId() : -1;
	}
	
	/**
	 * Reverse of getDestinationFragment using the constants only: a HomeFragment gives
	 * COMMUNITIES, and unknown fragments give -1.
	 */
	public int getTagIdForFragment(Fragment fragment) {
		int tag = -1;
        if (fragment instanceof HomeFragment) {
            tag = COMMUNITIES;
        } else if (fragment instanceof NewCommunityFragment) {
            tag = CREATE_COMMUNITY;
        } else if (fragment instanceof SearchCommunityFragment) {
            tag = JOIN_COMMUNITY;
        } else if (fragment instanceof NewsFragment) {
            tag = NEWS;
        } else if (fragment instanceof NewsAddFragment) {
            tag = NEWS_ADD;
        } else if (fragment instanceof TeamFragment) {
            tag = TEAM;
        } else if (fragment instanceof StandingFragment) {
            tag = STANDING;
        } else if (fragment instanceof MarketFragment) {
            tag = MARKET;
        }
		return tag;
	}

	/**
	 * A new instance on every call; null for LOGOUT and any other unmapped id.
	 */
	private MLFragment getDestinationFragment(int destinationId) {
        MLFragment fragment = null;
        switch (destinationId) {
            case COMMUNITIES:
                fragment = new HomeFragment();
                break;
            case NEWS:
            case R.id.tab_news:
                fragment = new NewsFragment();
                break;
            case NEWS_ADD:
                fragment = new NewsAddFragment();
                break;
            case TEAM:
            case R.id.tab_team:
                fragment = new TeamFragment();
                break;
            case JOIN_COMMUNITY:
                fragment = new SearchCommunityFragment();
                break;
            case CREATE_COMMUNITY:
                fragment = new NewCommunityFragment();
                break;
            case STANDING:
            case R.id.tab_standing:
                fragment = new StandingFragment();
                break;
            case MARKET:
            case R.id.tab_market:
                fragment = new MarketFragment();
                break;
        }
        return fragment;
	}

    /**
     * Case-insensitive, so "buy" and "BUY" both give BuyActivity; a null destination would throw
     * here.
     */
    private Class getDestinationClass(String destination) {
        if (destination.equalsIgnoreCase(SPLASH)) {
            return Managerliga.class;
        } else if (destination.equalsIgnoreCase(HOME)) {
            return MLDrawerActivity.class;
        } else if (destination.equalsIgnoreCase(LOGIN)) {
            return LoginActivity.class;
        } else if (destination.equalsIgnoreCase(BUY)) {
            return BuyActivity.class;
        } else if (destination.equalsIgnoreCase(SELL)) {
            return SellActivity.class;
        } else if (destination.equalsIgnoreCase(OFFERS)) {
            return OffersActivity.class;
        } else if (destination.equalsIgnoreCase(ECONOMY)) {
            return EconomyActivity.class;
        }

        return null;
    }
}
