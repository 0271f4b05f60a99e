/*
 * Shows one ready-made share image and lets the user save it to the gallery or send it through
 * WeChat. onCreateView builds the view only once: it loads the image cached under the key
 * "shareViewImage", rounds its corners, shows it and keeps it in shareBitmap. saveData and
 * shareData both read that field, so before the view exists they only show a retry toast.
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

public class FragmentA extends Fragment {

    /**
     * Inflated on the first onCreateView and kept afterwards, so the image is fetched and rounded
     * a single time per fragment instance.
     */
    public View shareView;
    /**
     * The rounded image that is shown, saved and shared; null until onCreateView has run.
     */
    public Bitmap shareBitmap;

    /**
     * Logs the event to Flurry and to the app reporter with the caller's page name, then saves the
     * image under the app name followed by the current time in milliseconds, so repeated saves get
     * distinct titles.
     */
    public void saveData(String sourcePage) {
        if (shareBitmap == null) {
            ToastUtil.showToast(getActivity(), "分享失败，请稍后重试");
            return;
        }

        FlurryAgent.logEvent("Save Data");
        StatisticsReporter.report(getActivity(), "Save Data", sourcePage);

        MediaFiles.saveBitmapToGallery(getActivity(), shareBitmap, "热力足球：" + System.currentTimeMillis());
    }

    /**
     * Sends shareBitmap through the WeChat share manager with the flag true; each of the three
     * outcomes only shows a toast for success, cancel or failure.
     */
    public void shareData(String sourcePage) {
        if (shareBitmap == null) {
            ToastUtil.showToast(getActivity(), "分享失败，请稍后重试");
            return;
        }

        FlurryAgent.logEvent("Share Data");
        StatisticsReporter.report(getActivity(), "Share Data", sourcePage);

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
        // First creation only: the ImageView gets the same bitmap object that save and share use.
        if (shareView == null) {
            shareView = inflater.inflate(R.layout.football_share_fragment1, container, false);

            shareBitmap = BitmapDownloadUtil.getShareImage(getContext(), "shareViewImage");

            shareBitmap = PosterBitmapUtil.makeRoundedBitmap(shareBitmap, 30);

            ImageView shareImageView = shareView.findViewById(R.id.heat_football_share_image);

            shareImageView.setImageBitmap(shareBitmap);

        } else {
            // reuse the cached view; detach it from its previous parent first
            ViewGroup parent = (ViewGroup) shareView.getParent();
            // The fragment manager adds the returned view to its container, which fails if the
            // view still has a parent, so the old one is removed first.
            if (parent != null) {
                parent.removeView(shareView);
            }
        }

        return shareView;
    }
}
