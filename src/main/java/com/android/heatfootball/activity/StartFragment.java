/*
 * Runs the home screen of the football app: it shows the stored totals for games, distance and
 * play time, then refreshes them from the server. When the view is created it starts a version
 * check that may show an update dialog. On each resume, and whenever the fragment becomes visible,
 * it asks the server for the user profile, caches every field in FootballPrefs, may open the
 * profile editor, schedules a one-time newbie guide over the play button, and downloads watch
 * files not in watchedIds before updating the data panel. The static context set in onCreateView
 * is shared by every callback through getAppContext, and the boolean flags keep each request from
 * running twice at once.
 */
package com.android.heatfootball.activity;

import app.ui.dialog.UpdateDialog;
import app.heatmap.core.ChannelUtils;
import app.heatmap.core.MatchRecordStore;
import app.heatmap.core.MapUtils;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.TimeUtils;
import com.google.gson.Gson;
import app.util.AppInfo;
import app.util.ActivityGuard;
import app.util.ClickGuard;
import app.heatmap.download.WatchFileDownloader;
import app.request.RequestUtils;
import app.request.StatisticsReporter;
import app.heatmap.core.request.callback.HttpCallback;
import app.ui.animation.ViewAnimations;
import app.guide.GuideDisplay;
import app.guide2.GuideView;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.heatfootball.activity.dialog.HeatFootballHelpDialog;
import com.android.heatfootball.activity.newbie.NewbieFootballConfirmPlayTime;
import com.android.heatfootball.beans.CheckAppUpdateBean;
import com.android.heatfootball.beans.UserInfoBean;
import com.android.heatfootball.beans.WatchFileBean;
import com.android.heatfootball.utils.LogDebug;
import com.android.sdk.guide.view.library.ShapeType;
import com.flurry.android.FlurryAgent;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.yumimobi.heatfootball.hw.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StartFragment extends Fragment {

    /**
     * Static so that getAppContext and the anonymous listeners can reach it; it holds the inflater
     * context from the most recent onCreateView and stays null until then.
     */
    public static Context context;
    public ImageView qrCodeButton;
    public View helpButton;
    public TextView sessionCountText;

    public TextView runDistanceText;
    public TextView playTimeText;
    public ImageView playButton;

    /**
     * Looked up with the same view id as dataMessageText, so both fields refer to one TextView.
     */
    public TextView dataText;
    public RelativeLayout dataLayout;
    public ImageView dataCloseButton;
    public TextView dataMessageText;
    public ImageButton dataShowButton;
    /**
     * Match ids used to skip already-known watch files in requestUserInfo; it is assigned only
     * when the data show button is clicked, so it is null until then.
     */
    public LinkedList<String> watchedIds;

    /**
     * Kept as a field because the update dialog in checkAppVersion is given this same font.
     */
    public Typeface typeface;

    public Handler handler = new Handler();
    public boolean userInfoLoading = false;
    /**
     * Read in onResume: when true it is cleared and the newbie guide is shown once.
     */
    public static boolean pendingNewbieGuide;
    /**
     * Once set it is never reset, so each fragment instance registers the guide layout listener at
     * most once, however many profile responses arrive.
     */
    public boolean guideScheduled = false;
    /**
     * Set just before the version request and cleared in both callbacks, so a second call while
     * one is in flight returns at once.
     */
    public boolean updateChecking = false;


    /**
     * Returns the static context from the last onCreateView, not the application context; several
     * callers cast it to Activity, which holds only while the inflater context is an Activity.
     */
    public static Context getAppContext(){
        return context;
    }

    /**
     * 版本检测
     */
    public void checkAppVersion(){
        if(updateChecking){
            return;
        }
        long timeStamp = System.currentTimeMillis();
        // ids and params are parallel arrays: the value at each index of params belongs to the key
        // at the same index of ids, so adding a field means adding it to both at the same place.
        String[] ids = new String[]{"channel","huid","systemType","time","version"};
                String[] params = new String[]{ ChannelUtils.getChannel(MainActivity.currentActivity),
                                                FootballPrefs.getHuid(MainActivity.currentActivity),
                                                "android",
                                                String.valueOf(timeStamp),
                                                AppInfo.getVersionName(MainActivity.currentActivity)};
        // The key array, the value array and the map built from them are all handed to
        // postSignedRequest.
        Map<String,String> map = MapUtils.toMap(ids,params);
        // Set only after the parameters are built, right before the request goes out.
        updateChecking = true;
        RequestUtils.postSignedRequest(MainActivity.currentActivity,
                "https://api.pitchdata.example/appVersionInit.php",
                ids,
                params,
                map,
                new HttpCallback() {

                    @Override
                    public void onSuccess(String response) {
                        Gson jsonParser = new Gson();
                        // Gson returns null for an empty response, which the null check below
                        // turns into a no-op.
                        CheckAppUpdateBean updateBean = jsonParser.fromJson(response,CheckAppUpdateBean.class);
                        LogDebug.logDebug("StartFragment", "onSuccess: "+response);
                        // Only code 1000 counts as success; any other code skips the dialog but
                        // still clears the busy flag.
                        if(updateBean != null && updateBean.getCode()==1000){
                            if(updateBean.getData().getUpdateStatus() == 1){// 有版本更新
                                // Passes the must-update flag, text and download URL straight from
                                // the response to the dialog, styled with the label font.
                                UpdateDialog.showUpdateDialog(MainActivity.currentActivity,
                                        typeface,
                                        updateBean.getData().getMustUpdate(),
                                        updateBean.getData().getUpdateText(),
                                        updateBean.getData().getDownloadUrl());
                            }
                        }
                        // Cleared after handling so a later onCreateView can check again.
                        updateChecking = false;
                    }

                    @Override
                    public void onFailure(int state, String errorMessage) {
                        // Any failure just frees the flag; no retry is scheduled here.
                        updateChecking = false;
                    }
                });
    }

    /**
     * 打开二维码读取控件
     */
    public void startQrScan(Activity currentActivity){
        // The scanner is opened only when the permission guard returns false; otherwise this call
        // does nothing further.
        if(!ActivityGuard.requestCameraPermission(currentActivity)){
            Intent intent = new Intent(currentActivity, CaptureActivity.class);
            // Launched with startActivityForResult so the scanned code comes back to the current
            // activity under request code 10012.
            currentActivity.startActivityForResult(intent, 10012);
        }
    }

    /**
     * 绑定数据到浮层
     */
    public final void bindDataPanel(boolean checkGameCount){
        // The stored record count decides which of three panel states is shown.
        int gameCount = MatchRecordStore.getRecordCount(context,"2");
        // With checkGameCount true and no records, the panel shows a please-wait message with both
        // buttons hidden and plays the slide-up animation.
        if(checkGameCount && gameCount == 0){
            dataLayout.setVisibility(View.VISIBLE);
            dataCloseButton.setVisibility(View.GONE);
            dataShowButton.setVisibility(View.INVISIBLE);
            dataMessageText.setText("正在生成热力图，请稍后...");
            dataMessageText.setVisibility(View.VISIBLE);
            ViewAnimations.fadeSlideUp(dataLayout,null);
        }else if(checkGameCount && gameCount != 0){
            dataLayout.setVisibility(View.VISIBLE);
            dataCloseButton.setVisibility(View.VISIBLE);
            dataShowButton.setVisibility(View.VISIBLE);
            dataMessageText.setText("你有"+gameCount+"条来自手表的活动消息");
            dataMessageText.setVisibility(View.VISIBLE);
            // The listener is replaced each time this branch runs, so only the newest one is
            // active.
            dataShowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reloads the ids at click time, which is the only place watchedIds is filled;
                    // later profile refreshes use this list to skip known files.
                    watchedIds = MatchRecordStore.getRecordIds(getAppContext(),"2");
                    Iterator<String> iterator = watchedIds.iterator();
                    while (iterator.hasNext()){
                        String mid = iterator.next();
                        // Opens the results screen once per stored id with mode 1; the cast needs
                        // getAppContext to be an Activity.
                        FootballCompetitionOverActivity.launch((Activity)getAppContext(),"2",mid,1);
                    }
                }
            });
        }else{
            // When checkGameCount is false the panel is hidden whatever the record count is.
            dataLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the guide right away, without the layout wait, the status check or the delay used in
     * requestUserInfo.
     */
    public final void showNewbieGuide() {
        View view = LayoutInflater.from(context).inflate(R.layout.newbie_guide_tips_start_view, null);
        GuideDisplay.showGuideAuto(context,"startButton", ShapeType.CIRCLE, playButton, view, 0, 0, new GuideView.GuideCallback() {
            @Override
            public void onShow() {
                Log.d("StartFragment", "----onShow: ");
            }

            @Override
            public void onHighlightViewClick(View view) {
                Log.d("StartFragment", "----onHeightlightViewClick: ");
                // Tapping the highlighted play button opens the newbie play-time screen instead of
                // the normal one.
                NewbieFootballConfirmPlayTime.launch(getAppContext(), null);
            }

            @Override
            public void onDismiss() {
                Log.d("StartFragment", "----onDismiss: ");
            }
        });
    }

    public void requestUserInfo(){
        // Guards against overlapping calls from onResume and setUserVisibleHint, which can both
        // fire when the fragment appears.
        if(userInfoLoading){
            return;
        }
        long timeStamp = System.currentTimeMillis();
        String[] ids = new String[]{"channel","huid","systemType","time","version"};
        String[] params = new String[]{ ChannelUtils.getChannel(MainActivity.currentActivity),
                                        FootballPrefs.getHuid(MainActivity.currentActivity),
                                        "android",
                                        String.valueOf(timeStamp),
                                        AppInfo.getVersionName(MainActivity.currentActivity)};
        Map<String,String> map = MapUtils.toMap(ids,params);
        // Cleared in both callbacks at the end of the response handling.
        userInfoLoading = true;
        RequestUtils.postSignedRequest(MainActivity.currentActivity,
                "https://api.pitchdata.example/getUserInfoByUid.php",
                ids,
                params,
                map,
                new HttpCallback() {

            @Override
            public void onSuccess(String response) {
                Gson jsonParser = new Gson();
                UserInfoBean userInfoBean = jsonParser.fromJson(response,UserInfoBean.class);
                LogDebug.logDebug("StartFragment", "onSuccess: "+(userInfoBean != null ? userInfoBean.getCode() : null));

                // On any code other than 1000 nothing is cached or updated and only the busy flag
                // is cleared.
                if(userInfoBean != null && userInfoBean.getCode() == 1000){
                    // Every profile field is written to FootballPrefs first, so the values shown
                    // at the next onCreateView come from this response.
                    FootballPrefs.setGamesCount(MainActivity.currentActivity,userInfoBean.getData().getGamesCount());
                    FootballPrefs.setDistanceSum(MainActivity.currentActivity,userInfoBean.getData().getDistanceSum());
                    FootballPrefs.setFootballCareer(MainActivity.currentActivity,userInfoBean.getData().getFootballCareer());
                    FootballPrefs.setFootballDownloadUrl(MainActivity.currentActivity,userInfoBean.getData().getDownloadUrl());
                    FootballPrefs.setUserGender(MainActivity.currentActivity,userInfoBean.getData().getGender());
                    FootballPrefs.setUserFoot(MainActivity.currentActivity,userInfoBean.getData().getFoot());
                    FootballPrefs.setUserHeight(MainActivity.currentActivity,userInfoBean.getData().getHeight());
                    FootballPrefs.setUserWeight(MainActivity.currentActivity,userInfoBean.getData().getWeight());
                    FootballPrefs.setUserPosition(MainActivity.currentActivity,userInfoBean.getData().getPosition());
                    FootballPrefs.setLevel(MainActivity.currentActivity,userInfoBean.getData().getLevel());
                    // Level score and maximum are turned into strings by concatenating with an
                    // empty string before storing.
                    FootballPrefs.setLevelValue(MainActivity.currentActivity,""+userInfoBean.getData().getLevelScore());
                    FootballPrefs.setLevelMax(MainActivity.currentActivity, "" + userInfoBean.getData().getLevelMax());
                    FootballPrefs.setDashSpeed(MainActivity.currentActivity,userInfoBean.getData().getDashSpeed());
                    FootballPrefs.setHeartRate(MainActivity.currentActivity,userInfoBean.getData().getHeartRate());
                    FootballPrefs.setBirthday(MainActivity.currentActivity,userInfoBean.getData().getBirthday());
                    // A new user gets guide status 0 so the guide can show; for anyone else the
                    // status is forced to 1, which suppresses the guide.
                    if (userInfoBean.getData().getIsNew() == 1) {
                        FootballPrefs.setNewbieGuideStatus(MainActivity.currentActivity, 0);
                    } else if (FootballPrefs.getNewbieGuideStatus(MainActivity.currentActivity) != 1) {
                        FootballPrefs.setNewbieGuideStatus(MainActivity.currentActivity, 1);
                    }
                    // Any missing profile field opens the profile editor: an empty or "0"
                    // position, a height or weight of "0", or a birthday of "-".
                    if(TextUtils.isEmpty(userInfoBean.getData().getPosition()) ||
                        TextUtils.equals(userInfoBean.getData().getHeight(),"0") ||
                        TextUtils.equals(userInfoBean.getData().getWeight(),"0") ||
                        TextUtils.equals(userInfoBean.getData().getPosition(),"0") ||
                        TextUtils.equals(userInfoBean.getData().getBirthday(),"-")){
                        AboutUserActivity.start(MainActivity.currentActivity,false);
                    }
                    // 新手引导只在首次布局完成后安排一次
                    if (!guideScheduled) {
                        // The flag is set before the listener is added so the registration happens
                        // only once.
                        guideScheduled = true;
                        // Waits for a global layout so the play button has its final position
                        // before the guide highlights it.
                        playButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Checked here and again inside the delayed task, because the
                                // status may become 1 during the 200 ms wait.
                                if (FootballPrefs.getNewbieGuideStatus(getAppContext()) == 1) {
                                    return;
                                }
                                // Adds a 200 ms delay after layout before the guide is shown.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (FootballPrefs.getNewbieGuideStatus(getAppContext()) == 1) {
                                            return;
                                        }
                                        View view = LayoutInflater.from(getAppContext()).inflate(R.layout.newbie_guide_tips_start_view, null);
                                        GuideDisplay.showGuideAuto(getAppContext(),"startButton", ShapeType.CIRCLE, playButton, view, 0, 0, new GuideView.GuideCallback() {
                                            @Override
                                            public void onShow() {
                                                Log.d("StartFragment", "----onShow: ");
                                            }

                                            @Override
                                            public void onHighlightViewClick(View view) {
                                                Log.d("StartFragment", "----onHeightlightViewClick: ");
                                                NewbieFootballConfirmPlayTime.launch(getAppContext(), null);
                                            }

                                            @Override
                                            public void onDismiss() {
                                                Log.d("StartFragment", "----onDismiss: ");
                                            }
                                        });
                                    }
                                }, 200);
                                // Removed after the first layout callback, so the guide is posted
                                // at most once even though layouts keep happening.
                                playButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    }
                    // Each view is null-checked because this callback may arrive when the views
                    // have not been found.
                    if(sessionCountText != null){sessionCountText.setText(userInfoBean.getData().getGamesCount());}
                    // The distance string is parsed and shown to two decimals, e.g. "3.456"
                    // becomes "3.46".
                    if(runDistanceText != null){runDistanceText.setText(String.format("%.2f",Double.parseDouble(userInfoBean.getData().getDistanceSum())));}
                    if(playTimeText != null){playTimeText.setText(TimeUtils.formatDuration(userInfoBean.getData().getFootballCareer()));}
                    // The watch file list decides the data panel: an empty or missing list hides
                    // it with bindDataPanel(false).
                    if(userInfoBean.getData().getWatchDatas() != null && userInfoBean.getData().getWatchDatas().size()>0){
                        List<WatchFileBean> notExistWatchFiles = new ArrayList<>();
                        for(WatchFileBean fileBean:userInfoBean.getData().getWatchDatas()){
                            // A file is queued when its match id is not in watchedIds, or when
                            // watchedIds is still null, in which case every file is queued.
                            if(watchedIds != null && !watchedIds.contains(fileBean.getMid())){
                                // Only the URL and match id are copied into a new bean for the
                                // download.
                                notExistWatchFiles.add(new WatchFileBean(fileBean.getFileUrl(),fileBean.getMid()));
                            }else if(watchedIds == null){
                                notExistWatchFiles.add(new WatchFileBean(fileBean.getFileUrl(),fileBean.getMid()));
                            }
                        }
                        if(notExistWatchFiles.size()>0){
                            // Shows the panel before the download starts; with no stored records
                            // yet this is the please-wait state.
                            bindDataPanel(true);
                            WatchFileDownloader watchFileDownloader = new WatchFileDownloader(getAppContext()){
                                @Override
                                public void onPostExecute(Boolean result) {
                                    super.onPostExecute(result);
                                    // After a successful download the panel is rebound, so the new
                                    // record count and the show button appear.
                                    if(result){
                                        bindDataPanel(true);
                                    }
                                }
                            };
                            // The whole list goes to the downloader in one execute call.
                            watchFileDownloader.execute(notExistWatchFiles);
                        }else{
                            // Nothing new to fetch, so the panel is hidden.
                            bindDataPanel(false);
                        }
                    }else{
                        bindDataPanel(false);
                    }
                }
                // Cleared after all processing so the next resume or visibility change can fetch
                // again.
                userInfoLoading = false;
            }

            @Override
            public void onFailure(int state, String errorMessage) {
                userInfoLoading = false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Stores the inflater context in the static field before anything else, since the
        // listeners and requests read it through getAppContext.
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.start_content,
                container,false);
        qrCodeButton = view.findViewById(R.id.heat_football_qr_code);
        qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startQrScan(MainActivity.currentActivity);
            }
        });
        helpButton = view.findViewById(R.id.heat_football_help_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A repeat tap caught by the click guard is ignored, so a double tap does not open
                // two help dialogs.
                if(ClickGuard.checkRepeat(R.id.heat_football_help_button, 2000)) return;
                HeatFootballHelpDialog.openHelpDialog(getAppContext());
            }
        });
        sessionCountText = view.findViewById(R.id.heat_football_all_session);
        // The BEBAS font is used for the three numbers, the Source Han Sans font for labels and
        // titles.
        Typeface bebas = Typeface.createFromAsset(context.getAssets(), "fonts/BEBAS.TTF");
        sessionCountText.setTypeface(bebas);
        // The cached totals are shown at once, before requestUserInfo replaces them with fresh
        // values.
        sessionCountText.setText(FootballPrefs.getGamesCount(context));
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        TextView headTitle = view.findViewById(R.id.heat_football_all_session_title);
        headTitle.setTypeface(typeface);
        dataText = view.findViewById(R.id.heat_football_data_text);
        dataText.setTypeface(typeface);

        TextView sessionNote = view.findViewById(R.id.heat_football_help);
        sessionNote.setTypeface(typeface);
        runDistanceText = view.findViewById(R.id.heat_football_all_run_distance);
        runDistanceText.setTypeface(bebas);
        runDistanceText.setText(String.format("%.2f",FootballPrefs.getDistanceSum(context)));
        playTimeText = view.findViewById(R.id.heat_football_all_play_time);
        playTimeText.setTypeface(bebas);
        playTimeText.setText(TimeUtils.formatDuration(FootballPrefs.getFootballCareer(context)));
        TextView runDistanceTitle = view.findViewById(R.id.heat_football_all_run_distance_title);
        runDistanceTitle.setTypeface(typeface);
        TextView startNote = view.findViewById(R.id.heat_football_start_note);
        startNote.setTypeface(typeface);
        // The startNote variable is reused to style a second note view.
        startNote = view.findViewById(R.id.heat_football_start_note1);
        startNote.setTypeface(typeface);
        TextView playTimeTitle = view.findViewById(R.id.heat_football_all_play_time_title);
        playTimeTitle.setTypeface(typeface);
        TextView playButtonText = view.findViewById(R.id.heat_football_start_play_button_text);
        playButtonText.setTypeface(typeface);
        playButton = view.findViewById(R.id.heat_football_start_play_button);

        // Hidden at first and shown with a pop animation after 100 ms.
        playButton.setVisibility(View.INVISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(View.VISIBLE);
                ViewAnimations.fadeInPop(playButton);
            }
        },100);
        // A touch listener rather than a click listener, and returning true consumes every event
        // so no click handling runs on this button.
        playButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()){
                    // Press restores the button scale through scaleRestore before the release
                    // animation.
                    case MotionEvent.ACTION_DOWN:
                        ViewAnimations.scaleRestore(playButton,null);
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release the start flow runs only when the location permission guard
                        // returns false.
                        if(!ActivityGuard.requestLocationPermission((Activity)getAppContext())){
                            // Navigation waits until the bounce animation ends, so the press
                            // feedback is seen first.
                            ViewAnimations.playScaleBounce(playButton, new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Drops a repeated release so a fast double tap does not open
                                    // the play-time screen twice.
                                    if(ClickGuard.isRepeatClick(R.id.heat_football_start_play_button)){
                                        return;
                                    }
                                    // The event goes to both Flurry and the app's statistics
                                    // reporter before the play-time screen opens.
                                    FlurryAgent.logEvent("Start Home Page");
                                    StatisticsReporter.report((Activity) getAppContext(), "Start Home Page", "");
                                    FootballConfirmPlayTime.launch(getAppContext(),null);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        }
                        break;
                }
                // Every touch action, handled or not, is reported as consumed.
                return true;
            }
        });

        // The data panel views are found here; bindDataPanel needs them, so the panel can only be
        // bound after this point.
        dataLayout = view.findViewById(R.id.heat_football_data_layout);
        dataCloseButton = view.findViewById(R.id.heat_football_data_close_button);
        dataMessageText = view.findViewById(R.id.heat_football_data_text);
        dataShowButton = view.findViewById(R.id.heat_football_data_show_button);

        // The version check starts only after the label font is loaded, since the update dialog
        // uses it.
        checkAppVersion();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogDebug.logDebug("StartFragment", "onPause: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes totals on every resume; the busy flag drops the call if a request is already
        // in flight.
        requestUserInfo();
        // The static flag is cleared before the guide is shown, so the guide appears once per
        // setting.
        if (pendingNewbieGuide) {
            pendingNewbieGuide = false;
            showNewbieGuide();
        }
        LogDebug.logDebug("StartFragment", "onResume: ");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the change to visible triggers work; becoming hidden does nothing beyond the base
        // call.
        if (isVisibleToUser) {
            // Refreshes the profile and logs a "Home Page" event to Flurry and the statistics
            // reporter each time the page becomes visible.
            requestUserInfo();
            LogDebug.logDebug("StartFragment","isVisibleToUser: ");
            FlurryAgent.logEvent("Home Page");
            StatisticsReporter.report(MainActivity.currentActivity, "Home Page", "");
        }
    }
}
