/*
 * Shows the user's name and avatar above a pull-to-refresh list of past matches, which are fetched
 * from a history endpoint and cached through MatchRecordStore. The view is inflated once and
 * reused. Its first creation calls requestMatchList, which stores the response and starts a
 * HeatMapLoadTask for each match. refreshMatchList runs on pull and each time the page becomes
 * visible, and it rebuilds the list adapter; if its request fails, loadCachedMatches rebuilds the
 * list from the stored response. Deleting a row goes through deleteMatch, which sends a signed
 * delete request and removes the row only when the server answers with code 1000.
 */
package com.android.heatfootball.activity;

import app.heatmap.core.ChannelUtils;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.JsonUtils;
import app.heatmap.core.MapUtils;
import app.heatmap.core.MatchRecordStore;
import app.ui.animation.ViewAnimations;
import com.google.gson.Gson;
import app.ui.list.FieldListAdapter;
import app.ui.list.MapPlaceholderAdapter;
import app.ui.list.MatchHistoryAdapter;
import app.request.RequestUtils;
import app.request.StatisticsReporter;
import app.heatmap.core.request.callback.HttpCallback;
import app.util.AppInfo;
import app.util.ClickGuard;
import app.util.ToastUtil;
import app.image.loader.BitmapDownloadUtil;
import app.image.loader.HeatMapLoadTask;
import app.image.loader.PosterBitmapUtil;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.heatfootball.beans.HistoryMatchListBean;
import com.android.heatfootball.beans.HistoryMatchListDataBean;
import com.android.heatfootball.utils.LogDebug;
import com.rensaria.pullrefreshlayout.PullRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

public class MapFragment extends Fragment {

	/**
	 * Built on the first onCreateView call and returned again on every later call, so the fields
	 * below are set up only once.
	 */
	public View rootView;
	public Typeface typeface;
	public Typeface bebasTypeface;
	public Typeface simHeiTypeface;

	public Context context;
	/**
	 * Latest non-empty match list parsed from a response; deleteMatch looks up the tapped row here
	 * by its position.
	 */
	public LinkedList<HistoryMatchListDataBean> historyMatches;
	public ListView listView;
	/**
	 * Placeholder adapter shown whenever there is no cached response, a non-1000 code or an empty
	 * data list.
	 */
	public MapPlaceholderAdapter emptyAdapter;
	/**
	 * Replaced with a new adapter every time the list is rebuilt, and deleteMatch removes rows
	 * through whichever adapter is current.
	 */
	public MatchHistoryAdapter matchAdapter;
	public PullRefreshLayout refreshLayout;

