/*
 * Shrinks an activity's content view to the visible window area while the soft keyboard is up and
 * restores it afterwards. A global layout listener on the first child of the android.R.id.content
 * frame records that child's first measured height. It then calls adjustLayoutForKeyboard on every
 * layout pass.
 */
package app.guide;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {
    public View contentView;
    public FrameLayout.LayoutParams contentLayoutParams;
    public int previousVisibleHeight;
    public boolean pendingUpdate = true;
    public int originalHeight;
    public int extraPadding;

    public SoftKeyboardResizer(Activity activity) {
        FrameLayout rootLayout = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = rootLayout.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (pendingUpdate) {
                    originalHeight = contentView.getHeight();
                    pendingUpdate = false;
                }

                adjustLayoutForKeyboard();
            }
        });

        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    public final int getVisibleHeight() {
        Rect visibleHeight = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleHeight);
        return visibleHeight.bottom - visibleHeight.top;
    }

    public final void adjustLayoutForKeyboard() {
        int visibleHeight = getVisibleHeight();
        // previousVisibleHeight starts at 0, so the first pass always applies; after that, only a
        // changed visible height triggers requestLayout, which keeps the layout pass that follows
        // from repeating the work.
        if(visibleHeight != previousVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int keyboardHeight = rootHeight - visibleHeight;
            // Only a hidden part larger than a quarter of the root counts as keyboard: a root of
            // 1920 with 1100 visible leaves 820 > 480, so the height becomes 1100 (plus
            // extraPadding on API 19 and up); otherwise originalHeight is restored.
            if(keyboardHeight > rootHeight / 4) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentLayoutParams.height = rootHeight - keyboardHeight + extraPadding;
                } else {
                    contentLayoutParams.height = rootHeight - keyboardHeight;
                }
            } else {
                contentLayoutParams.height = originalHeight;
            }

            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }

    }
}
