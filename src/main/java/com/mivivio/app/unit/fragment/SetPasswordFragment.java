/*
 * Sets a login password after SMS login, inside the login screen. The password box hides any shown
 * error as soon as its text changes. The submit button validates through the activity's
 * checkPassword, hashes the trimmed text with md5 into the current UserInfo and calls
 * UserManager.updatePassword. Its callback posts HANDLE_SUCCESS or HANDLE_FAILED to this
 * fragment's main handler. There, success opens the main page through the activity's
 * ShopLoginController, and failure shows the reason.
 */
package com.mivivio.app.unit.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.ShopLoginActivity;
import com.mivivio.app.unit.controller.ShopLoginController;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.net.ICallBack;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;

//短信登录后设置登录密码

public class SetPasswordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onCreate. The cast means this fragment works only inside ShopLoginActivity.
     */
    private ShopLoginActivity mActivity;

    private EditText password;
    private TextView tv_password_error;
    private View divider_password;
    private TextView tv_set_password;
    private boolean isPasswordOk = false;// 判断密码是否正确

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (ShopLoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_set_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        password = view.findViewById(R.id.password);
        tv_password_error = view.findViewById(R.id.tv_password_error);
        divider_password = view.findViewById(R.id.divider_password);
        tv_set_password = view.findViewById(R.id.tv_set_password);

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only while an error is showing: the divider returns to stone grey, the error
                // hides and its animation is cleared, so typing after a failed check starts clean.
                if (tv_password_error.getVisibility() == View.VISIBLE) {
                    divider_password.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.stone_grey));
                    tv_password_error.setVisibility(View.GONE);
                    tv_password_error.clearAnimation();
                }
            }
        });
        tv_set_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_set_password) {
            // checkPassword decides validity and shows its own error on the views passed in; only
            // a true result goes on to save.
            if (mActivity.checkPassword(password, isPasswordOk, tv_password_error, divider_password)) {
                CommUtils.hideKeyboard(password);// 隐藏输入法
                doSetPassword();
            }
        }
    }

    private void doSetPassword() {
        mActivity.showLoadingDialog(R.string.set_password_being_set);
        // The password of the UserInfo returned by getUserInfo is set before the call, and that
        // object is what updatePassword receives.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // 与账号密码登录一致，服务器保存的是密码的 md5
        userInfo.password = CommUtils.md5(password.getText().toString().trim());
        // updatePassword 自己在后台线程执行
        UserManager.updatePassword(userInfo, new ICallBack() {
            @Override
            public void onSuccess(Object... msg) {
                // The callbacks only post messages; closing the dialog and navigating happen in
                // processMainHandleMessage.
                sendMainHandlerMessage(Const.HANDLE_SUCCESS, null);
            }

            @Override
            public void onFailed(Object... msg) {
                // msg[0] is forwarded as the failure reason and later cast to String, so onFailed
                // needs at least one argument.
                sendMainHandlerMessage(Const.HANDLE_FAILED, msg[0]);
            }
        });
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case Const.HANDLE_SUCCESS:
                // The host's baseController must be a ShopLoginController for the cast on the next
                // line; openMainPage then clears the login task.
                mActivity.dismissLoadingDialog();
                ((ShopLoginController) mActivity.baseController).openMainPage();
                break;
            case Const.HANDLE_FAILED:
                mActivity.dismissLoadingDialog();
                // Uses the set-password failure title, with the callback's first argument as the
                // text.
                mActivity.showAttentionDialog(R.string.set_password_failed_reason, (String) msg.obj);
                break;
            default:
                break;
        }
    }
}