	// forces the list to be rebuilt on the first successful refresh, even if the response matches the cache
	public boolean needsReload = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first call builds everything. A later call (for example after the fragment's view is
		// destroyed and recreated) reuses rootView and only detaches it from its old parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.map_content, container, false);
			context = inflater.getContext();
			// The three typefaces are loaded once here and passed to every MatchHistoryAdapter
			// built later.
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/SourceHanSansCN-Regular.otf");
			bebasTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/BEBAS.TTF");
			simHeiTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SIMHEI.TTF");
			ImageView image = rootView.findViewById(R.id.heat_football_map_user_image);
			ImageView imageBackground = rootView.findViewById(R.id.heat_football_map_user_image_bg);
			ImageView userCenter = rootView.findViewById(R.id.heat_football_user_center_button);
			TextView userName = rootView.findViewById(R.id.heat_football_map_user_name);
			userName.setTypeface(simHeiTypeface);
			userCenter.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// The bounce plays on press, and the screen opens only after the restore
					// animation ends on release.
					case MotionEvent.ACTION_DOWN:
						ViewAnimations.playScaleBounce(userCenter, null);
						break;
					case MotionEvent.ACTION_UP:
						ViewAnimations.scaleRestore(userCenter, new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animator) {

							}

							@Override
							public void onAnimationEnd(Animator animator) {
								// ClickGuard filters repeated activations of this button, so a
								// quick second release does not open the user center twice.
								if (!ClickGuard.isRepeatClick(R.id.heat_football_user_center_button))
									FootballUserCenter.start((Activity) context);
							}

							@Override
							public void onAnimationCancel(Animator animator) {

							}

							@Override
							public void onAnimationRepeat(Animator animator) {

							}
						});
						break;
					}
					// Returning true consumes every touch event, so this listener alone handles
					// the button and no click listener on it would fire.
					return true;
				}
			});
			userName.setText(FootballPrefs.getNickname(context));

			// Uses the locally stored avatar bitmap when there is one, scaled to 181x181 and
			// rounded. Otherwise Glide downloads the avatar URL and applies the same scaling when
			// the bitmap arrives.
			Bitmap userImage = BitmapDownloadUtil.getUserImage(context, FootballPrefs.getAvatarUrl(context));
			if (userImage != null ){
				Bitmap scaleBitmap = PosterBitmapUtil.scaleBitmap(userImage, 181, 181);
				Bitmap roundedBitmap = PosterBitmapUtil.makeRoundedBitmap(scaleBitmap, 45);
				image.setImageBitmap(roundedBitmap);
			}else {
				Glide.with(context).asBitmap().load(FootballPrefs.getAvatarUrl(context))
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								Bitmap scaleBitmap = PosterBitmapUtil.scaleBitmap(resource, 181, 181);
								Bitmap roundedBitmap = PosterBitmapUtil.makeRoundedBitmap(scaleBitmap, 48);
								image.setImageBitmap(roundedBitmap);
							}
						});
			}

			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToastUtil.showToast((Activity) context, "暂不支持更换头像");
				}
			});
			refreshLayout = (PullRefreshLayout)
					rootView.findViewById(R.id.refreshLayout);
			// Only pull-to-refresh is enabled, so the empty onLoadMore below is never expected to
			// do anything.
			refreshLayout.setHeaderPosition(1);
			refreshLayout.setRefreshEnable(true);
			refreshLayout.setLoadMoreEnable(false);
			emptyAdapter = new MapPlaceholderAdapter((Activity) context);
			listView = rootView.findViewById(R.id.heat_football_map_list);
			refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh(PullRefreshLayout pullRefreshLayout) {
					// Passes true so the refresh header is closed when the request finishes,
					// whether it succeeds or fails.
					refreshMatchList(true);
				}

				@Override
				public void onLoadMore(PullRefreshLayout pullRefreshLayout) {

				}
			});
			// The first request only fills the cache and starts heat map loading; it never sets a
			// list adapter, so the list is filled by refreshMatchList.
			requestMatchList((Activity) context);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				// A view can have only one parent, so re-adding rootView without removing it first
				// would throw an IllegalStateException.
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * Fetches the match history, saves the raw response for this huid and starts one
	 * HeatMapLoadTask per match. A failure is ignored, and the list views are not touched.
	 */
	public void requestMatchList(final Activity activity) {
		long time = System.currentTimeMillis();
		// Names and values are paired by index, so both arrays must keep the same order and
		// length. The time entry is the current epoch time in milliseconds, written as a decimal
		// string.
		String[] headParamsName = new String[]{"channel", "huid", "systemType", "time", "version"};
		String[] headParamsValue = new String[]{ChannelUtils.getChannel(activity), FootballPrefs.getHuid(activity),
				"android", time + "", AppInfo.getVersionName(activity)};
		Map<String, String> wholeParams = MapUtils.toMap(headParamsName, headParamsValue);
		RequestUtils.postSignedRequest(activity, "https://api.sportsmap.example/getHistoryMatchList.php",
				headParamsName, headParamsValue, wholeParams, new HttpCallback() {
					@Override
					public void onSuccess(String response) {
						MatchRecordStore.saveMatchList(activity, FootballPrefs.getHuid(activity), response);
						HistoryMatchListBean historyMatchListBean = new Gson().fromJson(response, HistoryMatchListBean.class);
						LogDebug.logDebug("MapFragment", "onSuccess: " + historyMatchListBean.getCode());
						// Only code 1000 with at least one match replaces historyMatches; any
						// other response is still saved to the store but leaves the field
						// unchanged.
						if (historyMatchListBean.getCode() == 1000 && historyMatchListBean.getData().size() > 0) {
							historyMatches = historyMatchListBean.getData();
							for (HistoryMatchListDataBean bean : historyMatches) {
								HeatMapLoadTask heatMapLoadTask = new HeatMapLoadTask(activity);
								heatMapLoadTask.execute(bean);
							}
						}
					}

					@Override
					public void onFailure(int errorCode, String message) {
					}
				});
	}

	/**
	 * Rebuilds the list from the stored response and is used as the fallback when refreshMatchList
	 * fails. The flag says whether a pull-to-refresh is waiting to be closed.
	 */
	public final void loadCachedMatches(boolean refresh) {
		String cachedMatchList = MatchRecordStore.getCachedMatchList(context);
		if (!TextUtils.isEmpty(cachedMatchList)) {
			HistoryMatchListBean historyMatchListBean
					= new Gson().fromJson(cachedMatchList, HistoryMatchListBean.class);
			LogDebug.logDebug("MapFragment", "onSuccess: " + historyMatchListBean.getCode());
			if (historyMatchListBean.getCode() == 1000 && historyMatchListBean.getData().size() > 0) {
				historyMatches = historyMatchListBean.getData();

				matchAdapter = new MatchHistoryAdapter((Activity) context,
						typeface, bebasTypeface, simHeiTypeface, historyMatches);
				matchAdapter.setListener(new FieldListAdapter.OnDeleteListener() {
					@Override
					public void onDelete(int position) {
						deleteMatch(position);
					}
				});
				listView.setAdapter(matchAdapter);
			} else {
				listView.setAdapter(emptyAdapter);
			}
			if (refresh) {
				refreshLayout.finishRefreshing();
			}
		} else {
			listView.setAdapter(emptyAdapter);
			if (refresh) {
				refreshLayout.finishRefreshing();
			}
			// The toast appears only when no response has been stored at all. A cached response,
			// even one with no matches, is shown without a warning.
			ToastUtil.showToast((Activity) context, "您当前网络不佳，请稍后重试");
		}
	}

	/**
	 * Called by the adapter's delete listener with the row position, which must be a valid index
	 * into historyMatches.
	 */
	public void deleteMatch(final int position) {
		FlurryAgent.logEvent("Delete");
		// The match is taken when the request is built; the callback removes that match wherever
		// it now stands.
		final HistoryMatchListDataBean match = historyMatches.get(position);
		StatisticsReporter.report((Activity) context, "Delete", match.getMid() + "");
		long time = System.currentTimeMillis();
		// Same signed parameter set as the list request, with the match's mid added in
		// alphabetical order among the names.
		String[] headParamsName = new String[]{"channel", "huid", "mid", "systemType", "time", "version"};
		String[] headParamsValue = new String[]{ChannelUtils.getChannel(context), FootballPrefs.getHuid(context),
				match.getMid(), "android", time + "", AppInfo.getVersionName(context)};
		Map<String, String> parameterMap = MapUtils.toMap(headParamsName, headParamsValue);
		RequestUtils.postSignedRequest((Activity) context, "https://api.sportsmap.example/delHeatMapInfo.php",
				headParamsName, headParamsValue,
				parameterMap, new HttpCallback() {
					@Override
					public void onSuccess(String response) {
						JSONObject result = JsonUtils.parse(response);
						LogDebug.logDebug("MapFragment", "onSuccess: ");
						if (JsonUtils.getInt(result, "code") == 1000) {
							LogDebug.logDebug("MapFragment", "onSuccess: ");
							// The cached heat map file is named by the huid followed by the mid;
							// for example, huid "u1" and mid "42" give "u142".
							BitmapDownloadUtil.deleteCachedFile(context, FootballPrefs.getHuid(context) + match.getMid());
							matchAdapter.removeAt(matchAdapter.matches.indexOf(match));
						}
					}

					@Override
					public void onFailure(int errorCode, String message) {
						ToastUtil.showToast((Activity) context, "您当前网络不佳，请稍后重试");
					}
				});
	}

	/**
	 * Requests the match history and rebuilds the list adapter from it. The flag is true only for
	 * a user pull, so only that path closes the refresh header.
	 */
	public void refreshMatchList(final boolean refresh) {
		long time = System.currentTimeMillis();
		String[] headParamsName = new String[]{"channel", "huid", "systemType", "time", "version"};
		String[] headParamsValue = new String[]{ChannelUtils.getChannel(context), FootballPrefs.getHuid(context),
				"android", time + "", AppInfo.getVersionName(context)};
		Map<String, String> wholeParams = MapUtils.toMap(headParamsName, headParamsValue);
		RequestUtils.postSignedRequest((Activity) context, "https://api.sportsmap.example/getHistoryMatchList.php",
				headParamsName, headParamsValue, wholeParams, new HttpCallback() {
					@Override
					public void onSuccess(String response) {
						// A response identical to the stored one is skipped only after the first
						// rebuild. For example, on the first visible refresh needsReload is still
						// true, so an identical response still builds the list; a later identical
						// response returns here.
						if (TextUtils.equals(response, MatchRecordStore.getCachedMatchList(context))
								&& !needsReload) {
							if (refresh) {
								refreshLayout.finishRefreshing();
							}
							return;
						}
						needsReload = false;
						//save 2 db
						MatchRecordStore.saveMatchList(context, FootballPrefs.getHuid(context), response);
						HistoryMatchListBean historyMatchListBean = new Gson().fromJson(response, HistoryMatchListBean.class);
						LogDebug.logDebug("MapFragment", "onSuccess: " + historyMatchListBean.getCode());
						if (historyMatchListBean.getCode() == 1000 && historyMatchListBean.getData().size() > 0) {
							historyMatches = historyMatchListBean.getData();
							for (HistoryMatchListDataBean bean : historyMatches) {
								// Marks the record seen only when one already exists for this mid
								// under key "2"; matches without a record are left as they are.
								if (MatchRecordStore.hasRecord(context, "2", bean.getMid())) {
									MatchRecordStore.syncMatch(context, "2", bean.getMid());
								}
							}
							// A new adapter is built on every rebuild, and its delete listener is
							// attached before it is set on the list.
							matchAdapter = new MatchHistoryAdapter((Activity) context,
									typeface, bebasTypeface, simHeiTypeface, historyMatches);
							matchAdapter.setListener(new FieldListAdapter.OnDeleteListener() {
								@Override
								public void onDelete(int position) {
									deleteMatch(position);
								}
							});
							listView.setAdapter(matchAdapter);
						} else {
							listView.setAdapter(emptyAdapter);
						}
						if (refresh) {
							refreshLayout.finishRefreshing();
						}
					}

					@Override
					public void onFailure(int errorCode, String message) {
						// On a network failure the list falls back to the stored response, which
						// also closes the refresh header when one is pending.
						loadCachedMatches(refresh);
					}
				});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			refreshMatchList(false);
			FlurryAgent.logEvent("Heatmap");
			StatisticsReporter.report(MainActivity.currentActivity, "Heatmap", "");
		}
	}
}
