/*
 * Shows the account the user is bound with: WeChat, with the nickname and avatar that the WeChat
 * login stored in FootballPrefs. It holds no state and makes no network requests; the back area
 * closes it.
 */
package com.android.heatfootball.activity.usercenter;

import app.guide.ActivityHelper;
import app.heatmap.core.FootballPrefs;
import app.image.loader.BitmapDownloadUtil;
import app.image.loader.PosterBitmapUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.yumimobi.heatfootball.hw.R;

public class FootballBindAccountActivity extends Activity {

    /**
     * Launches with an empty extras bundle; this screen reads no extras.
     */
    public static synchronized void start(Activity context) {
        Intent intent = new Intent(context, FootballBindAccountActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        ActivityHelper.setup(this);
        setContentView(R.layout.heat_football_user_center_bind);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        TextView title = findViewById(R.id.heat_football_bind_account_title);
        TextView type = findViewById(R.id.heat_football_bind_account_type);
        TextView name = findViewById(R.id.heat_football_bind_account_name);
        title.setTypeface(typeface);
        type.setTypeface(typeface);
        name.setTypeface(typeface);
        // The app logs in with WeChat only.
        type.setText("微信");
        name.setText(FootballPrefs.getNickname(this));
        // The avatar saved at login, rounded as in the user center; none shows no bitmap.
        ImageView image = findViewById(R.id.heat_football_bind_account_image);
        Bitmap avatar = BitmapDownloadUtil.getUserImage(this, FootballPrefs.getAvatarUrl(this));
        if (avatar != null) {
            avatar = PosterBitmapUtil.makeRoundedBitmap(PosterBitmapUtil.scaleBitmap(avatar, 150f, 150f), 48);
        }
        image.setImageBitmap(avatar);
        findViewById(R.id.heat_football_back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
