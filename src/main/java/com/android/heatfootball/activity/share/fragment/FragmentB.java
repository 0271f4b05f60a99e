/*
 * Shows a cached square share image and offers gallery saving and WeChat sharing of it. The image
 * comes from the cache key "shareImage", is rounded and shown in onCreateView, and is kept in
 * shareBitmap. saveSquare and shareSquare act on that field, so until onCreateView has run they
 * show a retry toast. The view is inflated once and reused when the fragment's view is created
 * again.
 */
package com.android.heatfootball.activity.share.fragment;

import app.image.loader.BitmapDownloadUtil;
import app.image.loader.PosterBitmapUtil;
import app.heatmap.core.MediaFiles;
import app.util.ToastUtil;
import app.request.StatisticsReporter;
import app.wechat.WxShareManager;
import app.heat.sdk.wechat.callback.ShareCallback;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

public class FragmentB extends Fragment {

    /**
     * Kept across view recreations so the image load and rounding happen only on the first
     * onCreateView.
     */
    public View shareView;
    /**
     * The rounded square image; stays null before onCreateView, which both actions check.
     */
    public Bitmap shareBitmap;

    /**
     * Reports the event with the given page name to Flurry and the app reporter, then saves to the
     * gallery with a title of the app name plus the current milliseconds.
     */
    public void saveSquare(String sourcePage) {
        if (shareBitmap == null) {
            ToastUtil.showToast(getActivity(), "分享失败，请稍后重试");
            return;
        }
        FlurryAgent.logEvent("Save Square");
        StatisticsReporter.report(getActivity(), "Save Square", sourcePage);

        MediaFiles.saveBitmapToGallery(getActivity(), shareBitmap, "热力足球：" + System.currentTimeMillis());
    }

    /**
     * Uses the WeChat share manager with the flag true; the callback reacts to success, cancel and
     * error with a toast each and nothing else.
     */
    public void shareSquare(String sourcePage) {
        if (shareBitmap == null) {
            ToastUtil.showToast(getActivity(), "分享失败，请稍后重试");
            return;
        }
        FlurryAgent.logEvent("Share Square");
        StatisticsReporter.report(getActivity(), "Share Square", sourcePage);

        WxShareManager.getInstance().shareImage(getActivity(), true, shareBitmap,
                new ShareCallback() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.showToast(getActivity(), "分享成功");
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.showToast(getActivity(), "分享取消");
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.showToast(getActivity(), "分享失败");
                    }
                });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the view and loads the image only when no cached view exists yet.
        if (shareView == null) {
            shareView = inflater.inflate(R.layout.football_share_fragment1, container, false);

            shareBitmap = BitmapDownloadUtil.getShareImage(getContext(), "shareImage");

            shareBitmap = PosterBitmapUtil.makeRoundedBitmap(shareBitmap, 30);

            ImageView shareImageView = shareView.findViewById(R.id.heat_football_share_image);

            shareImageView.setImageBitmap(shareBitmap);

        } else {
            // reuse the cached view; detach it from its previous parent first
            ViewGroup parent = (ViewGroup) shareView.getParent();
            // A view handed back from onCreateView may not already belong to a parent, so it is
            // detached before being returned again.
            if (parent != null) {
                parent.removeView(shareView);
            }
        }

        return shareView;
    }

}
