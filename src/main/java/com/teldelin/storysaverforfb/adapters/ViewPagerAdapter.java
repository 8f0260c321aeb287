/*
 * Feeds a classic ViewPager: each position inflates one page that pairs the image and the text at
 * the same index of two parallel arrays, adds it to the container and returns the page view itself
 * as the key, which isViewFromObject matches by identity and destroyItem detaches.
 */
package com.teldelin.storysaverforfb.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.teldelin.storysaverforfb.R;

/**
 * The three pages of HowToDownload: copy a link, paste it and download, find the saved video.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final int[] images = {R.drawable.ic_clipboard_add, R.drawable.ic_download_button, R.drawable.ic_download_done};
    /**
     * getCount follows this array, so images needs at least as many entries, or instantiateItem
     * will index past its end.
     */
    private final int[] steps = {R.string.how_to_step_1, R.string.how_to_step_2, R.string.how_to_step_3};

    public ViewPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return steps.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Not attached on inflate because a PagerAdapter must add the page to the container
        // itself, which the next lines do.
        View page = LayoutInflater.from(context).inflate(R.layout.item_how_to_page, container, false);
        ((ImageView) page.findViewById(R.id.img_page)).setImageResource(images[position]);
        ((TextView) page.findViewById(R.id.txt_page)).setText(steps[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
