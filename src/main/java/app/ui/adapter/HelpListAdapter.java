/*
 * Backs a list of help questions. Each row shows a bean's title and a button; a tap on the button
 * logs a click to Flurry and StatisticsReporter, then opens the feedback dialog on that item's
 * URL. The adapter keeps the caller's list by reference and reads its size and items on every
 * call. A row's position serves as its item id and is stored as the button's tag for the click
 * handler.
 */
package app.ui.adapter;

import app.request.StatisticsReporter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.heatfootball.activity.dialog.HeatFootballFeedbackDialog;
import com.android.heatfootball.beans.UserCenterHelpDataBean;
import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

import java.util.List;

public class HelpListAdapter extends BaseAdapter {

    public Activity                        activity;
    public List<UserCenterHelpDataBean>    helpList;
    public LayoutInflater                  inflater;

    public HelpListAdapter(Activity activity, List<UserCenterHelpDataBean> mList) {
        this.activity = activity;
        this.helpList = mList;
        this.inflater = LayoutInflater.from(activity);
        Typeface.createFromAsset(activity.getAssets(),
                "fonts/SourceHanSansCN-Regular.otf");
    }

    @Override
    public int getCount() {
        Log.e("HelpListViewAdapter", "getCount: " + helpList.size());
        return helpList.size();
    }

    @Override
    public Object getItem(int position) {
        return helpList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("HelpListViewAdapter", "getView: ");
        // A new row is inflated on every call and convertView is not reused. Because the parent
        // passed is null, the root layout parameters from the XML are not applied.
        View mView = inflater.inflate(R.layout.heat_football_user_center_help_list_item, null);
        UserCenterHelpDataBean bean = helpList.get(position);

        // Get references of ui view
        TextView question = mView.findViewById(R.id.heat_football_center_problem);
        ImageView helpQuestion = mView.findViewById(R.id.heat_football_center_problem_button);

        // Update data
        question.setText(bean.getTitle());

        // Binding data
        helpQuestion.setTag(position);

        // Binding Action
        helpQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Click question");
                StatisticsReporter.report(activity,
                        "Click question", "");
                // The position is read back from the clicked view's tag and looked up in helpList
                // at the moment of the tap. The URL therefore comes from whatever item sits at
                // that index then. The dialog title is a fixed Chinese string.
                HeatFootballFeedbackDialog.openFeedbackDialog(activity,
                        helpList.get((Integer) v.getTag()).getUrl(),
                        "问题详情");
            }
        });

        return mView;
    }

}
