/*
 * Wraps a ProgressDialog around a custom inflated view that holds a message, a spinner, a
 * determinate progress bar and a close button. The dialog starts in spinner mode.
 * openShowProgressMessage switches to the progress bar and close button, onProgressShow feeds the
 * bar, and closeShowProgress switches back without hiding the dialog. Each show path calls
 * pd.show() before setContentView, and dismiss hides the dialog.
 */
package com.mivivio.mark.common.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivivio.mark.common.R;
import com.mivivio.mark.common.utils.CommLog;

public class LoadingDialog {

    public static final int MSG_SHOW = 100;
    public static final int MSG_CLOSE = 300;
    /**
     * Null until setOnCloseListener is called; a close-button click while it is null does nothing.
     */
    CloseListener closeListener;
    ProgressDialog pd;
    TextView loadingMessage;
    View dialogView;
    ProgressBar progressBarLarge;
    ProgressBar progressBarSeek;
    Button btnClose;
    View viewBase;
    private Context ctx;

    public LoadingDialog(Context ctx) {
        this.ctx = ctx;
        // Inflated with no parent; the view is attached only when the dialog is first shown.
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.common_loading, null);
        loadingMessage = dialogView.findViewById(R.id.loadingMessage);
        progressBarLarge = dialogView.findViewById(R.id.progressBarLarge);
        progressBarSeek = dialogView.findViewById(R.id.progressBarSeek);
        btnClose = dialogView.findViewById(R.id.btnClose);
        // The button only notifies the listener and does not dismiss the dialog itself; the
        // listener must call dismiss if it wants the dialog hidden.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onCloseDialog();
                }
            }
        });
        btnClose.setVisibility(View.GONE);
        progressBarSeek.setVisibility(View.GONE);
        pd = new ProgressDialog(ctx);
        // Only outside touches are blocked; cancelling with the back key is left at the dialog
        // default.
        pd.setCanceledOnTouchOutside(false);
    }

    public ProgressDialog getDialog() {
        return pd;
    }

    public void setOnCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface CloseListener {
        void onCloseDialog();
    }

    public void setCloseButtonShow(int visibility) {
        btnClose.setVisibility(visibility);
    }

    public void openShowProgressMessage(int resString) {
        if (pd != null) {
            progressBarLarge.setVisibility(View.GONE);
            progressBarSeek.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.VISIBLE);
            if (pd.isShowing()) {
                loadingMessage.setText(resString);
            } else {
                pd.show();
                // Must come after show: the dialog installs its own layout when first shown, and
                // that layout would replace a view set earlier.
                pd.setContentView(dialogView);
                loadingMessage.setText(resString);
            }
        }
    }

    /**
     * progress is read against the bar's maximum from the layout; updates apply even while the bar
     * is hidden.
     */
    public void onProgressShow(int progress) {
        if (pd != null && progressBarSeek != null) {
            progressBarSeek.setProgress(progress);
        }
    }

    /**
     * Returns to spinner mode but leaves the dialog showing; call dismiss to hide it.
     */
    public void closeShowProgress() {
        if (pd != null) {
            progressBarSeek.setVisibility(View.GONE);
            btnClose.setVisibility(View.GONE);
            progressBarLarge.setVisibility(View.VISIBLE);
        }
    }

    public void show(int resString) {
        CommLog.d("show.... ");
        if (pd != null) {
            if (pd.isShowing()) {
                loadingMessage.setText(resString);
                loadingMessage.setVisibility(View.VISIBLE);
                loadingMessage.invalidate();
            } else {
                pd.show();
                pd.setContentView(dialogView);
                loadingMessage.setText(resString);
                loadingMessage.setVisibility(View.VISIBLE);
                loadingMessage.invalidate();
            }

        }
    }

    public void show(String message) {

        CommLog.d("show.... ");
        if (pd != null) {
            if (pd.isShowing()) {
                loadingMessage.setText(message);
                loadingMessage.setVisibility(View.VISIBLE);
                loadingMessage.invalidate();
            } else {
                // Any exception from showing, such as when the context's window is gone, is
                // dropped and the dialog stays hidden.
                try {
                    pd.show();
                    pd.setContentView(dialogView);
                    loadingMessage.setText(message);
                    loadingMessage.setVisibility(View.VISIBLE);
                    loadingMessage.invalidate();
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Hides only a dialog that is showing and drops any exception, so it can be called repeatedly.
     */
    public void dismiss() {
        try {
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
            }
        } catch (Exception e) {

        }
    }
}
