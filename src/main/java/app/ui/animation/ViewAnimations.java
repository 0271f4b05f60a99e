/*
 * Static helpers that each build one ObjectAnimator from PropertyValuesHolders on a view's alpha,
 * scaleX, scaleY and in one case translationY. Each sets a fixed duration and starts the animator
 * at once, adding the caller's listener first when it is non-null. Nothing is kept between calls
 * and nothing is returned, so the listener is the only way to react to an animation.
 * attachPressAnimation pairs two of them, growing the view on touch down and shrinking it back on
 * up or cancel.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通用 View 动画工具类。
 */
public class ViewAnimations {

    /**
     * 弹出淡入 — alpha 0→1, scale 0→1.1→1，持续 500ms。
     */
    public static void fadeInPop(View target) {
        // Alpha has two keyframes but each scale has three, so the view overshoots to 110% halfway
        // through the 500ms run and settles at 100% as it becomes fully opaque.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.1f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.1f, 1f);
        // There is no listener parameter, so callers cannot learn when the pop ends, and the
        // animator is not kept after start().
        ObjectAnimator.ofPropertyValuesHolder(target, alpha, scaleX, scaleY)
                .setDuration(500)
                .start();
    }

    /**
     * 淡入 + 缩放 — alpha 0→1, scale 0→1，持续 1000ms。
     */
    public static void fadeInScale(View target, Animator.AnimatorListener listener) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, alpha, scaleX, scaleY);
        // A null listener is simply skipped. Adding the listener before start() is what lets it
        // receive onAnimationStart.
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(1000).start();
    }

    /**
     * 淡出 + 缩放 — alpha 1.1→0, scale 1.1→0，持续 400ms。
     */
    public static void fadeOutScale(View target, Animator.AnimatorListener listener) {
        // Starting values are applied on the first frame, so the view jumps to them whatever its
        // current alpha and scale are.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.1f, 0f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, alpha, scaleX, scaleY);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(400).start();
    }

    /**
     * 缩放 + 上弹 — alpha 1→1, scale 1→1.1→1, translationY 90→0，持续 800ms。
     */
    public static void fadeSlideUp(View target, Animator.AnimatorListener listener) {
        // Alpha goes from 1 to 1, so opacity does not change but is held at 1 for the whole 800ms.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f);
        // translationY is in pixels: the view starts 90px below its laid-out position and rises to
        // it while the scale overshoots and settles.
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", 90f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, alpha, scaleX, scaleY, translateY);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(800).start();
    }

    /**
     * 缩放放大 — scale 1→1.1，持续 400ms。
     */
    public static void playScaleBounce(View target, Animator.AnimatorListener listener) {
        // The view ends at 1.1 and stays there. scaleRestore is the counterpart that brings it
        // back, and attachPressAnimation depends on that pairing.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(400).start();
    }

    /**
     * 缩放恢复 — scale 1.1→1，持续 400ms。
     */
    public static void scaleRestore(View target, Animator.AnimatorListener listener) {
        // The animation begins at 1.1 rather than at the current scale. A release before
        // playScaleBounce finishes therefore makes the view jump to 1.1 before shrinking.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(400).start();
    }

    /**
     * 脉冲动画 — scale 1→1.1→1，持续 800ms。
     */
    public static void playPulse(View target, Animator.AnimatorListener listener) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.setDuration(800).start();
    }

    /**
     * 附加按压动画 — ACTION_DOWN 缩放放大，ACTION_UP scaleRestore。
     */
    public static void attachPressAnimation(View target, final Animator.AnimatorListener listener) {
        // This replaces any touch listener already set on the view.
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction() includes pointer index bits, so multi-touch actions such as a second
                // finger down match no case and leave the scale alone.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        playScaleBounce(target, null);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a real release reaches the caller's listener, through scaleRestore.
                        scaleRestore(target, listener);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled press restores the scale without calling the listener.
                        scaleRestore(target, null);
                        break;
                }
                // Returning true consumes every event, so the view's own click and long-press
                // handling never sees them. The listener passed in is then the only way to act on
                // a press.
                return true;
            }
        });
    }
}
