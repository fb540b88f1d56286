/*
 * Hands a ViewPager its control pages: getItem returns the fragment at a position of the given
 * list and getCount its size, so page order and count follow the list, which is kept by reference
 * rather than copied.
 */
package com.solvimex.bedding.rizeii.function;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment, in the list's order.
 */
public class FunctionPagerAdapter extends FragmentPagerAdapter {
    private final List<ControlBaseFragment> fragments;

    public FunctionPagerAdapter(FragmentManager fragmentManager, List<ControlBaseFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
