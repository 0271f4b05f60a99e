/*
 * Shows the user's history of football parks in a pull-to-refresh list, with a button that opens
 * the park-creation screen. loadParkHistory sends the current location from
 * MainActivity.lastLocation in a signed POST. A successful answer is saved through
 * MatchRecordStore and then shown. With no location, an error code or a failed request,
 * applyCachedParks shows the last saved answer instead. deletePark asks the server to drop one
 * entry and reloads on success. The static needRefresh flag lets other code ask for a reload that
 * the next onResume carries out.
 */
package com.android.heatfootball.activity;

import app.heatmap.core.ChannelUtils;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MapUtils;
import app.heatmap.core.JsonUtils;
import app.heatmap.core.MatchRecordStore;
import com.google.gson.Gson;
import app.util.ActivityGuard;
import app.util.AppInfo;
import app.util.ClickGuard;
import app.util.ToastUtil;
import app.request.RequestUtils;
import app.request.StatisticsReporter;
import app.heatmap.core.request.callback.HttpCallback;
import app.ui.animation.ViewAnimations;
import app.ui.list.FieldListAdapter;
import app.ui.list.FieldPlaceholderAdapter;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.android.heatfootball.beans.ParkHistoryParkListBean;
import com.android.heatfootball.beans.ParkHistoryParkListDataBean;
import com.android.heatfootball.utils.LogDebug;
import com.rensaria.pullrefreshlayout.PullRefreshLayout;
import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FieldFragment extends Fragment {

    public ListView listView;
    /**
     * Holds the data behind the current FieldListAdapter, so a position given by the adapter's
     * delete callback is an index into this list.
     */
    public List<ParkHistoryParkListDataBean> parks;

    public FieldListAdapter adapter;

    public Context context;
    public TextView createFieldButton;
    public TextView fieldNumber;
    public FieldPlaceholderAdapter mEmptyAdapter;
    public PullRefreshLayout mRefreshLayout;

    /**
     * Copied from MainActivity.lastLocation on view creation, on becoming visible and at the start
     * of each load, and null until a fix exists there.
     */
    public AMapLocation location;

    /**
     * Static, so the flag is shared by every instance; it stays set until an onResume reads it.
     */
    public static boolean needRefresh = false;

    public static void requestRefresh() {
        needRefresh = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater's context is cast to Activity throughout this class, so the fragment has to
        // be inflated within an Activity.
        context = inflater.getContext();

        View v = inflater.inflate(R.layout.field_content, container, false);
        createFieldButton = v.findViewById(R.id.heat_football_create_field_button);
        fieldNumber = v.findViewById(R.id.heat_football_field_number);
        TextView titleView = v.findViewById(R.id.heat_football_field_title);
        // Loaded from assets on each view creation and shared by the title, the count and the
        // button.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        fieldNumber.setTypeface(typeFace);
        titleView.setTypeface(typeFace);
        createFieldButton.setTypeface(typeFace);
        LogDebug.logDebug("FieldFragment", "onCreateView");

        location = MainActivity.lastLocation;

        ViewAnimations.attachPressAnimation(createFieldButton, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The create action runs when the press animation ends rather than on the tap, and
                // a repeated click on the same view id returns here before logging or launching.
                if (ClickGuard.isRepeatClick(R.id.heat_football_create_field_button)) return;
                FlurryAgent.logEvent("Create Field");
                StatisticsReporter.report((Activity) context, "Create Field", "");
                SettingFieldPositionActivity.launchSettingFieldPosition((Activity) context, null, "", "", "", false, null, "保存球场");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        mEmptyAdapter = new FieldPlaceholderAdapter((Activity) context);
        mRefreshLayout = (PullRefreshLayout) v.findViewById(R.id.refreshLayout);
        listView = (ListView) v.findViewById(R.id.heat_football_field_listview);
        // Only pull-to-refresh is enabled, so onLoadMore below is left empty and each refresh
        // reloads the whole list.
        mRefreshLayout.setHeaderPosition(1);
        mRefreshLayout.setRefreshEnable(true);
        mRefreshLayout.setLoadMoreEnable(false);
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout refreshLayout) {
                loadParkHistory(true);
            }

            @Override
            public void onLoadMore(PullRefreshLayout refreshLayout) {
            }
        });
        return v;
    }

    public boolean locationPromptShown = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // location is read straight after this call, so it stays null until MainActivity has
            // stored a fix.
            if (MainActivity.lastLocation == null) MainActivity.startLocationIfNeeded();
            location = MainActivity.lastLocation;
            // Each time the tab becomes visible, the layout's default refresh is started.
            mRefreshLayout.refreshDefault();
            // Without a location fix, prompt the user once
            if (!locationPromptShown && location == null) {
                ActivityGuard.requestLocationPermission((Activity) context);
                // The flag is kept per fragment instance, so a new instance prompts again.
                locationPromptShown = true;
            }
            FlurryAgent.logEvent("Field");
            StatisticsReporter.report(MainActivity.currentActivity, "Field", "");
        }
    }

    public void deletePark(int index) {
        // The request timestamp is in epoch milliseconds and goes into the signed values as a
        // decimal string.
        long time = System.currentTimeMillis();
        // keys and values are parallel and in alphabetical order, so the value at each index
        // belongs to the key at that index; the arrays and the map built from them go together to
        // the signed post.
        String[] keys = new String[]{"channel", "huid", "mid", "pid", "systemType", "time", "version"};
        String[] values = new String[]{
                ChannelUtils.getChannel(context),
                FootballPrefs.getHuid(context),
                parks.get(index).getMid(),
                parks.get(index).getPid(),
                "android",
                String.valueOf(time),
                AppInfo.getVersionName(context)};
        Map<String, String> params = MapUtils.toMap(keys, values);

        RequestUtils.postSignedRequest((Activity) context, "https://api.fieldapp.example/delHistoryParkList.php", keys, values, params, new HttpCallback() {
            @Override
            public void onSuccess(final String response) {
                JSONObject result = JsonUtils.parse(response);
                LogDebug.logDebug("FieldFragment", "onSuccess: ");
                // 1000 is the only code taken as success; any other code leaves the list and the
                // saved copy unchanged, with no message.
                if (JsonUtils.getInt(result, "code") == 1000) {
                    LogDebug.logDebug("FieldFragment", "onSuccess: ");
                    // Without a fix the reload shows the saved list, so the park leaves it there.
                    if (MainActivity.lastLocation == null) {
                        ParkHistoryParkListBean saved = new Gson().fromJson(MatchRecordStore.getParkHistory(context), ParkHistoryParkListBean.class);
                        // The same index is removed from the saved list, so the position in parks
                        // has to match the position in the saved data.
                        saved.getData().remove(index);
                        MatchRecordStore.saveParkHistory(context, FootballPrefs.getHuid(context), new Gson().toJson(saved));
                    }
                    // Called with false, which marks the reload as not coming from a pull.
                    loadParkHistory(false);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                // A failed delete only shows the toast, and the entry stays in the list.
                ToastUtil.showToast((Activity) context, "您当前网络不佳，请稍后重试");
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            // The flag is cleared before loading, so a second resume without a new requestRefresh
            // does not reload again.
            needRefresh = false;
            loadParkHistory(false);
        }
    }

    // Without a location the cached list is shown instead of querying the server
    public final void loadParkHistory(final boolean fromPull) {
        // The location is read again here, so a fix that arrived after the view was created is
        // used.
        location = MainActivity.lastLocation;
        if (location == null) {
            applyCachedParks();
            return;
        }
        long time = System.currentTimeMillis();
        String[] keys = new String[]{"channel", "huid", "lat", "lon", "systemType", "time", "version"};
        String[] values = new String[]{
                ChannelUtils.getChannel(context),
                FootballPrefs.getHuid(context),
                "" + location.getLatitude(),
                "" + location.getLongitude(),
                "android",
                String.valueOf(time),
                AppInfo.getVersionName(context)};
        Map<String, String> params = MapUtils.toMap(keys, values);
        RequestUtils.postSignedRequest((Activity) context, "https://api.fieldapp.example/getHistoryParkList.php", keys, values, params, new HttpCallback() {
                        @Override
                        public void onSuccess(final String response) {
                            // An error answer keeps the saved list and shows it, as a failure does.
                            if (JsonUtils.getInt(JsonUtils.parse(response), "code") != 1000) {
                                applyCachedParks();
                                return;
                            }
                            // The raw response is stored before parsing, and this string is what
                            // applyCachedParks later reads back.
                            MatchRecordStore.saveParkHistory(context, FootballPrefs.getHuid(context), response);
                            ParkHistoryParkListBean bean = new Gson().fromJson(response, ParkHistoryParkListBean.class);
                            LogDebug.logDebug("FieldFragment", "onSuccess: " + bean.getCode());
                            // A non-empty data list replaces parks and gets a new adapter; an
                            // empty one switches to the placeholder adapter and clears the count.
                            if (bean.getData().size() > 0) {
                                parks = bean.getData();

                                adapter = new FieldListAdapter((Activity) context, parks);
                                // Each new adapter gets its own delete listener, which passes the
                                // row position straight to deletePark.
                                adapter.setListener(new FieldListAdapter.OnDeleteListener() {
                                    @Override
                                    public void onDelete(int pos) {
                                        deletePark(pos);
                                    }
                                });
                                listView.setAdapter(adapter);

                                // The count is the list size followed by a unit suffix, so three
                                // parks show as "3" plus that suffix.
                                fieldNumber.setText(parks.size() + " 个");
                            } else {
                                listView.setAdapter(mEmptyAdapter);
                                fieldNumber.setText("");
                            }
                            // finishRefreshing is called on every path, here or inside
                            // applyCachedParks, so the pull indicator always stops.
                            mRefreshLayout.finishRefreshing();
                        }

                        @Override
                        public void onFailure(int statusCode, String content) {
                            ToastUtil.showToast((Activity) context, "您当前网络不佳，请稍后重试");
                            // A network failure shows the toast and then falls back to the saved
                            // list.
                            applyCachedParks();
                        }
                    });
    }

    // Shows the park list last saved from a successful server response
    public final void applyCachedParks() {
        String saved = MatchRecordStore.getParkHistory(context);
        // An empty or missing saved string skips parsing and shows the placeholder.
        if (!TextUtils.isEmpty(saved)) {
            ParkHistoryParkListBean bean = new Gson().fromJson(saved, ParkHistoryParkListBean.class);
            LogDebug.logDebug("FieldFragment", "onSuccess: " + bean.getCode());
            // The same non-empty and empty handling as a live response applies, so the cached view
            // matches what the server last returned.
            if (bean.getData().size() > 0) {
                parks = bean.getData();

                adapter = new FieldListAdapter((Activity) context, parks);
                adapter.setListener(new FieldListAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(int pos) {
                        deletePark(pos);
                    }
                });
                listView.setAdapter(adapter);

                fieldNumber.setText(parks.size() + " 个");
            } else {
                listView.setAdapter(mEmptyAdapter);
                fieldNumber.setText("");
            }
            mRefreshLayout.finishRefreshing();
        } else {
            listView.setAdapter(mEmptyAdapter);
            fieldNumber.setText("");
            // The refresh is finished here too, so a pull with nothing saved still stops the
            // indicator.
            mRefreshLayout.finishRefreshing();
        }
    }

}
