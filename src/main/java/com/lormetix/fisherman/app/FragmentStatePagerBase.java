/*
 * Pager adapter that keeps one Fragment per page position in mFragments, creating pages through
 * the subclass's getItem and saving their state through the FragmentManager. instantiateItem and
 * destroyItem only queue add and remove operations on one shared transaction. finishUpdate commits
 * that transaction and runs it at once, so the pager must call it after each batch. setPrimaryItem
 * tracks which page shows its menu and counts as user-visible, while saveState and restoreState
 * map positions to bundle keys of "f" plus the index.
 */
package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class FragmentStatePagerBase extends PagerAdapter
{
    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction = null;

    /**
     * Indexed by page position; null marks a position with no live fragment.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private Fragment mCurrentPrimaryItem = null;

    FragmentStatePagerBase(FragmentManager fm)
    {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container)
    {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // If we already have this item instantiated, there is nothing
        // to do.  This can happen when we are restoring the entire pager
        // from its saved state, where the fragment manager has already
        // taken care of restoring the fragments we previously had instantiated.
        if (mFragments.size() > position)
        {
            Fragment f = mFragments.get(position);
            if (f != null)
                return f;
        }

        // The transaction is opened lazily and shared by all adds and removes until finishUpdate
        // commits it.
        if (mCurTransaction == null)
            mCurTransaction = mFragmentManager.beginTransaction();

        Fragment fragment = getItem(position);

        // Pads with nulls so set can target the position; for example, with 1 entry and position 3
        // the list grows to 4 entries, with slots 1 and 2 null.
        while (mFragments.size() <= position)
            mFragments.add(null);

        // New pages start hidden; setPrimaryItem turns on the menu and visibility hint for the
        // current page only.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);

        mFragments.set(position, fragment);

        mCurTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem)
        {
            if (mCurrentPrimaryItem != null)
            {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container)
    {
        if (mCurTransaction != null)
        {
            // Committing with state loss allowed keeps a commit made after the activity saved its
            // state from throwing; executing right away makes the added fragments exist before the
            // pager reads their views.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return (((Fragment) object).getView() == view);
    }

    @Override
    public Parcelable saveState()
    {
        // Stays null when no fragment is added, so nothing is saved.
        Bundle state = null;
        for (int i = 0; i < mFragments.size(); i++)
        {
            Fragment f = mFragments.get(i);
            if (f != null && f.isAdded())
            {
                if (state == null)
                    state = new Bundle();

                String key = "f" + i;
                mFragmentManager.putFragment(state, key, f);
            }
        }

        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
        if (state != null)
        {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            mFragments.clear();

            for (String key : bundle.keySet())
            {
                if (key.startsWith("f"))
                {
                    // The key "f2" gives index 2, and the list is padded with nulls up to size 3
                    // before the fragment goes into slot 2.
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = mFragmentManager.getFragment(bundle, key);
                    if (f != null)
                    {
                        while (mFragments.size() <= index)
                            mFragments.add(null);
                        f.setMenuVisibility(false);
                        mFragments.set(index, f);
                    }
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        Fragment f = (Fragment) object;

        if (mCurTransaction == null)
            mCurTransaction = mFragmentManager.beginTransaction();

        // The position must already be inside the list, as instantiateItem ensured; clearing it
        // makes a later instantiateItem build a fresh fragment.
        mFragments.set(position, null);
        mCurTransaction.remove(f);
    }
}
