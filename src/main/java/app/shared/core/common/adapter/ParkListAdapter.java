/*
 * Shows a list of park beans as list rows, one per park, each row showing only the park's name;
 * rows are built from a layout only when the list view offers no recycled row.
 */
package app.shared.core.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.heatfootball.beans.ParkListDataBean;
import com.yumimobi.heatfootball.hw.R;

import java.util.List;

/**
 * Nearby parks, one row per park showing its name; the screen handles row clicks itself.
 */
public class ParkListAdapter extends BaseAdapter {

    public Activity activity;
    public List<ParkListDataBean> parks;
    public LayoutInflater inflater;

    public ParkListAdapter(Activity activity, List<ParkListDataBean> parks) {
        this.activity = activity;
        // The given list itself is kept, so getCount and getView read whatever it holds when they
        // are called.
        this.parks = parks;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return parks.size();
    }

    @Override
    public Object getItem(int position) {
        return parks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so an id follows the position, not the park, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only its name text is reset below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.views_park_list_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.views_park_name);
        name.setText(parks.get(position).getParkName());
        return convertView;
    }
}
