package com.telmerex.imusic.view;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a pager adapter for LoopViewPager: inner position 0 shows the real last page and inner
 * position count+1 the real first page, so that scrolling past either end wraps round. With
 * boundary caching, the pages made for the real first and last positions are kept and reused by
 * the wrap-round copies instead of being made again.
 */
public class LoopPagerAdapterWrapper extends PagerAdapter {
    private final PagerAdapter adapter;
    private final SparseArray<Object> boundaryPages = new SparseArray<>();
    private boolean boundaryCaching;

    public LoopPagerAdapterWrapper(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
    }

    public PagerAdapter getRealAdapter() {
        return adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    public int toRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount == 0) {
            return 0;
        }
        int real = (position - 1) % realCount;
        return real < 0 ? real + realCount : real;
    }

    public int toInnerPosition(int realPosition) {
        return realPosition + 1;
    }

    private boolean isBoundary(int innerPosition) {
        return innerPosition == 1 || innerPosition == getRealCount();
    }

    @Override
    public void notifyDataSetChanged() {
        boundaryPages.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getRealCount() + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        if (boundaryCaching && boundaryPages.get(realPosition) != null) {
            Object page = boundaryPages.get(realPosition);
            boundaryPages.remove(realPosition);
            return page;
        }
        return adapter.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int realPosition = toRealPosition(position);
        if (boundaryCaching && isBoundary(position)) {
            boundaryPages.put(realPosition, object);
        } else {
            adapter.destroyItem(container, realPosition, object);
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, toRealPosition(position), object);
    }
}
