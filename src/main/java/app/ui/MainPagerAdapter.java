/*
 * Supplies a view pager with three fixed pages, building all three fragments once in the
 * constructor and returning those same instances from getItem. The pager reads the page count from
 * getCount. instantiateItem defers to the base adapter to find or create the fragment for a
 * position, and destroyItem only logs the position.
 */
package app.ui;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.android.heatfootball.activity.FieldFragment;
import com.android.heatfootball.activity.MapFragment;
import com.android.heatfootball.activity.StartFragment;

/**
 * 快速切换视图
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Public so callers can reach the live fragment instances that getItem hands to the pager.
     */
    public FieldFragment fieldFragment = null;
    public StartFragment startFragment = null;
    public MapFragment mapFragment = null;

    public MainPagerAdapter(Activity context, FragmentManager fm) {
        super(fm);
        fieldFragment = new FieldFragment();
        startFragment = new StartFragment();
        mapFragment = new MapFragment();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0, 1 or 2 match no case and return null; getCount keeps the pager
        // within that range.
        Fragment result = null;
        switch (position) {
            case 0:
                result = fieldFragment;
                break;
            case 1:
                result = startFragment;
                break;
            case 2:
                result = mapFragment;
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only prints the position; with no call to the base class, the fragment is left as it is
        // when its page goes out of range.
        System.out.println("position Destory" + position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }


}
