/*
 * Supplies the main screen's three ViewPager pages as plain views, not fragments. Each page is
 * built with the activity and added straight to the container. instantiateItem and destroyItem
 * keep pages in step with what the pager has attached.
 */
package app.audio.list;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.SettingFragment;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.VideoFragment;

/**
 * The main screen's pager adapter: page 0 lists the videos, page 1 the audio recordings, page 2 the
 * settings. The pages are views built with the activity; pages holds the live ones by
 * position.
 */
public final class MainPagerAdapter extends PagerAdapter {
    public final AppCompatActivity activity;
    public final SparseArray pages = new SparseArray();

    public MainPagerAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Fixed at 3 to match the titles array and the branches below; getPageTitle throws
        // ArrayIndexOutOfBoundsException for any other position.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int[] titles = {R.string.tab_videos, R.string.tab_audio, R.string.tab_settings};
        return activity.getString(titles[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page;
        // Every position other than 0 and 1 gets the settings page.
        if (position == 0) {
            page = new VideoFragment(activity);
        } else if (position == 1) {
            page = new AudioFragment(activity);
        } else {
            page = new SettingFragment(activity);
        }
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        container.removeView((View) page);
        pages.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        // The object instantiateItem returns is the view itself, so comparing identity is enough.
        return view == page;
    }
}
