/*
 * Runs a feedback screen where the user picks a problem type, writes at least 10 characters of
 * text, attaches up to four images from the gallery or camera, and sends everything as one signed
 * multipart request. Problem types are fetched once from the server and cached. Choosing one sets
 * mSuggestionId, which submission requires. mSelectedImages drives the image grid: it holds the
 * chosen image paths plus, while there is room, one trailing placeholder entry that the adapter
 * shows as the add button. mBitmaps collects the decoded images that are uploaded. Gallery picks
 * come back through onActivityResult with code 17 and camera shots with REQUEST_CODE, and both
 * paths rebuild the grid the same way.
 */
package com.android.heatfootball.activity.usercenter;

import app.heatmap.core.ChannelUtils;
import app.heatmap.core.FootballPrefs;
import app.heatmap.core.JsonUtils;
import app.heatmap.core.MapUtils;
import com.google.gson.Gson;
import app.request.MultipartRequest;
import app.request.RequestUtils;
import app.request.StatisticsReporter;
import app.heatmap.core.request.callback.HttpCallback;
import app.util.ActivityGuard;
import app.util.AppInfo;
import app.util.ParamJoiner;
import app.util.ToastUtil;
import app.guide.ActivityHelper;
import com.android.volley.Response;
import app.heatmap.net.toolbox.RequestQueueHolder;
import app.ui.adapter.ImageAdapter;
import app.ui.callback.ItemActionListener;
import app.picker.helper.FeatureFlags;
import app.base.media.picker.image.ImagePicker;
import app.picker.helper.ImageUrlHelper;
import app.alert.listener.OnAlertItemListener;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.heatfootball.beans.SelectImageBean;
import com.android.heatfootball.beans.UpdateMatchInfoBean;
import com.android.heatfootball.beans.UserCenterHelpSuggestingBean;
import com.android.heatfootball.beans.UserCenterHelpSuggestingDataBean;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flurry.android.FlurryAgent;
import com.limxing.library.AlertView;
import com.yumimobi.heatfootball.hw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class FootballFeedbackActivity extends Activity {

    public RelativeLayout mFeedbackLayout;
    /**
     * Image grid model: real entries carry a path, and the one entry built with an empty path and
     * the add flag set is the add button, kept last while fewer than four real images exist.
     */
    public ArrayList<SelectImageBean> mSelectedImages;
    public ImageAdapter mImageAdapter;
    public TextView mProblemTypeText;
    public TextView mImageNumText;
    /**
     * Latest text of the feedback box, updated on every keystroke. It stays null until the user
     * types, which submission treats as too short.
     */
    public String mContent;
    /**
     * Problem-type titles shown in the picker dialog. An empty list means they have not been
     * fetched yet, so showProblemTypePicker asks the server first.
     */
    public LinkedList<String> mProblemTypes;
    public EditText mFeedbackInput;
    public RecyclerView mSelectImagesView;
    /**
     * Bitmaps decoded by Glide for each attached image and passed to the upload request. They are
     * appended whenever each load finishes.
     */
    public ArrayList<Bitmap> mBitmaps;
    /**
     * Last parsed problem-type response; its data entries map a chosen title back to its id.
     */
    public UserCenterHelpSuggestingBean mHelpBean;
    /**
     * Id of the chosen problem type. While it is null, the submit button only shows a toast and
     * returns.
     */
    public String mSuggestionId;
    /**
     * Camera output file, fixed when the activity is created, so every photo taken in this
     * instance is written to the same path.
     */
    public final String mPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "share" + System.currentTimeMillis() + ".jpg";
    public Uri mPhotoUri;
    /**
     * Request code for the camera capture intent. It is distinct from 17 (gallery picker) and 18
     * (storage permission).
     */
    public int REQUEST_CODE = 1005;

    /**
     * Starts the screen with an empty extras bundle; no arguments are passed in.
     */
    public static synchronized void launch(Activity activity) {
        Intent intent = new Intent(activity, FootballFeedbackActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery picker result: the selected paths arrive under the select_result extra. A
        // cancelled picker with no data is ignored.
        if (requestCode == 17 && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("select_result");

            //Remove the add placeholder before appending the selected images
            Iterator<SelectImageBean> iterator = mSelectedImages.iterator();
            while (iterator.hasNext()) {
                SelectImageBean bean = iterator.next();
                if (bean.isAdd()) {
                    iterator.remove();
                }
            }
            // Each picked path becomes a real grid entry at once, while its bitmap is decoded
            // asynchronously and appended to mBitmaps only when Glide delivers it.
            for (String imageUrl : images) {
                final SelectImageBean image = new SelectImageBean(imageUrl, false);
                mSelectedImages.add(image);
                // When the flag is on, the path is first turned into a Uri through ImageUrlHelper
                // before loading; otherwise Glide loads the raw path string.
                if (FeatureFlags.useContentUri()) {
                    Glide.with(this)
                            .asBitmap()
                            .load(ImageUrlHelper.toUri(this, imageUrl))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    addBitmap(image, resource);
                                }
                            });
                } else {
                    Glide.with(this)
                            .asBitmap()
                            .load(imageUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    addBitmap(image, resource);
                                }
                            });
                }
            }

            // The placeholder is re-added only if room remains, and the counter then excludes it.
            // Example: 2 real images give size 2, the placeholder makes 3, and the text shows 2/4.
            // With 4 real images no placeholder is added and the text shows 4/4.
            if (mSelectedImages.size() < 4) {
                mSelectedImages.add(new SelectImageBean("", true));
                mImageNumText.setText(mSelectedImages.size() - 1 + "/4");
            } else {
                mImageNumText.setText(mSelectedImages.size() + "/4");
            }
            mImageAdapter.setImages(mSelectedImages);
        } else if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Iterator<SelectImageBean> iterator = mSelectedImages.iterator();
                    while (iterator.hasNext()) {
                        SelectImageBean bean = iterator.next();
                        if (bean.isAdd()) {
                            iterator.remove();
                        }
                    }
                    // The fixed camera path becomes a real entry, and its bitmap is decoded and
                    // added to mBitmaps the same way as a gallery pick.
                    final SelectImageBean image = new SelectImageBean(mPhotoPath, false);
                    mSelectedImages.add(image);
                    if (FeatureFlags.useContentUri()) {
                        Glide.with(this)
                                .asBitmap()
                                .load(ImageUrlHelper.toUri(this, mPhotoPath))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        addBitmap(image, resource);
                                    }
                                });
                    }else {
                        Glide.with(this)
                                .asBitmap()
                                .load(mPhotoPath)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        addBitmap(image, resource);
                                    }
                                });
                    }

                    // Same counter rule as the gallery branch: for example, 1 real image plus the
                    // placeholder gives size 2 and shows 1/4.
                    if (mSelectedImages.size() < 4) {
                        mSelectedImages.add(new SelectImageBean("", true));
                        mImageNumText.setText(mSelectedImages.size() - 1 + "/4");
                    } else {
                        mImageNumText.setText(mSelectedImages.size() + "/4");
                    }
                    mImageAdapter.setImages(mSelectedImages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("result", "is not ok" + resultCode);
            }
        }
    }

    /**
     * Keeps a loaded picture with its image, and for the upload while the image is still in the
     * grid.
     */
    public void addBitmap(SelectImageBean image, Bitmap bitmap) {
        if (mSelectedImages.contains(image)) {
            image.bitmap = bitmap;
            mBitmaps.add(bitmap);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets content draw under a translucent status bar on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // From API 28, content extends into the display cutout and is laid out full screen behind
        // the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // FLAG_FULLSCREEN is added and then cleared again from the attributes, so the final window
        // keeps its status bar while the layout flags below let content extend past the screen
        // limits.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        ActivityHelper.setup(this);
        setContentView(R.layout.heat_football_user_center_feedback);

        // The lists must exist before the adapter and the click handlers below use them.
        mSelectedImages = new ArrayList<SelectImageBean>();
        mBitmaps = new ArrayList<Bitmap>();
        mProblemTypes = new LinkedList<String>();

        // One font from the app assets is loaded and applied to every title, counter and button
        // text below.
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");

        ImageView helpButton = (ImageView)findViewById(R.id.heat_football_help_button);
        Button feedbackButton = (Button)findViewById(R.id.heat_football_feedback_button);
        mFeedbackInput = (EditText)findViewById(R.id.heat_football_user_feedback_input);

        final TextView feedbackNum = (TextView)findViewById(R.id.heat_football_feedback_text_num);
        final TextView titleView = (TextView)findViewById(R.id.heat_football_usercenter_title);
        final TextView feedbackTitleView = (TextView)findViewById(R.id.heat_football_feedback_title);
        final TextView imageTitleView = (TextView)findViewById(R.id.heat_football_feedback_image_title);
        mProblemTypeText = (TextView)findViewById(R.id.heat_football_problem_titile);
        mImageNumText = (TextView)findViewById(R.id.heat_football_feedback_image_num);

        mFeedbackLayout = (RelativeLayout)findViewById(R.id.heat_football_feedbacking_layout);

        feedbackNum.setTypeface(typeface);
        titleView.setTypeface(typeface);
        feedbackTitleView.setTypeface(typeface);
        imageTitleView.setTypeface(typeface);
        mProblemTypeText.setTypeface(typeface);
        mImageNumText.setTypeface(typeface);
        feedbackButton.setTypeface(typeface);

        // 点击询问问题类型
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProblemTypePicker(FootballFeedbackActivity.this);
            }
        });

        mSelectImagesView = (RecyclerView)findViewById(R.id.football_select_images);
        // Four columns match the four-image limit, so the full grid fits on one row.
        mSelectImagesView.setLayoutManager(new GridLayoutManager(this, 4));
        mImageAdapter = new ImageAdapter(this, new ItemActionListener() {
            @Override
            public void onAddClick() {
                showPhotoDialog();
            }

            // Tapping an image removes it. If four real images were shown, there was no
            // placeholder, so one is appended first. Example: 4 images, tap index 1, and the list
            // becomes 3 images plus the placeholder, showing 3/4.
            @Override
            public void onImageClick(int pos) {
                int size = 0;
                Iterator<SelectImageBean> iterator = mSelectedImages.iterator();
                while (iterator.hasNext()) {
                    SelectImageBean bean = iterator.next();
                    if (bean.isAdd() == false) {
                        size++;
                    }
                }
                if (size == 4) {
                    mSelectedImages.add(new SelectImageBean("", true));
                }
                // The image's own picture leaves mBitmaps; one still loading is never added.
                mBitmaps.remove(mSelectedImages.remove(pos).bitmap);
                mImageAdapter.setImages(mSelectedImages);
                mImageNumText.setText(mSelectedImages.size() - 1+"/4");
            }
        });
        mSelectImagesView.setAdapter(mImageAdapter);
        // Checks storage permission on entry. When it is missing, the request uses code 18, and
        // onRequestPermissionsResult makes the same ImagePicker.open call once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ImagePicker.open(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 18);
        }
        // The grid starts with only the add placeholder, so the user sees just the add button.
        mSelectedImages.add(new SelectImageBean("", true));
        mImageAdapter.setImages(mSelectedImages);

        final ImageView back = (ImageView)findViewById(R.id.heat_football_back);

        final View backView = findViewById(R.id.heat_football_back_view);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mFeedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mContent = charSequence.toString();
                // Shows the current length against 500, for example 12/500.
                feedbackNum.setText(charSequence.length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The loading layout is shown first and hidden again on each validation failure, so it
        // stays visible only when a submission is actually scheduled.
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFeedbackLayout.setVisibility(View.VISIBLE);
                if (null == mSuggestionId) {
                    mFeedbackLayout.setVisibility(View.GONE);
                    ToastUtil.showToast(FootballFeedbackActivity.this, "请选择问题类型");
                    return;
                }
                // Content must be at least 10 characters; a null mContent means nothing was typed.
                if (null == mContent || mContent.length() < 10) {
                    mFeedbackLayout.setVisibility(View.GONE);
                    ToastUtil.showToast(FootballFeedbackActivity.this, "请填写10-500字的反馈意见");
                } else {
                    // 提交意见
                    mFeedbackLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs one second after the tap: it logs the Feedback event to Flurry
                            // and to StatisticsReporter, then sends the request with the text
                            // captured in mContent.
                            FlurryAgent.logEvent("Feedback");
                            StatisticsReporter.report(FootballFeedbackActivity.this, "Feedback", "");
                            submitFeedback(FootballFeedbackActivity.this, mContent);
                        }
                    }, 1000);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only the storage request from onCreate; a denied permission does nothing.
        if (requestCode == 18) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePicker.open(this);
            }
        }
    }

    /**
     * Builds the signed form for the feedback upload. Parameter names and values are parallel
     * arrays, so an index in one must match the same index in the other. The response code 1000
     * closes the screen after a thanks toast.
     */
    public final void submitFeedback(final Context context, String content) {
        String[] paramsNames = {
                "channel",
                "content",
                "huid",
                "suggestion_id",
                "version",
        };
        String channel = ChannelUtils.getChannel(context);
        String userId = FootballPrefs.getHuid(context);

        // mSuggestionId is concatenated with an empty string, so the value is sent as text.
        String[] paramsValues = {
                channel,
                content,
                userId,
                mSuggestionId + "",
                AppInfo.getVersionName(context),
        };

        // The signature is an MD5 of the joined query string with the sign key appended, so it
        // covers exactly these five parameters in this order.
        String query = ParamJoiner.buildQuery(paramsNames, paramsValues);
        // 签名：参数串拼接签名密钥后计算
        String sign = AppInfo.md5(context, query + "&YOUR_SIGN_KEY");
        // The imgs[] field is sent empty, and the images travel through the mBitmaps list handed
        // to the request bean.
        Map<String, String> baseParams = MapUtils.toMap(paramsNames, paramsValues);
        baseParams.put("imgs[]", "");
        baseParams.put("secretkey", sign);

        MultipartRequest multipartRequest = new MultipartRequest("https://api.example/HelpApi/suggestionData.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("FeedbackActivity", "----onResponse: " + response);
                if (null == response)
                    return;
                int errCode = JsonUtils.getInt(JsonUtils.parse(response), "code");
                // Only code 1000 counts as success. Any other code hides the loading layout and
                // leaves the user on the screen to retry.
                if (1000 == errCode) {
                    mFeedbackLayout.setVisibility(View.GONE);
                    ToastUtil.showToast(FootballFeedbackActivity.this, "感谢您的反馈");
                    FootballFeedbackActivity.this.finish();
                } else {
                    mFeedbackLayout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure hides the loading layout and asks the user to check
                // the connection.
                mFeedbackLayout.setVisibility(View.GONE);
                ToastUtil.showToast(FootballFeedbackActivity.this, "提交失败，请检查网络后重试");
            }
        }, new UpdateMatchInfoBean(baseParams, mBitmaps, 0));

        // Queued on the shared request queue; the listeners above run when it completes.
        RequestQueueHolder.getInstance(context).add(multipartRequest);

    }

    /**
     * Shows the problem-type choice dialog. With cached titles it shows the dialog at once;
     * otherwise it first posts a signed request for the types, fills the cache and then shows the
     * dialog.
     */
    public final void showProblemTypePicker(final Context context) {
        if (mProblemTypes.size() > 0) {
            new AlertView("请选择问题类型", this, mProblemTypes, null, null, 0, new OnAlertItemListener() {
                @Override
                public void onItemSelected(String typeName) {
                    // Maps the chosen title back to its id by title match. If several entries
                    // share a title, the last match wins.
                    Iterator<UserCenterHelpSuggestingDataBean> iterator = mHelpBean.getData().iterator();
                    while (iterator.hasNext()) {
                        UserCenterHelpSuggestingDataBean dataBean = iterator.next();
                        if (TextUtils.equals(dataBean.getTitle(), typeName))
                        {
                            mSuggestionId = dataBean.getId();
                        }
                    }
                    mProblemTypeText.setText(typeName);
                }
            }).show();
        } else {
            // The type request sends only channel, version and user id, signed by RequestUtils.
            String[] paramsNames = {
                    "channel",
                    "version",
                    "huid",
            };
            String channel = ChannelUtils.getChannel(context);
            String userId = FootballPrefs.getHuid(context);

            String[] paramsValues = {
                    channel,
                    AppInfo.getVersionName(context),
                    userId,
            };

            Map<String, String> params = MapUtils.toMap(paramsNames, paramsValues);
            RequestUtils.postSignedRequest((Activity) context,
                    "https://api.example/HelpApi/suggestion.php",
                    paramsNames,
                    paramsValues,
                    params,
                    new HttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // The parsed response is kept in mHelpBean so later selections can
                            // look up ids without another request.
                            mHelpBean = new Gson().fromJson(response, UserCenterHelpSuggestingBean.class);
                            int errCode = mHelpBean.getCode();
                            if (1000 == errCode) {
                                // Clears the cache before filling it so a repeated fetch cannot
                                // duplicate titles.
                                mProblemTypes.clear();
                                Iterator<UserCenterHelpSuggestingDataBean> iterator = mHelpBean.getData().iterator();
                                while (iterator.hasNext()) {
                                    UserCenterHelpSuggestingDataBean dataBean = iterator.next();
                                    mProblemTypes.add(dataBean.getTitle());
                                }
                                if (null != mProblemTypes && mProblemTypes.size() > 0) {
                                    new AlertView("请选择问题类型", FootballFeedbackActivity.this, mProblemTypes, null, null, 0, new OnAlertItemListener() {
                                        @Override
                                        public void onItemSelected(String typeName) {
                                            Iterator<UserCenterHelpSuggestingDataBean> iterator = mHelpBean.getData().iterator();
                                            while (iterator.hasNext()) {
                                                UserCenterHelpSuggestingDataBean dataBean = iterator.next();
                                                if (TextUtils.equals(dataBean.getTitle(), typeName))
                                                {
                                                    mSuggestionId = dataBean.getId();
                                                }
                                            }
                                            mProblemTypeText.setText(typeName);
                                        }
                                    }).show();
                                } else {
                                    // The server answered with success but returned no types.
                                    ToastUtil.showToast((Activity)context, "获取问题类型失败，请链接网络后重试");
                                }
                            } else {
                                ToastUtil.showToast((Activity)context, "获取问题类型失败，请链接网络后重试");
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            // Network failure gives the same toast as an empty or non-1000 reply.
                            ToastUtil.showToast((Activity)context, "获取问题类型失败，请链接网络后重试");
                        }
                    });
        }
    }

    /**
     * Bottom sheet with three actions: take a photo, pick from the gallery, or cancel. Both photo
     * actions first go through the camera and storage permission guard.
     */
    public final void showPhotoDialog() {
        final Dialog photoDialog = new Dialog(this, R.style.DialogTheme);
        View photoView = View.inflate(this, R.layout.football_share_photo_dialog, null);

        photoDialog.setContentView(photoView);
        Window window = photoDialog.getWindow();
        // Pins the dialog to the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);// 设置对话框在屏幕中显示的位置
        // Changes the open and close animation.
        window.setWindowAnimations(R.style.main_menu_animStyle);// 修改动画
        // 宽度占满，高度自适应
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        photoDialog.show();

        View cameraPic = photoDialog.findViewById(R.id.tv_take_photo);
        cameraPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the guard returns true, the click stops there and the dialog stays open.
                if (ActivityGuard.requestCameraAndStoragePermission(FootballFeedbackActivity.this)) return;
                launchCamera();
                photoDialog.dismiss();
            }
        });

        View photoPic = photoDialog.findViewById(R.id.tv_take_pic);
        photoPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityGuard.requestCameraAndStoragePermission(FootballFeedbackActivity.this)) return;
                // Counts only real images and skips the placeholder, so the picker is limited to
                // the remaining slots.
                int size = 0;
                Iterator<SelectImageBean> iterator = mSelectedImages.iterator();
                while (iterator.hasNext()) {
                    SelectImageBean bean = iterator.next();
                    if (bean.isAdd() == false) {
                        size++;
                    }
                }

                ImagePicker.Builder builder = ImagePicker.builder();
                builder.setShowCamera(false);
                builder.setCrop(false);
                builder.setMultiSelect(true);
                // Example: with 1 image attached the picker allows 3 more, and with 3 attached it
                // allows 1.
                builder.setMaxCount(4 - size);
                // Code 17 routes the selection back to the gallery branch of onActivityResult.
                builder.start(FootballFeedbackActivity.this, 17);
                photoDialog.dismiss();
            }
        });

        View cancel = photoDialog.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
    }

    /**
     * Prepares an empty file at mPhotoPath and asks a camera app to write its photo there. The
     * result returns with REQUEST_CODE. Any file or intent error is only printed, and no camera
     * opens.
     */
    public final void launchCamera() {
        File outFile = new File(mPhotoPath);
        try {
            if (!outFile.getParentFile().exists()) {
                outFile.getParentFile().mkdirs();
            }
            // Any earlier photo at this path is deleted so the new capture starts from a fresh
            // empty file.
            if (outFile.exists()) {
                outFile.delete();
            }
            outFile.createNewFile();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mPhotoUri = FileProvider.getUriForFile(this, "com.yumimobi.heatfootball.hw.provider", new File(mPhotoPath));
            } else {
                mPhotoUri = Uri.fromFile(outFile);
            }

            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            // The camera writes to EXTRA_OUTPUT, so the result intent carries no image;
            // onActivityResult reads mPhotoPath instead.
            startActivityForResult(openCameraIntent, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
