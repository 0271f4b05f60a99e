/*
 * Builds a match poster from a player's stats over a cached background map and lets the user add a
 * photo from the camera or the gallery before saving or sharing it. The constructor stores the
 * stats and loads the background; onCreateView shows a preview made without a photo.
 * showPhotoDialog starts the capture or pick activity, and onActivityResult decodes the returned
 * image, turns it upright from its EXIF orientation, composes and rounds the poster and stores it
 * in resultBitmap. saveHorizontal and shareHorizontal work only after that step, because the
 * preview is never kept in resultBitmap.
 */
package com.android.heatfootball.activity.share.fragment;

import app.image.loader.BitmapDownloadUtil;
import app.image.loader.PosterBitmapUtil;
import app.image.loader.UriBitmapDecoder;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.MediaFiles;
import app.util.ActivityGuard;
import app.util.ToastUtil;
import app.request.StatisticsReporter;
import app.wechat.WxShareManager;
import app.heat.sdk.wechat.callback.ShareCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FragmentC extends Fragment {

    public View rootView;

    /**
     * resultBitmap stays null until a photo has been turned into a poster in onActivityResult;
     * backgroundBitmap is fixed by the constructor and reused for every poster.
     */
    public Bitmap backgroundBitmap, resultBitmap;
    /**
     * Request codes that onActivityResult uses to tell the gallery result from the camera result,
     * so the two must differ.
     */
    public int pickRequestCode = 1001;
    public int captureRequestCode = 1003;

    public ImageView imageView;
    public TextView setImageText;
    /**
     * Becomes true once a photo result arrives; from then on tapping the poster reopens the photo
     * dialog, before that only the prompt text opens it.
     */
    public boolean imageSet = false;
    /**
     * Fixed when the instance is created, so one instance reuses the same file for every capture
     * while each new instance gets a new name.
     */
    public final String tempPath = Environment.getExternalStorageDirectory() + File.separator + "share" + System.currentTimeMillis() + ".jpg";

    public String playerName, teamName, matchDate, venue, matchTitle, level, stage, subtitle, eventTitle, headerText, footerText;
    public double distance, speed, heartRate, sprints, passes, goals;
    /**
     * Where the camera writes its photo; set in takePhoto and read back in onActivityResult, so it
     * must still hold that value when the result arrives.
     */
    public Uri photoUri;
    /** Analytics event names of this page's save and share; FragmentD sets its own. */
    public String saveEvent = "Save Horizontal", shareEvent = "Share Horizontal";


    /**
     * All poster values are taken here and kept in fields, because makePoster reads them later
     * from onCreateView and onActivityResult.
     */
    public FragmentC(Context context, String backgroundName, String playerName, String teamName, String matchDate, String venue, String matchTitle,
                     double distance, double speed, double heartRate, double sprints, double passes, double goals,
                     String level, String stage, String subtitle, String eventTitle, String headerText, String footerText) {

        this.playerName = playerName;
        this.teamName = teamName;
        this.matchDate = matchDate;
        this.venue = venue;
        this.matchTitle = matchTitle;
        this.distance = distance;
        this.speed = speed;
        this.heartRate = heartRate;
        this.sprints = sprints;
        this.passes = passes;
        this.goals = goals;
        this.level = level;
        this.stage = stage;
        this.subtitle = subtitle;
        this.eventTitle = eventTitle;
        this.headerText = headerText;
        this.footerText = footerText;

        // The cache key is the user's huid followed by backgroundName. This bitmap is the map of
        // the preview built in onCreateView and of the poster with the user's photo.
        backgroundBitmap = BitmapDownloadUtil.getCachedBitmap(context, FootballPrefs.getHuid(context) + backgroundName);
    }

    /**
     * This page's poster from the match values, over mapBitmap, with the user's photo when bgImg is
     * set. FragmentD builds the landscape poster instead. The stats go in the order sprints,
     * distance, heartRate, goals, speed, passes, which the poster reads by position; the level gets
     * an "Lv" prefix.
     */
    public Bitmap makePoster(Bitmap mapBitmap, Bitmap bgImg) {
        return PosterBitmapUtil.makeHomePoster(getContext(), mapBitmap, bgImg, playerName, teamName, matchDate, venue, matchTitle,
                "Lv" + level, stage, subtitle, new Double[]{sprints, distance, heartRate, goals, speed, passes}, eventTitle, headerText, footerText);
    }

    /**
     * Opens a full-width dialog at the bottom of the screen with three choices: camera, gallery
     * and cancel. For camera and gallery, the dialog is dismissed only after the activity has been
     * started.
     */
    public final void showPhotoDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View dialogView = View.inflate(getContext(), R.layout.football_share_photo_dialog, null);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.main_menu_animStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        dialog.findViewById(R.id.tv_take_photo).setOnClickListener(v -> {
            // The permission check runs before anything else, so while camera or storage permission
            // is missing the dialog stays open.
            if (ActivityGuard.requestCameraAndStoragePermission(getActivity())) {
                return;
            }
            takePhoto();
            dialog.dismiss();
        });

        dialog.findViewById(R.id.tv_take_pic).setOnClickListener(v -> {
            if (ActivityGuard.requestCameraAndStoragePermission(getActivity())) {
                return;
            }
            Intent intentPic = new Intent();
            intentPic.setAction(Intent.ACTION_PICK);
            intentPic.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//设置Uri

            // The picker's result comes back under pickRequestCode, and its data Uri is decoded in
            // onActivityResult.
            startActivityForResult(intentPic, pickRequestCode);
            dialog.dismiss();
        });


        dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Recreates an empty file at tempPath, making the parent folder if needed, then asks a camera
     * app to write its photo there.
     */
    public final void takePhoto() {
        File file = new File(tempPath);

        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            // From Android N on, file Uris may not be passed to other apps, so a FileProvider
            // content Uri is used, and its authority string has to match a declared provider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(getContext(), "com.yumimobi.heatfootball.hw.provider", new File(tempPath));
            } else {
                photoUri = Uri.fromFile(file);
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, captureRequestCode);

        } catch (Exception e) {
            // A failure here, such as a file that cannot be created, is only logged, and no camera
            // activity is started.
            e.printStackTrace();
        }

    }

    /**
     * Checks resultBitmap, so the photo-less preview cannot be saved; the event name is read from
     * saveEvent at call time.
     */
    public void saveHorizontal(String sourcePage) {
        if (resultBitmap == null) {
            ToastUtil.showToast(getActivity(), "保存失败，请添加图片");
            return;
        }

        FlurryAgent.logEvent(saveEvent);
        StatisticsReporter.report(getActivity(), saveEvent, sourcePage);
        MediaFiles.saveBitmapToGallery(getActivity(), resultBitmap, "热力足球：" + System.currentTimeMillis());
    }

    /**
     * Shares only the poster with the user's photo and logs under shareEvent; the WeChat callback
     * outcomes only show toasts.
     */
    public void shareHorizontal(String sourcePage) {
        if (resultBitmap == null) {
            ToastUtil.showToast(getActivity(), "分享失败，请添加图片");
            return;
        }

        FlurryAgent.logEvent(shareEvent);
        StatisticsReporter.report(getActivity(), shareEvent, sourcePage);

        WxShareManager.getInstance().shareImage(getActivity(), true, resultBitmap,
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes other than the two request codes fall through without effect.
        if (requestCode == pickRequestCode) {
            if (resultCode == Activity.RESULT_OK) {

                // imageSet and the hidden prompt are set before decoding, so they stay set even if
                // decoding then throws and no poster is made.
                imageSet = true;
                setImageText.setVisibility(View.INVISIBLE);

                Uri resultUri = data.getData();

                try {
                    Bitmap bitmap = UriBitmapDecoder.decodeUri(resultUri, getActivity());

                    // The decoded bitmap carries no orientation, so the EXIF tag is read from the
                    // file path the Uri resolves to.
                    String path = MediaFiles.getPathFromUri(getContext(), resultUri);

                    bitmap = rotateBitmapByExif(path, bitmap, getContext());

                    // Each poster starts again from the background, so picking another photo
                    // replaces the former one rather than adding to it.
                    resultBitmap = makePoster(backgroundBitmap, bitmap);

                    resultBitmap = PosterBitmapUtil.makeRoundedBitmap(resultBitmap, 30);

                    imageView.setImageBitmap(resultBitmap);


                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("result", "is not ok" + resultCode);
            }
        } else if (requestCode == captureRequestCode) {
            if (resultCode == Activity.RESULT_OK) {

                imageSet = true;
                setImageText.setVisibility(View.INVISIBLE);

                try {

                    // Tells the media scanner about the new file so the captured photo also
                    // appears in the gallery.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(tempPath))));

                    Bitmap bitmap;
                    // The content resolver opens both the FileProvider Uri and the file Uri made
                    // in takePhoto; try-with-resources closes the stream even when decoding fails.
                    try (InputStream in = getContext().getContentResolver().openInputStream(photoUri)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }

                    // EXIF is read straight from tempPath, the file the camera wrote into.
                    bitmap = rotateBitmapByExif(tempPath, bitmap, getContext());

                    resultBitmap = makePoster(backgroundBitmap, bitmap);

                    resultBitmap = PosterBitmapUtil.makeRoundedBitmap(resultBitmap, 30);

                    imageView.setImageBitmap(resultBitmap);


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built only on the first call; later calls return the same view with any chosen photo
        // still shown.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.football_share_fragment_h, container, false);
            imageView = rootView.findViewById(R.id.heat_football_share_image);
            setImageText = rootView.findViewById(R.id.heat_football_share_set_image);

            Drawable drawable = getResources().getDrawable(R.drawable.heat_football_share_camera_icon);

            // setCompoundDrawables draws a drawable only when it has bounds, unlike the
            // WithIntrinsicBounds variant, so a 50 by 50 pixel box is set here.
            drawable.setBounds(0, 0, 50, 50);

            setImageText.setCompoundDrawables(drawable, null, null, null);
            setImageText.setOnClickListener(v -> {
                showPhotoDialog();
            });

            // preview poster without a user photo; not kept as the shareable result
            Bitmap previewBitmap = makePoster(backgroundBitmap, null);

            previewBitmap = PosterBitmapUtil.makeRoundedBitmap(previewBitmap, 30);

            imageView.setImageBitmap(previewBitmap);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imageSet) {
                        showPhotoDialog();
                    }
                }
            });

        } else {
            // reuse the cached view; detach it from its previous parent first
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Rotates bm by the angle read from the EXIF tag of the file at path.
     */
    public static Bitmap rotateBitmapByExif(String path, Bitmap bm, Context context) {
        int degree = getExifRotation(path);
        return rotateBitmap(degree, bm);
    }

    /**
     * Maps the EXIF orientation to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180, ROTATE_270
     * gives 270, and normal, absent or mirrored values give 0.
     */
    public static int getExifRotation(String filepath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // A file that cannot be read falls back to 0, so the photo is used as it was decoded.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Draws the bitmap through a rotation matrix into a new, filtered bitmap; for example, degree
     * 90 on a 400 by 300 image gives 300 by 400.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // 发生OOM时候返回原图
        }
        if (rotatedBitmap == null) {
            rotatedBitmap = bitmap;
        }
        // The source is recycled only when a new bitmap replaced it, so callers must drop the
        // argument and keep only the returned bitmap.
        if (bitmap != rotatedBitmap) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

}
