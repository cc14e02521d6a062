/*
 * Works like CommonPSTAdapter but is built from just a fragment manager and a list, passing null
 * as the Context.
 */
package data;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class MyPageAdapter extends CommonPSTAdapter {
    public MyPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, null, fragments);
    }
}
