/*
 * A horizontal tab strip tied to a ViewPager. setViewPager builds one equal-width TextView per
 * adapter page and registers this view as the page change listener. onPageScrolled stores the page
 * and its offset and invalidates, and dispatchDraw then paints a line in the selected colour under
 * that tab, shifted by the offset times the tab width. Text colours change only in highlightTab,
 * which runs on setup and in onPageSelected, so the line slides smoothly while the colours switch
 * once a page is selected.
 */
package com.mivivio.app.unit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;

/**
 * 与 ViewPager 关联的横向标签栏：每页一个标签，点击切换页面，当前标签下方画一条指示线并随滑动移动。
 */
public class TabViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mIndicatorHeight;
    private int mNormalColor;
    private int mSelectedColor;
    // 指示线所在的页面及向下一页滑动的比例
    private int mScrollPosition = 0;
    private float mScrollOffset = 0f;

    public TabViewPagerIndicator(Context context) {
        this(context, null);
    }

    public TabViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mNormalColor = ContextCompat.getColor(context, R.color.tab_indicator_text_normal);
        mSelectedColor = ContextCompat.getColor(context, R.color.tab_indicator_text_selected);
        mIndicatorPaint.setColor(mSelectedColor);
        // The line is 2 dp converted to pixels, for example 6 px at density 3.
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    /**
     * 按适配器的页面标题生成标签，并跟随 ViewPager 的滑动
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Old tabs are removed so the strip matches the adapter's current page count.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // index is copied into a final local so each tab's click goes to its own page.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the strip equally; for example 3 tabs on 1080 px get
            // 360 px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.addOnPageChangeListener(this);
        // Starting at the pager's current page with offset 0 puts the line under the visible tab
        // before any scroll happens.
        mScrollPosition = viewPager.getCurrentItem();
        mScrollOffset = 0f;
        highlightTab(mScrollPosition);
        invalidate();
    }

    private void highlightTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == position ? mSelectedColor : mNormalColor);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Skips drawing when the stored position has no tab, such as before setViewPager runs.
        if (mScrollPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mScrollPosition);
        // The line keeps the current tab's width and slides by the offset times that width; for
        // example left 360, width 360 and offset 0.5 give a left edge of 540.
        float left = tab.getLeft() + mScrollOffset * tab.getWidth();
        // Drawn after the children, so it sits on top along the strip's bottom edge,
        // mIndicatorHeight pixels tall.
        canvas.drawRect(left, getHeight() - mIndicatorHeight, left + tab.getWidth(), getHeight(), mIndicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        highlightTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
