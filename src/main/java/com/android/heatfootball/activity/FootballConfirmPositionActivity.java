/*
 * The last step of importing a watch match: the user picks up to three positions they played,
 * then next builds the heat map from the session inside the chosen field (HeatMapBuildTask),
 * makes the poster, stores the match and uploads it (PlayDataUploadTask), and opens the match's
 * result screen. newbie/NewbieFootballConfirmPositionActivity is the guided copy of this screen.
 */
package com.android.heatfootball.activity;

import app.health.kit.HeatMapBuildTask;
import app.health.kit.PlayDataUploadTask;
import app.request.StatisticsReporter;
import app.route.model.FieldCorners;
import app.ui.animation.ViewAnimations;
import app.util.ClickGuard;
import app.util.ToastUtil;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.flurry.android.FlurryAgent;
import com.yumimobi.heatfootball.hw.R;

import java.util.LinkedList;

/**
 * Holds the positions the user selects and the session handed over by launch. Pressing next turns
 * both into a stored match through the two tasks started in buildMatch.
 */
public class FootballConfirmPositionActivity extends BeanActivity {
    /**
     * The session with its field corners, handed over by launch; HeatMapBuildTask adds the heat
     * points that PlayDataUploadTask draws.
     */
    public static FieldCorners fieldData;

    /**
     * This is set to the activity itself in onCreate.
     */
    public Context context;
    /**
     * This is the match id as a string, read from the launch extras. It goes into the analytics
     * report and to the result screen.
     */
    public String mid;
    /**
     * The two corners of the home goal line ("AB", "BC", "CD" or "AD"); PlayDataUploadTask turns
     * the poster for "BC".
     */
    public String chooseSlot;

    public Button nextButton;
    public Button positionButton1;
    public Button positionButton2;
    public Button positionButton3;
    public Button positionButton4;
    public Button positionButton5;
    public Button positionButton6;
    public Button positionButton7;
    public Button positionButton8;
    public Button positionButton9;
    public Button positionButton10;
    public Button positionButton11;
    public Button positionButton12;
    /**
     * This holds position numbers from 1 to 12 in the order they were picked, oldest first, and
     * never more than three at a time.
     */
    public LinkedList<Integer> selected;
    public ImageButton backButton;
    /**
     * This is shown when next is accepted and hidden only in the upload task's callback, whatever
     * the result.
     */
    public RelativeLayout loadingLayout;

