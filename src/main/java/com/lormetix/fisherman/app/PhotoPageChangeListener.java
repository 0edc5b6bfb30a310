/*
 * Tracks the selected photo page. On selection it stores the position as the activity's current
 * index and recolors the page dots, while scroll events are ignored.
 */
package com.lormetix.fisherman.app;

import androidx.viewpager.widget.ViewPager;

import com.lormetix.common.FileUtils;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener
{
    final PhotosActivity activity;

    PhotoPageChangeListener(PhotosActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * Required by the interface and left empty here.
     */
    public void onPageScrolled(int pos, float posOffset, int posOffsetPixels)
    {
    }

    public void onPageScrollStateChanged(int state)
    {
    }

    public void onPageSelected(int position)
    {
        FileUtils.logDebug("onPageSelected, position = " + position);
        activity.currentIndex = position;
        activity.updateDotColors();
    }
}
