/*
 * Backs an endlessly scrolling image carousel. The pager is told there are Integer.MAX_VALUE pages
 * while only a few drawable resources exist, and each page picks its image by position modulo the
 * real count.
 */
package com.melvetor.nangongapp.adapters;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限轮播图适配器：页数不设上限，第position页显示第position % 图片数张图片
 */
public class ShufflingAdapter extends PagerAdapter {
    /**
     * Drawable resource ids; setData copies into this list, so later changes to the caller's list
     * do not reach the pager.
     */
    private final List<Integer> mData = new ArrayList<>();

    public void setData(List<Integer> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /** 实际图片数 */
    public int getDataRealSize() {
        // Lets callers map a page back to an image, since getCount reports far more pages than
        // images.
        return mData.size();
    }

    @Override
    public int getCount() {
        // Reporting zero when empty keeps instantiateItem from being asked for a page, where the
        // modulo would divide by zero.
        return mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With three images, position 7 shows image 7 % 3 = 1.
        imageView.setImageResource(mData.get(position % mData.size()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
