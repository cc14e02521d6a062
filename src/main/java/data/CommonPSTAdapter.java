/*
 * Backs a ViewPager with a fragment list supplied by the caller: page i is fragments.get(i), and
 * the page count is the list size. The Context argument is not stored, and the list is kept by
 * reference, not copied.
 */
package data;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** ViewPager 的 Fragment 适配器 */
public class CommonPSTAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public CommonPSTAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
