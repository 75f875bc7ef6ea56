/*
 * Keeps a stack of fragments shown in one container and runs the matching FragmentManager
 * transactions. push detaches the visible fragment and adds the new one under a generated tag. pop
 * removes the top and shows the entry beneath it again, either by reattaching it or, if its tag is
 * no longer found, by adding it anew. clearStack drops every entry above the bottom one.
 * mCurrentFrag caches the visible fragment, and the listener hears of each change after the stack
 * is updated.
 */
package com.ml.mlmobile.app.utils;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.Stack;

public class FragNavController {

    @IdRes
    private int mContainerId;

    private final FragmentManager mFragmentManager;

    /**
     * Top is the visible fragment and bottom is the first fragment pushed, which clearStack keeps;
     * tags of entries are used to find them again in the manager.
     */
    private final Stack<Fragment> mFragmentStack;

    private NavListener mNavListener;

    /**
     * One counter for all classes and never reset, so tags stay distinct: pushing X then Y then X
     * gives X1, Y2, X3 after the class name.
     */
    private int mTagCount;
    
    /**
     * Becomes null when pop empties the stack; getCurrentFrag then falls back to a tag lookup.
     */
    private Fragment mCurrentFrag;

    public FragNavController(@NonNull FragmentManager fragmentManager, @IdRes int containerId) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;

        mFragmentStack = new Stack<>();
    }

    public void setNavListener(NavListener navListener) {
        mNavListener = navListener;
    }

    public void push(Fragment fragment) {
        if (fragment == null) {
            return;
        }

        final String tag = generateTag(fragment);

        final FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Detaching first leaves only the new fragment attached in the container.
        detachCurrentFragment(ft);
        ft.add(mContainerId, fragment, tag);
        ft.commit();
        
        // Runs the commit now, together with any commits still pending from clearStack, so the
        // fragment is added before the listener sees it.
        mFragmentManager.executePendingTransactions();
        
        mFragmentStack.push(fragment);
        
        mCurrentFrag = fragment;

        if (mNavListener != null) {
            mNavListener.onFragmentPushed(mCurrentFrag);
        }
    }

    public void pop() {
        // With one entry the pop empties the stack, nothing is shown again, and the listener
        // receives null.
        Fragment poppingFrag = getCurrentFrag();
        if (poppingFrag == null) {
            return;
        }

        final FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.remove(poppingFrag);

        // The check keeps Stack.pop from throwing EmptyStackException when the current fragment
        // came from the cache.
        if (!mFragmentStack.isEmpty()) {
            mFragmentStack.pop();
        }

        Fragment fragment = reattachPreviousFragment(ft);

        // Example: stack A,B; B is removed and A is looked up by its tag; if the manager no longer
        // has A, the stored instance is added back under its old tag.
        if (fragment == null) {
            if (!mFragmentStack.isEmpty()) {
                fragment = mFragmentStack.peek();
                ft.add(mContainerId, fragment, fragment.getTag());
            }
        }

        ft.commit();

        mFragmentManager.executePendingTransactions();

        mCurrentFrag = fragment;
        if (mNavListener != null) {
            mNavListener.onFragmentPopped(mCurrentFrag);
        }
    }

    /**
     *
     * @return whether we are allowed to navigate back (i.e. if we have more than one fragment in our stack)
     */
    public boolean canNavigateBack() {
        return mFragmentStack.size() > 1;
    }

    public void clearStack() {
        // With zero or one entries nothing changes and onStackCleared is not called.
        if (mFragmentStack.size() <= 1) {
            return;
        }

        final FragmentTransaction ft = mFragmentManager.beginTransaction();
        Fragment fragment;

        while (mFragmentStack.size() > 1) {
            // Every entry is popped; only fragments still found by their tag are removed.
            fragment = mFragmentManager.findFragmentByTag(mFragmentStack.peek().getTag());
            mFragmentStack.pop();
            if (fragment != null) {
                ft.remove(fragment);
            }
        }

        fragment = reattachPreviousFragment(ft);
        if (fragment != null) {
            // Commit without executePendingTransactions; a later push runs these removals together
            // with its own add.
            ft.commit();
        } else if (!mFragmentStack.isEmpty()) {
            fragment = mFragmentStack.peek();
            ft.add(mContainerId, fragment, fragment.getTag());
            ft.commit();
        }

        mCurrentFrag = fragment;
        if (mNavListener != null) {
            mNavListener.onStackCleared();
        }
    }

    @Nullable
    private Fragment reattachPreviousFragment(final FragmentTransaction ft) {
        Fragment fragment = null;

        if (!mFragmentStack.isEmpty()) {
            fragment = mFragmentManager.findFragmentByTag(mFragmentStack.peek().getTag());
            if (fragment != null) {
                ft.attach(fragment);
            }
        }

        return fragment;
    }

    private void detachCurrentFragment(final FragmentTransaction ft) {
        Fragment oldFrag = getCurrentFrag();
        if (oldFrag != null) {
            ft.detach(oldFrag);
        }
    }

    @Nullable
    public Fragment getCurrentFrag() {
        // Prefers the cache; otherwise looks the top up by tag, giving null on an empty stack or
        // an unknown tag.
        return mCurrentFrag != null ? mCurrentFrag : !mFragmentStack.isEmpty() ? mFragmentManager.findFragmentByTag(mFragmentStack.peek().getTag()) : null;
    }

    /**
     * Only forwards to the listener; the controller never calls it itself.
     */
    public void notifyFragmentCreated(Fragment frag) {
        if (mNavListener != null) {
            mNavListener.onFragmentCreated(frag);
        }
    }

    private String generateTag(Fragment fragment) {
        return fragment.getClass().getName() + (++mTagCount);
    }

    public interface NavListener {
        void onFragmentCreated(Fragment fragment);
        void onFragmentPushed(Fragment fragment);
        /**
         * Receives the new top after a pop, or null when the stack became empty.
         */
        void onFragmentPopped(Fragment fragment);
        void onStackCleared();
    }
}
