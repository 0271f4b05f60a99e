package com.android.heatfootball.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Root layout that watches the window's visible frame for the soft keyboard. When the keyboard
 * shows it lifts its content so that the anchor view sits marginKeyboard pixels above the keyboard,
 * drops it back when the keyboard hides, and tells the listener of each change.
 */
public class FloatOnKeyboardLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    public View anchor; // 需要露在键盘上方的 view
    public int marginKeyboard; // anchor 底部与键盘的间距 px
    public KeyboardPopupListener popupListener;
    public boolean popup; // 键盘是否弹出
    public Rect visibleFrame = new Rect();

    public FloatOnKeyboardLayout(Context context) {
        super(context);
    }

    public FloatOnKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatOnKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void setPopupListener(KeyboardPopupListener popupListener) {
        this.popupListener = popupListener;
    }

    public void setMarginKeyboard(int marginKeyboard) {
        this.marginKeyboard = marginKeyboard;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * The keyboard counts as shown when it covers more than a quarter of the window's height.
     */
    @Override
    public void onGlobalLayout() {
        View root = getRootView();
        root.getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = root.getHeight();
        int keyboardHeight = screenHeight - visibleFrame.bottom;
        boolean nowPopup = screenHeight > 0 && keyboardHeight > screenHeight / 4;

        float shift = 0;
        if (nowPopup && anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The anchor's screen position already includes the current shift, so take it back
            // out before measuring how far the anchor reaches below the keyboard's top.
            float anchorBottom = location[1] - getTranslationY() + anchor.getHeight();
            shift = Math.min(0, visibleFrame.bottom - marginKeyboard - anchorBottom);
        }
        if (getTranslationY() != shift) {
            setTranslationY(shift);
        }

        if (nowPopup != popup) {
            popup = nowPopup;
            if (popupListener != null) {
                popupListener.onPopupChanged(popup);
            }
        }
    }

    public interface KeyboardPopupListener {
        void onPopupChanged(boolean popup);
    }
}
