/*
 * Slides a bottom panel in and out while fading a background mask. One ValueAnimator runs a value
 * v between 0 and 1. v drives both views: the panel is translated down by height * (1 - v) and the
 * mask's alpha is v. A new request cancels any running animation and starts from the fully closed
 * or fully open end.
 */
package com.mivivio.app.unit.compoment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 底部面板的弹出和收起：面板从屏幕底部滑上来、滑回去，背景遮罩同时淡入淡出。
 * 打开时遮罩可见，收起后面板和遮罩都是 GONE。遮罩的点击由调用方设置。
 */
public class ValueAnimatorHelper {

    private static final long DURATION = 300;

    private Activity mActivity;
    private View mPanel;
    private View mBackground;
    /**
     * Holds the target state, not what is on screen: it flips as soon as a request is accepted,
     * while the animation is still running.
     */
    private boolean isOpen = false;
    private ValueAnimator mAnimator;

    public ValueAnimatorHelper(Activity activity, View panel, View background) {
        this.mActivity = activity;
        this.mPanel = panel;
        this.mBackground = background;
        // Both views start GONE to match isOpen = false, so a first call with false does nothing.
        mPanel.setVisibility(View.GONE);
        mBackground.setVisibility(View.GONE);
    }

    public boolean getIsOpenChangeLayout() {
        return isOpen;
    }

    /**
     * @param open true 弹出面板，false 收起
     */
    public void showChangeLayout(final boolean open) {
        // A request for the current target state is ignored, so calling open twice does not
        // restart the slide.
        if (open == isOpen) {
            return;
        }
        isOpen = open;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Read before the views are made visible; getPanelHeight covers a panel that has not been
        // laid out yet.
        final float distance = getPanelHeight();
        // 动画值 0 为收起（面板在屏幕下方、遮罩透明），1 为完全弹出
        float from = open ? 0f : 1f;
        // Jumps to the start pose first. Closing while half open therefore snaps the panel fully
        // open and then slides it down, rather than continuing from where it was.
        mPanel.setTranslationY(distance * (1f - from));
        mBackground.setAlpha(from);
        // Both views are made visible even when closing, because the slide-down has to be seen.
        mPanel.setVisibility(View.VISIBLE);
        mBackground.setVisibility(View.VISIBLE);

        mAnimator = ValueAnimator.ofFloat(from, 1f - from);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // With a 600 px panel, v = 0.25 puts the panel 450 px below its resting place and
                // the mask at 25% alpha.
                mPanel.setTranslationY(distance * (1f - value));
                mBackground.setAlpha(value);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Each animator gets its own flag. A cancel is followed by onAnimationEnd, and this
            // flag stops a cancelled close from hiding views that a newer open has just shown.
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Opening leaves both views visible at the end; only a close that runs to
                // completion sets them GONE.
                if (!open && !canceled) {
                    mPanel.setVisibility(View.GONE);
                    mBackground.setVisibility(View.GONE);
                }
            }
        });
        mAnimator.start();
    }

    // 面板还没布局过（GONE）时按屏幕宽度量出它的高度
    private float getPanelHeight() {
        int height = mPanel.getHeight();
        // getHeight is 0 before the first layout or while the panel is GONE. Measuring at exactly
        // the screen width with the height unconstrained gives the height the panel asks for,
        // which assumes the panel spans the full screen width.
        if (height == 0) {
            int width = mActivity.getResources().getDisplayMetrics().widthPixels;
            mPanel.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = mPanel.getMeasuredHeight();
        }
        return height;
    }
}
