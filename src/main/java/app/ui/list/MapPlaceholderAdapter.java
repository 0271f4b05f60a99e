/*
 * Always reports exactly one row and inflates the empty heat-map layout for it, so a ListView
 * shows a placeholder instead of match rows. getItem returns the constant 1 instead of data.
 */
package app.ui.list;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yumimobi.heatfootball.hw.R;

/**
 * 热图页面的空列表占位Adapter
 */
public class MapPlaceholderAdapter extends BaseAdapter {
    public Activity activity;
    public LayoutInflater inflater;

    public MapPlaceholderAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        Log.e("MapListViewNullAdapter", "getCount: 1");
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The incoming convertView is overwritten, so every call inflates a fresh placeholder.
        convertView = inflater.inflate(R.layout.heat_football_map_item_null, null);
        return convertView;
    }
}
