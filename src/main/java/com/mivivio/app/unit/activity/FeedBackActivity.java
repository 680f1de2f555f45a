/*
 * Feedback form. Send trims the text and rejects it if empty, then hides the keyboard and shows a
 * loading dialog. The text is posted through FeedbackManager on a background thread. The outcome
 * returns as SEND_SUCCESS or SEND_FAILED through the base activity's main-thread handler, which
 * dismisses the dialog and reacts to the result.
 */
package com.mivivio.app.unit.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.manager.FeedbackManager;

/**
 * 意见反馈：输入文字后在后台发送，成功则关闭页面，失败保留输入内容。
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_feedback_content;
    private TextView tv_feedback_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getString(R.string.feedback_title));

        et_feedback_content = findViewById(R.id.et_feedback_content);
        tv_feedback_send = findViewById(R.id.tv_feedback_send);
        tv_feedback_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_feedback_send) {
            sendFeedback();
        }
    }

    private void sendFeedback() {
        // The text is trimmed before the check, so input of only spaces or newlines counts as
        // empty and is not sent. The trimmed text is also what gets sent.
        final String content = et_feedback_content.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtil.makeText(this, R.string.feedback_content_empty);
            return;
        }
        CommUtils.hideKeyboard(et_feedback_content);// 隐藏输入法
        showLoadDialog(R.string.feedback_sending);
        // The network call stays off the main thread. The worker only posts a message code, and
        // every UI change happens in processMainHandleMessage.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Only the boolean result is used, so no error detail reaches the screen.
                boolean success = FeedbackManager.feedbackAdd(content, null);
                sendMainHandlerMessage(success ? Const.SEND_SUCCESS : Const.SEND_FAILED, null);
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        // The base class sees the message first, so codes it handles keep working.
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case Const.SEND_SUCCESS:
                dismissLoadDialog();
                ToastUtil.makeText(this, R.string.feedback_send_success);
                finish();
                break;
            // The screen stays open with the input untouched, so the user can press send again.
            case Const.SEND_FAILED:
                dismissLoadDialog();
                ToastUtil.makeText(this, R.string.feedback_send_failed);
                break;
            default:
                break;
        }
    }
}
