/*
 * Shows a four-page pager of shareable cards for one match, then saves or shares whichever card is
 * on screen. launch packs the match figures into Intent extras under fixed keys, and onCreate
 * reads them back with the same keys. onCreate then builds the four fragments, fills fragments in
 * page order and only after that calls setupViews, because the adapter reads that list. currentTab
 * is shared state: the tab and page listeners write it, and the save and share buttons read it to
 * pick which fragment to call, passing the match id mid through.
 */
package com.android.heatfootball.activity;

import app.guide.ActivityHelper;
import app.ui.animation.ViewAnimations;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.heatfootball.activity.share.fragment.FragmentA;
import com.android.heatfootball.activity.share.fragment.FragmentB;
import com.android.heatfootball.activity.share.fragment.FragmentC;
import com.android.heatfootball.activity.share.fragment.FragmentD;
import com.google.android.material.tabs.TabLayout;
import com.yumimobi.heatfootball.hw.R;

import java.util.ArrayList;
import java.util.List;

public class FootballShareActivity extends AppCompatActivity {

    public TextView saveImageButton;
    public TextView shareButton;
    public FragmentA fragmentA ;
    public FragmentB fragmentB ;
    public FragmentC fragmentC ;
    public FragmentD fragmentD ;
    /**
     * Pager order is B, C, D, A. getItem indexes this list directly and the save and share
     * switches assume the same order, so both must change together.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Index of the visible page, 0 to 3. It starts at 0 to match the first page the pager shows.
     */
    public int currentTab = 0;
    /**
     * Several extras use keys that differ from the parameter names: simpleDate goes under
     * timeStamp, address under parkName, totalScore under ability, speedScore under enthusiasm,
     * sZone under intensity and level under lv. onCreate must read exactly these keys, so a rename
     * has to be made in both places. String arguments may be null and are stored as they are.
     */
    synchronized static public void launch(
            Activity activity, String mid,
            String distanceAllStr, String playTimeString,
            String simpleDate, String address, String gameNum,
            double defense, double attack, double speed, double BMI, double totalScore,
            double speedScore, String level, String hotvalue, String dashValue,
            String calor, String sprintStr,String sZone
    ) {
        Intent intent = new Intent(activity, FootballShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("calor", calor);
        bundle.putString("distanceAll", distanceAllStr);
        bundle.putString("playTimeString", playTimeString);
        bundle.putString("mid", mid);
        bundle.putString("timeStamp", simpleDate);
        bundle.putString("parkName", address);
        bundle.putString("gameNumber", gameNum);
        bundle.putString("lv", level);
        bundle.putString("hotValue", hotvalue);
        bundle.putString("dashSpeed", dashValue);
        bundle.putString("sprintNumber", sprintStr);
        bundle.putString("intensity", sZone);
        bundle.putDouble("defense", defense);
        bundle.putDouble("attack", attack);
        bundle.putDouble("speed", speed);
        bundle.putDouble("bmi", BMI);
        bundle.putDouble("ability", totalScore);
        bundle.putDouble("enthusiasm", speedScore);

        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public final void setupViews(final String mid) {
        ImageView backButton = (ImageView) findViewById(R.id.heat_football_share_back1);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Loaded once and applied to both action buttons. createFromAsset throws at runtime if the
        // asset path does not exist.
        Typeface iconTypeFace = Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.otf");
        // The adapter reads fragments, so this must run after onCreate has filled that list.
        viewPager.setAdapter(new SharePagerAdapter(getSupportFragmentManager()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tab to pager: picking a tab records its index and moves the pager to the same position.
        tabLayout.addOnTabSelectedListener (new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Pager to tab: a swipe records the new index and selects the matching tab, so currentTab
        // always follows whichever control moved last.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentTab = i;
                tabLayout.getTabAt(i).select();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        {
            // Save button: a press plays a scale bounce, and a release restores the scale. The
            // save runs only when that restore animation ends, for whichever page is showing then.
            saveImageButton = (TextView) findViewById(R.id.heat_football_save_share_image);
            saveImageButton.setTypeface(iconTypeFace);
            saveImageButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final TextView button = (TextView) v;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ViewAnimations.playScaleBounce(button, null);
                            break;

                        case MotionEvent.ACTION_UP:
                            ViewAnimations
                                    .scaleRestore(button, new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // currentTab 0 maps to fragmentB because fragments
                                            // starts with B. For example, after swiping to the
                                            // third page currentTab is 2 and
                                            // fragmentD.saveImage(mid) runs. Any value outside 0
                                            // to 3 does nothing.
                                            if(currentTab == 0){
                                                fragmentB.saveSquare(mid);
                                            }else if(currentTab == 1){
                                                fragmentC.saveHorizontal(mid);
                                            }else if(currentTab == 2){
                                                fragmentD.saveImage(mid);
                                            }else if(currentTab == 3){
                                                fragmentA.saveData(mid);
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                            break;

                        default:
                            break;
                    }
                    // Returning true consumes every touch event, so the view's own click handling
                    // never runs and the action fires only from the animation callback.
                    return true;
                }
            });
        }
        {
            // Share button mirrors the save button, calling each fragment's share method in the
            // same tab-to-fragment order.
            shareButton = (TextView) findViewById(R.id.heat_football_share_button);
            shareButton.setTypeface(iconTypeFace);
            shareButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final TextView button = (TextView) v;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ViewAnimations.playScaleBounce(button, null);
                            break;

                        case MotionEvent.ACTION_UP:
                            ViewAnimations
                                    .scaleRestore(button, new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Same mapping as saving: 0 is the square card in B, 1
                                            // the horizontal card in C, 2 D's image and 3 A's
                                            // data.
                                            if(currentTab == 0){
                                                fragmentB.shareSquare(mid);
                                            }else if(currentTab == 1){
                                                fragmentC.shareHorizontal(mid);
                                            }else if(currentTab == 2){
                                                fragmentD.shareImage(mid);
                                            }else if(currentTab == 3){
                                                fragmentA.shareData(mid);
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                            break;

                        default:
                            break;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // No saved fragments are restored: the pager shows the four pages made below, the ones
        // that save and share act on.
        super.onCreate(null);

        // A translucent status bar lets the layout start at the very top of the screen, beneath
        // the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
              getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//排版上浮到顶部
        }

        // From Android P, content may extend into the display cutout on the short edges. Layout is
        // requested full-screen but stable, so the system bars stay visible over it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
        }

        ActivityHelper.setup(this);

        // Clearing FLAG_FULLSCREEN keeps the status bar shown, while LAYOUT_IN_SCREEN and
        // LAYOUT_NO_LIMITS let the window draw beneath it.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        this.setContentView(R.layout.football_share_activity);
        // Every key read here must match what launch wrote. A missing string extra comes back
        // null, and a missing double comes back as 0.
        final Intent intent = getIntent();
        String calor =intent.getStringExtra("calor");

        String distanceAllStr =intent.getStringExtra("distanceAll");
        String playTimeString = intent.getStringExtra("playTimeString");


        final String mid =intent.getStringExtra("mid");
        final String timeStamp =intent.getStringExtra("timeStamp");
        final String address =intent.getStringExtra("parkName");
        String gameNum =intent.getStringExtra("gameNumber");

        String  levelFormatted = intent.getStringExtra("lv");
        final String hotvalue = intent.getStringExtra("hotValue");
        final String dashValue = intent.getStringExtra("dashSpeed");
        final String sprintStr = intent.getStringExtra("sprintNumber");
        final String sZone = intent.getStringExtra("intensity");
        final double defense =intent.getDoubleExtra("defense",0);
        final double attack =intent.getDoubleExtra("attack",0);
        final double speed =intent.getDoubleExtra("speed",0);
        final double BMI =intent.getDoubleExtra("bmi",0);
        final double totalScore =intent.getDoubleExtra("ability",0);
        final double speedScore =intent.getDoubleExtra("enthusiasm",0);

        // FragmentA and FragmentB get no match data here. FragmentC and FragmentD receive all of
        // it, with a null dash speed or calorie value replaced by "-".
        fragmentA = new FragmentA();
        fragmentB = new FragmentB();
        fragmentC = new FragmentC(this,mid,distanceAllStr,playTimeString, timeStamp, address, gameNum, defense, attack, speed, BMI, totalScore, speedScore,
                levelFormatted,hotvalue,dashValue==null?"-":dashValue,calor==null?"-":calor,sprintStr,sZone);
        fragmentD = new FragmentD(this,mid,distanceAllStr,playTimeString, timeStamp, address, gameNum, defense, attack, speed, BMI, totalScore, speedScore,
                levelFormatted,hotvalue,dashValue==null?"-":dashValue,calor==null?"-":calor,sprintStr,sZone);
        // Added in pager order B, C, D, A, which the save and share switches rely on.
        fragments.add(fragmentB);
        fragments.add(fragmentC);
        fragments.add(fragmentD);
        fragments.add(fragmentA);
        // Runs last so the adapter finds the list already filled.
        setupViews(mid);
    }
    /**
     * Serves the fragments list by position. getCount is fixed at 4, so it must equal the number
     * of fragments added in onCreate.
     */
    public class SharePagerAdapter extends FragmentPagerAdapter {


        public SharePagerAdapter(FragmentManager childFragmentManager){
            super(childFragmentManager);

        }
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return 4;
        }
    }


}
