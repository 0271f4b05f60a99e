/*
 * Shows a single guide bubble anchored to a target view, and each public method differs only in
 * where the bubble content sits relative to the target and which builder options it sets. Every
 * method reads the target's screen position and configures a GuideView.Builder with the target and
 * the content view. The content is placed in a full-width, wrap-height layout, the message is the
 * title, and the bubble is cancelable but not outside-touchable. The method then builds, tags and
 * shows the guide. The result replaces the shared static currentGuide, and an optional timer
 * posted on the content view dismisses that guide when it fires.
 */
package app.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import app.guide2.GuideView;

import com.android.sdk.guide.view.library.GuideLayout;
import com.android.sdk.guide.view.library.ShapeType;

public class GuideDisplay {
    /**
     * Last guide built by any show method; it stays null until the first call, so getCurrentGuide
     * returns null before then.
     */
    public static GuideView currentGuide;

    public static GuideView getCurrentGuide() {
        return currentGuide;
    }

    /**
     * 目标上方气泡布局
     */
    public static void showGuideAboveShort(Context context, final String message, ShapeType shapeType, final View targetView,
                                         View view, int flag, final long millis,GuideView.GuideCallback callback) {
        // getLocationOnScreen fills this with the target's top-left corner in screen pixels, and
        // index 1, the top edge, is the only value used for placement; the target should already
        // be laid out for this to match its real position.
        int[] center = new int[2];
        targetView.getLocationOnScreen(center);

        GuideView.Builder builder = GuideView.builder(context);
        builder.setTarget(targetView, shapeType, 25);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        builder.addLayout(view, 0, center[1] - 220, rootParams);
        builder.setTitle(message);
        builder.setCancelable(true);
        builder.setOutsideTouchable(false);
        builder.setShowArrow(true);
        builder.setGuideStyle(GuideLayout.DEFAULT_STYLE);
        builder.setCallback(callback);
        currentGuide = builder.build();
        currentGuide.setTag(message);
        currentGuide.show();
        final GuideView shown = currentGuide;
        // A millis of zero or less leaves the guide up until it is cancelled or dismissed
        // elsewhere; a positive value schedules dismissal on the content view's message queue.
        if (millis > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The guide built above, even when a newer one is current by then.
                    shown.dismiss();
                }
            },millis);
        }
    }

    /**
     * 目标上方气泡布局
     */
    public static void showGuideAboveMid(Context context, final String message, ShapeType shapeType, final View targetView,
                                         View view, int flag, final long millis,GuideView.GuideCallback callback) {
        int[] center = new int[2];
        targetView.getLocationOnScreen(center);

        GuideView.Builder builder = GuideView.builder(context);
        builder.setTarget(targetView, shapeType, 25);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        builder.addIndexedLayout(view, 0, center[1] - 340, rootParams, flag);
        builder.setTitle(message);
        builder.setCancelable(true);
        builder.setOutsideTouchable(false);
        builder.setGuideStyle(GuideLayout.DEFAULT_STYLE);
        builder.setCallback(callback);
        currentGuide = builder.build();
        currentGuide.setTag(message);
        currentGuide.show();
        final GuideView shown = currentGuide;
        if (millis > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shown.dismiss();
                }
            },millis);
        }
    }

    /**
     * 目标上方气泡布局
     */
    public static void showGuideAboveLong(Context context, final String message, ShapeType shapeType, final View targetView,
                                          View view, int flag, final long millis,GuideView.GuideCallback callback) {
        int[] center = new int[2];
        targetView.getLocationOnScreen(center);

        GuideView.Builder builder = GuideView.builder(context);
        builder.setTarget(targetView, shapeType, 25);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        builder.addLayout(view, 0, center[1] - 310, rootParams);
        builder.setTitle(message);
        builder.setCancelable(true);
        builder.setOutsideTouchable(false);
        builder.setShowArrow(true);
        builder.setGuideStyle(GuideLayout.DEFAULT_STYLE);
        builder.setCallback(callback);
        currentGuide = builder.build();
        currentGuide.setTag(message);
        currentGuide.show();
        final GuideView shown = currentGuide;
        if (millis > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shown.dismiss();
                }
            },millis);
        }
    }

    /**
     * 自动在target顶或下方显示
     * @param targetView target
     * @param view 气泡内容
     */
    public static void showGuideAuto(Context context, final String message, ShapeType shapeType, final View targetView,
                                     View view, int flag, final long millis,GuideView.GuideCallback callback) {
        int[] center = new int[2];
        targetView.getLocationOnScreen(center);

        // A non-zero flag selects addIndexedLayout with that flag, and zero selects plain
        // addLayout; both branches otherwise set the same options, including the arrow.
        if (flag != 0) {
            GuideView.Builder builder = GuideView.builder(context);
            builder.setTarget(targetView, shapeType, 25);
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            builder.addIndexedLayout(view, 0,
                    shapeType == ShapeType.CIRCLE ? center[1] + targetView.getHeight() : center[1],
                    rootParams,
                    flag);
            builder.setTitle(message);
            builder.setCancelable(true);
            builder.setOutsideTouchable(false);
            builder.setShowArrow(true);
            builder.setGuideStyle(GuideLayout.DEFAULT_STYLE);
            builder.setCallback(callback);
            currentGuide = builder.build();
        } else {
            GuideView.Builder builder = GuideView.builder(context);
            builder.setTarget(targetView, shapeType, 25);
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            builder.addLayout(view, 0,
                    shapeType == ShapeType.CIRCLE ? center[1] + targetView.getHeight() : center[1],
                    rootParams);
            builder.setTitle(message);
            builder.setCancelable(true);
            builder.setOutsideTouchable(false);
            builder.setGuideStyle(GuideLayout.DEFAULT_STYLE);
            builder.setShowArrow(true);
            builder.setCallback(callback);
            currentGuide = builder.build();
        }
        currentGuide.setTag(message);
        currentGuide.show();

        final GuideView shown = currentGuide;
        if (millis > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shown.dismiss();
                }
            },millis);
        }
    }

    /**
     * 目标向下低边对齐气泡布局
     */
    public static void showGuideBelow(Context context, final String message, ShapeType shapeType, final View targetView,
                                      View view, int flag, final long millis,GuideView.GuideCallback callback) {
        int[] center = new int[2];
        targetView.getLocationOnScreen(center);

        GuideView.Builder builder = GuideView.builder(context);
        builder.setTarget(targetView, shapeType, 25);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        builder.addLayout(view, 0, center[1] + targetView.getHeight(), rootParams);
        builder.setTitle(message);
        builder.setCancelable(true);
        builder.setOutsideTouchable(false);
        builder.setGuideStyle(GuideLayout.DEFAULT_STYLE);
        builder.setShowArrow(true);
        builder.setCallback(callback);
        currentGuide = builder.build();
        currentGuide.setTag(message);
        currentGuide.show();

        final GuideView shown = currentGuide;
        if (millis > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shown.dismiss();
                }
            },millis);
        }
    }

    /**
     * 目标向上生成气泡布局
     */
    public static void showGuideAboveIndexed(Context context, final String message, ShapeType shapeType, final View targetView,
                                             View view, int flag, final long millis, GuideView.GuideCallback callback) {
        int[] center = new int[2];
        targetView.getLocationOnScreen(center);

        GuideView.Builder builder = GuideView.builder(context);
        builder.setTarget(targetView, shapeType, 25);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        builder.addIndexedLayout(view, 0, center[1] - 440, rootParams, flag);
        builder.setTitle(message);
        builder.setCancelable(true);
        builder.setOutsideTouchable(false);
        builder.setGuideStyle(GuideLayout.DEFAULT_STYLE);
        builder.setCallback(callback);
        currentGuide = builder.build();
        currentGuide.setTag(message);
        currentGuide.show();

        final GuideView shown = currentGuide;
        if (millis > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shown.dismiss();
                }
            },millis);
        }
    }

    /**
     * 目标向下生成气泡布局
     */
    public static void showGuideBelowIndexed(Context context, final String message, ShapeType shapeType, final View targetView,
                                             View view, int flag, final long millis,GuideView.GuideCallback callback) {
        int[] center = new int[2];
        targetView.getLocationOnScreen(center);

        GuideView.Builder builder = GuideView.builder(context);
        builder.setTarget(targetView, shapeType, 25);
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        builder.addIndexedLayout(view, 0, center[1] + targetView.getHeight() - 200, rootParams, flag);
        builder.setTitle(message);
        builder.setCancelable(true);
        builder.setOutsideTouchable(false);
        builder.setGuideStyle(GuideLayout.DEFAULT_STYLE);
        builder.setCallback(callback);
        currentGuide = builder.build();
        currentGuide.setTag(message);
        currentGuide.show();

        final GuideView shown = currentGuide;
        if (millis > 0) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shown.dismiss();
                }
            },millis);
        }
    }
}
