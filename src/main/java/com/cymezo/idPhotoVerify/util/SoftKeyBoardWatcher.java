/*
 * Infers soft keyboard visibility from changes in the height of the window's visible display
 * frame, checked on each global layout pass of the activity's decor view. attach builds a watcher
 * and sets its listener. The last accepted height is kept in lastHeight, and a shrink of more than
 * 200 pixels is reported as shown and a growth of more than 200 as hidden, each with the size of
 * the change.
 */
package com.cymezo.idPhotoVerify.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardWatcher {
    /**
     * 0 means no height has been recorded yet, so the first layout pass only stores a baseline and
     * reports nothing.
     */
    int lastHeight = 0;
    private View decorView;

    public SoftKeyBoardWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断window中decorView的可视区域，来判断软键盘是否显示
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int currentHeight = rect.height();
                System.out.println("" + currentHeight);
                if (lastHeight == 0) {
                    lastHeight = currentHeight;
                    return;
                }
                if (lastHeight == currentHeight) {
                    return;
                }
                // Changes of 200 pixels or less are neither reported nor stored, so the baseline
                // stays put. For example, going from 1800 to 1000 reports shown with 800, and
                // going back to 1800 reports hidden with 800.
                if (lastHeight - currentHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(lastHeight - currentHeight);
                    }
                    // The baseline moves even when no listener is set, so events resume correctly
                    // once one is attached.
                    lastHeight = currentHeight;
                } else if (currentHeight - lastHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(currentHeight - lastHeight);
                    }
                    lastHeight = currentHeight;
                }
            }
        });
    }

    private KeyboardListener listener;

    public static void attach(Activity activity, KeyboardListener listener) {
        // The listener is set after the observer is registered. Layout passes happen later on the
        // main thread, so the first report already sees it.
        new SoftKeyBoardWatcher(activity).setOnSoftKeyBoardChangeListener(listener);
    }

    private void setOnSoftKeyBoardChangeListener(KeyboardListener listener) {
        this.listener = listener;

    }

    public interface KeyboardListener {

        /**
         * 隐藏
         *
         * @param keyboardHeight 键盘高度
         */
        void onKeyboardHidden(int keyboardHeight);

        /**
         * 显示
         *
         * @param keyboardHeight 键盘高度
         */
        void onKeyboardShown(int keyboardHeight);

    }

}