    /**
     * The field's name travels in fieldCorners (its label), as PlayDataUploadTask reads it.
     */
    public static synchronized void launch(Context context, String fieldName, String mid, FieldCorners fieldCorners, String chooseSlot) {
        // FieldCorners goes through a static rather than the Bundle. Only mid and chooseSlot
        // travel as extras.
        fieldData = fieldCorners;
        Intent intent = new Intent(context, FootballConfirmPositionActivity.class);
        Bundle extras = new Bundle();
        extras.putString("mid", mid);
        extras.putString("chooseSlot", chooseSlot);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //窗口扩展到非使用区，最初始状态
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            //布局延伸到状态栏下
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        //取消全屏
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        //布局扩展到整个屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.newbie_heat_football_set_position);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        context = this;
        // This hides the navigation and status bars after the content view is set.
        hideSystemUi();

        Intent intent = getIntent();
        // getStringExtra returns null if launch did not supply the value.
        mid = intent.getStringExtra("mid");
        chooseSlot = intent.getStringExtra("chooseSlot");

        selected = new LinkedList<>();
        positionButton1 = (Button) findViewById(R.id.heat_football_position1);
        positionButton2 = (Button) findViewById(R.id.heat_football_position2);
        positionButton3 = (Button) findViewById(R.id.heat_football_position3);
        positionButton4 = (Button) findViewById(R.id.heat_football_position4);
        positionButton5 = (Button) findViewById(R.id.heat_football_position5);
        positionButton6 = (Button) findViewById(R.id.heat_football_position6);
        positionButton7 = (Button) findViewById(R.id.heat_football_position7);
        positionButton8 = (Button) findViewById(R.id.heat_football_position8);
        positionButton9 = (Button) findViewById(R.id.heat_football_position9);
        positionButton10 = (Button) findViewById(R.id.heat_football_position10);
        positionButton11 = (Button) findViewById(R.id.heat_football_position11);
        positionButton12 = (Button) findViewById(R.id.heat_football_position12);
        TextView noteView = (TextView) findViewById(R.id.heat_football_position_note);
        TextView titleView = (TextView) findViewById(R.id.heat_football_confirm_field_name_title);
        positionButton1.setTypeface(typeface);
        positionButton2.setTypeface(typeface);
        positionButton3.setTypeface(typeface);
        positionButton4.setTypeface(typeface);
        positionButton5.setTypeface(typeface);
        positionButton6.setTypeface(typeface);
        positionButton7.setTypeface(typeface);
        positionButton8.setTypeface(typeface);
        positionButton9.setTypeface(typeface);
        positionButton10.setTypeface(typeface);
        positionButton11.setTypeface(typeface);
        positionButton12.setTypeface(typeface);

        noteView.setTypeface(typeface);

        titleView.setTypeface(typeface);

        loadingLayout = (RelativeLayout) findViewById(R.id.heat_football_confirm_loding_layout);
        backButton = (ImageButton) findViewById(R.id.heat_football_confirm_back1);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton = (Button) findViewById(R.id.heat_football_next_button);
        nextButton.setTypeface(typeface);
        ViewAnimations.attachPressAnimation(nextButton, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (ClickGuard.checkRepeat(R.id.heat_football_next_button, 5000)) {
                    return;
                }
                // At least one position is required before anything is built.
                if (selected.isEmpty()) {
                    ToastUtil.showToast(FootballConfirmPositionActivity.this, "请选择本场比赛的踢球位置，最少选择1个踢球位置");
                    return;
                }
                FlurryAgent.logEvent("Confirm Position");
                StatisticsReporter.report(FootballConfirmPositionActivity.this, "Confirm Position", mid);
                // The loading layer stays up through both tasks.
                loadingLayout.setVisibility(View.VISIBLE);
                buildMatch();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The heat map is built first, because PlayDataUploadTask draws the points HeatMapBuildTask
     * puts into fieldData. The stored match (type "2", a watch match) then opens on the result
     * screen, and the import screens before this one close.
     */
    public final void buildMatch() {
        // The upload task starts only inside the build task's onPostExecute, so it always receives
        // the FieldCorners that the heat map was added to.
        new HeatMapBuildTask(this) {
            @Override
            public void onPostExecute(FieldCorners fieldCorners) {
                // chooseSlot goes with the upload so the poster is oriented for the chosen goal
                // line.
                new PlayDataUploadTask(FootballConfirmPositionActivity.this, chooseSlot) {
                    @Override
                    public void onPostExecute(Boolean done) {
                        loadingLayout.setVisibility(View.GONE);
                        // On failure the loading layer is already hidden and the screen stays
                        // open, so the user can press next again.
                        if (!done) {
                            ToastUtil.showToast(FootballConfirmPositionActivity.this, "热力图生成失败，请稍后重试");
                            return;
                        }
                        FootballCompetitionOverActivity.launch(FootballConfirmPositionActivity.this, "2", mid, 1);
                        finishAll();
                        finish();
                    }
                }.execute(fieldCorners);
            }
        }.execute(fieldData);
    }

    public void hideSystemUi() {
        // This branch covers API levels above Honeycomb and below KitKat. From KitKat on, the else
        // branch applies.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api

            getWindow().getDecorView().setSystemUiVisibility(View.GONE);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            View decorView = getWindow().getDecorView();

            // IMMERSIVE_STICKY lets a swipe show the hidden bars briefly, and they hide again by
            // themselves.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;

            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    // Toggles a position; at most three stay selected, the oldest is dropped first.
    public void togglePosition(View button, int position) {
        // Position numbers are boxed, so remove(Integer.valueOf) removes by value.
        if (selected.contains(position)) {
            // Deselecting restores the normal background.
            button.setBackgroundResource(R.drawable.heat_football_set_position_button);
            selected.remove(Integer.valueOf(position));
        } else {
            // At the limit of three, the oldest entry is dropped and its button reset.
            if (selected.size() >= 3) {
                // For example, with 2, 5 and 9 picked, tapping 7 drops 2 and leaves 5, 9, 7.
                int last = selected.removeFirst();
                // The dropped entry is a different button from the one tapped, so it is found by
                // its number to reset its background.
                positionButton(last).setBackgroundResource(R.drawable.heat_football_set_position_button);
            }
            button.setBackgroundResource(R.drawable.heat_football_set_position_click_button);
            selected.add(position);
        }
    }

    /**
     * This maps position n to positionButtonN through index n-1. A number outside 1 to 12 throws
     * ArrayIndexOutOfBoundsException.
     */
    public final Button positionButton(int position) {
        Button[] buttons = {positionButton1, positionButton2, positionButton3, positionButton4, positionButton5, positionButton6,
                positionButton7, positionButton8, positionButton9, positionButton10, positionButton11, positionButton12};
        return buttons[position - 1];
    }

    /**
     * Each of position1 to position12 passes its own fixed number to togglePosition.
     */
    public void position1(View button) {
        togglePosition(button, 1);
    }

    public void position2(View button) {
        togglePosition(button, 2);
    }

    public void position3(View button) {
        togglePosition(button, 3);
    }

    public void position4(View button) {
        togglePosition(button, 4);
    }

    public void position5(View button) {
        togglePosition(button, 5);
    }

    public void position6(View button) {
        togglePosition(button, 6);
    }

    public void position7(View button) {
        togglePosition(button, 7);
    }

    public void position8(View button) {
        togglePosition(button, 8);
    }

    public void position9(View button) {
        togglePosition(button, 9);
    }

    public void position10(View button) {
        togglePosition(button, 10);
    }

    public void position11(View button) {
        togglePosition(button, 11);
    }

    public void position12(View button) {
        togglePosition(button, 12);
    }
}
