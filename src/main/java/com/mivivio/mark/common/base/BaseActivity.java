/*
 * Base activity that routes work to a BaseController. A main-looper Handler turns messages sent
 * from any thread into processMainHandleMessage calls on the UI thread, and activity results and
 * destruction are forwarded to the controller as well. It also sets up the support Toolbar with an
 * up arrow that finishes the screen, and lazily creates one loading dialog.
 */
package com.mivivio.mark.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import com.mivivio.mark.common.ui.LoadingDialog;

/**
 * 所有界面的基类：持有界面的控制器，提供主线程消息、Toolbar 和加载框。
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Assigned by the subclass; while it is null, messages and results are ignored without error.
     */
    public BaseController baseController;

    private LoadingDialog loadingDialog;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
     * message.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            processMainHandleMessage(msg);
        }
    };

    // 从任意线程发送消息到主线程
    public void sendMainHandlerMessage(int what, Object obj) {
        mainHandler.obtainMessage(what, obj).sendToTarget();
    }

    // 主线程接收消息，交给控制器处理
    protected void processMainHandleMessage(Message msg) {
        if (baseController != null) {
            baseController.processMainHandleMessage(msg);
        }
    }

    public void initToolbar(int toolbarId) {
        // Looks the id up in the current content view, so call this after setContentView.
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setToolbarTitle(int textViewId, String title) {
        setToolbarTitle(textViewId, title, false);
    }

    public void setToolbarTitle(int textViewId, String title, boolean center) {
        TextView titleView = findViewById(textViewId);
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        // False leaves the view's existing gravity unchanged rather than resetting it.
        if (center) {
            titleView.setGravity(Gravity.CENTER);
        }
    }

    public void showLoadDialog(int resId) {
        // Created on first use and then reused, so repeated calls show the same dialog with new
        // text.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show(resId);
    }

    public void dismissLoadDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (baseController != null) {
            baseController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadDialog();
        // Drops queued messages so none reach the controller after the screen is gone.
        mainHandler.removeCallbacksAndMessages(null);
        if (baseController != null) {
            baseController.onDestroy();
        }
        super.onDestroy();
    }
}
