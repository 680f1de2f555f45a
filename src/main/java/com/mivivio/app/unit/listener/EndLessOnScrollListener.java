/*
 * A RecyclerView scroll listener for LinearLayoutManager lists that reports changes of direction
 * and reaching the end of the list. onScrolled records the finger direction in lastDirection and
 * calls onScrollUp or onScrollDown only when the direction flips. onScrollStateChanged reads that
 * record, so onLoadMore fires only when scrolling stops after an upward swipe with the last item
 * visible.
 */
package com.mivivio.app.unit.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表滚动监听（LinearLayoutManager）。手指上滑停下时最后一项已可见，就调用 onLoadMore；
 * 滚动方向改变时调用一次 onScrollUp（手指上滑）或 onScrollDown（手指下滑）。
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {

    // 最近一次滚动的方向：1 上滑，-1 下滑，0 还没滚动过
    private int lastDirection = 0;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Positive dy means the content moved up under a rising finger. A dy of 0 changes nothing,
        // so many frames in the same direction produce a single callback.
        if (dy > 0 && lastDirection != 1) {
            lastDirection = 1;
            onScrollUp();
        } else if (dy < 0 && lastDirection != -1) {
            lastDirection = -1;
            onScrollDown();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE || lastDirection != 1) {
            return;
        }
        // The cast requires a LinearLayoutManager; any other manager throws ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        // With 20 items, a last visible position of 19 reaches itemCount - 1 and loads more. An
        // empty list never does.
        if (itemCount > 0 && layoutManager.findLastVisibleItemPosition() >= itemCount - 1) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();

    public abstract void onScrollUp();

    public abstract void onScrollDown();
}
