/*
 * Runs login by SMS code inside ShopLoginActivity. The user picks a country, enters a phone number
 * and taps the code view. After the phone check, UserManager.loginCode runs in the background and
 * reports SEND_SUCCESS or SEND_FAILED to this fragment's own main handler, which sets the code
 * view to sent or failed. Tapping login checks the phone number and the code length, then calls
 * UserManager.loginMobile. On success, processMainHandleMessage swaps this fragment for
 * SetPasswordFragment. Login failure is posted to the activity's handler instead.
 */
package com.mivivio.app.unit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.CountrySelectorActivity;
import com.mivivio.app.unit.activity.ShopLoginActivity;
import com.mivivio.app.unit.entity.CountryInfo;
import com.mivivio.app.unit.view.VerifyCodeView;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.net.ICallBack;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;

//短信登录

public class LoginSMSFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, cast in onCreate. It supplies the country list, the phone check, the error
     * styling, dialogs and the toolbar that switchFragment changes.
     */
    private ShopLoginActivity mActivity;

    private LinearLayout country_selector;
    /**
     * Tapping this view requests a code. Its status moves from sending to sent or failed as the
     * request completes.
     */
    private VerifyCodeView verify_code_view;
    private TextView login_in;
    private EditText phone_number;
    private EditText verification_code;
    public TextView tv_country, tv_country_name;
    private boolean isPhoneNumOk = false;// 判断手机号是否正确
    /**
     * Written only by checkVerifyCode and read right after it in onClick, so it always holds the
     * outcome of the latest check.
     */
    private boolean isVerifyCodeLengthOk = false;// 验证验证码
    public TextView tv_phone_error, tv_sms_error;
    public View divider_phone, divider_sms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken in onCreate so the country list is available when initView runs.
        mActivity = (ShopLoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_login_sms, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
    }

    private void initView(View view) {
        phone_number = view.findViewById(R.id.phone_number);
        country_selector = view.findViewById(R.id.country_selector);
        verify_code_view = view.findViewById(R.id.verify_code_view);
        verification_code = view.findViewById(R.id.verification_code);
        login_in = view.findViewById(R.id.login_in);
        tv_country = view.findViewById(R.id.tv_country);
        tv_country_name = view.findViewById(R.id.tv_country_name);
        // Prefills the country code and name from the activity's current selection.
        CountryInfo countryInfo = CountryInfo.getCurrentSelectCountryInfo(mActivity.mCountryList);
        tv_country.setText(countryInfo.iTACode);
        tv_country_name.setText(countryInfo.countryName);
        divider_phone = view.findViewById(R.id.divider_phone);
        divider_sms = view.findViewById(R.id.divider_sms);
        tv_phone_error = view.findViewById(R.id.tv_phone_error);
        tv_sms_error = view.findViewById(R.id.tv_sms_error);
    }

    private void initListener() {
        phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the phone field clears its error state: grey divider, hidden message and
                // stopped animation.
                if (tv_phone_error.getVisibility() == View.VISIBLE) {
                    divider_phone.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.stone_grey));
                    tv_phone_error.setVisibility(View.GONE);
                    tv_phone_error.clearAnimation();
                }
            }
        });
        verification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same reset for the SMS code field and its divider.
                if (tv_sms_error.getVisibility() == View.VISIBLE) {
                    divider_sms.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.stone_grey));
                    tv_sms_error.setVisibility(View.GONE);
                    tv_sms_error.clearAnimation();
                }
            }
        });

        verify_code_view.setOnClickListener(this);
        // The phone field gets focus first, since a code can only be requested once a number is
        // entered.
        phone_number.requestFocus();
        login_in.setOnClickListener(this);
        country_selector.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.country_selector:
                Intent intent = new Intent(mActivity, CountrySelectorActivity.class);
                intent.putParcelableArrayListExtra("countryParcelableList", mActivity.mCountryList);
                startActivityForResult(intent, Const.REQ_CODE_GET_COUNTRY_CODE);
                break;
            case R.id.verify_code_view:
                // Without a connection, a toast appears and the code view status stays as it was.
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(mActivity, R.string.net_error);
                    return;
                }
                if (mActivity.checkPhoneNumber(phone_number, isPhoneNumOk, tv_phone_error, divider_phone)) {
                    // The status is set to sending before the request starts. The handler moves it
                    // to sent or failed afterwards.
                    verify_code_view.setStatus(VerifyCodeView.STATUS_SENDING);
                    final UserInfo userInfo = new UserInfo();
                    // The trimmed number is read on the UI thread before the background task
                    // starts.
                    userInfo.phoneNumber = phone_number.getText().toString().trim();
                    CommUtils.hideKeyboard(phone_number);// 隐藏输入法
                    AsyncTaskUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            UserManager.loginCode(userInfo, new ICallBack() {
                                @Override
                                public void onSuccess(Object... msg) {
                                    // Posted through this fragment's own handler rather than the
                                    // activity's, so processMainHandleMessage below receives it.
                                    // The 0 payload is not read there.
                                    sendMainHandlerMessage(Const.SEND_SUCCESS, 0);
                                }

                                @Override
                                public void onFailed(Object... msg) {
                                    // The first failure argument travels as msg.obj and is shown
                                    // in the attention dialog.
                                    sendMainHandlerMessage(Const.SEND_FAILED, msg[0]);
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.login_in:
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(mActivity, R.string.net_error);
                    return;
                }
                if (mActivity.checkPhoneNumber(phone_number, isPhoneNumOk, tv_phone_error, divider_phone)) {
                    // checkVerifyCode shows its own error and sets isVerifyCodeLengthOk, so the
                    // login request starts only when both the phone and length checks pass.
                    if (checkVerifyCode()) {
                        if (isVerifyCodeLengthOk) {
                            // Unlike the code request, the phone number and code here are sent as
                            // typed, without trimming.
                            final String phoneNumber = phone_number.getText().toString();
                            final String code = verification_code.getText().toString();
                            AsyncTaskUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    UserManager.loginMobile(phoneNumber, code, new ICallBack() {
                                        @Override
                                        public void onSuccess(Object... msg) {
                                            // Success goes to this fragment's handler, which calls
                                            // switchFragment. Failure below is posted to the
                                            // activity's handler instead.
                                            sendMainHandlerMessage(Const.LOGIN_SUCCESS, null);
                                        }

                                        @Override
                                        public void onFailed(Object... msg) {
                                            mActivity.sendMainHandlerMessage(Const.LOGIN_FAILED, msg[0]);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
                break;
            default:
        }
    }

    /**
     * Checks the trimmed code, stores the result in isVerifyCodeLengthOk and returns it. Empty
     * text shows the not-null error, and fewer than four characters shows the too-short error. For
     * example, "123" fails as too short, while "1234" or longer passes. Only the length is
     * checked, not the content.
     */
    public boolean checkVerifyCode() {
        String code = verification_code.getText().toString().trim();
        if (code == null || code.isEmpty()) {
            mActivity.setErrorTextUI(R.string.shop_verification_code_not_null, tv_sms_error, divider_sms);
            isVerifyCodeLengthOk = false;
        } else {
            boolean isLengthOk = true;
            if (code.length() < 4) {
                isLengthOk = false;
            }
            if (!isLengthOk) {
                mActivity.setErrorTextUI(R.string.shop_verification_code_too_short, tv_sms_error, divider_sms);
                isVerifyCodeLengthOk = false;
            } else {
                isVerifyCodeLengthOk = true;
            }
        }
        return isVerifyCodeLengthOk;
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        // The base class sees the message first. Only LOGIN_SUCCESS, SEND_SUCCESS and SEND_FAILED
        // are acted on here, and any other code is ignored.
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case Const.LOGIN_SUCCESS:
                switchFragment();
                break;
            case Const.SEND_SUCCESS:
                verify_code_view.setStatus(VerifyCodeView.STATUS_SENT);
                break;
            case Const.SEND_FAILED:
                // msg.obj comes from loginCode's onFailed and is cast to String, so a non-String
                // first argument would throw here.
                mActivity.showAttentionDialog(R.string.shop_sms_send_failed, (String) msg.obj);
                verify_code_view.setStatus(VerifyCodeView.STATUS_FAILED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the country selector's reply with RES_CODE_RET_COUNTRY_CODE updates the labels
        // through the activity.
        if (requestCode == Const.REQ_CODE_GET_COUNTRY_CODE && resultCode == Const.RES_CODE_RET_COUNTRY_CODE) {
            CountryInfo countryInfo = data.getParcelableExtra("countryInfo");
            mActivity.setCountryUI(countryInfo, tv_country, tv_country_name);
        }
    }

    /**
     * Moves on to password setup after SMS login succeeds. It hides the activity's SMS-login
     * option, retitles the toolbar and replaces the contents of fragment_container with a new
     * SetPasswordFragment. No addToBackStack call is made, so Back does not return to this
     * fragment.
     */
    private void switchFragment() {
        mActivity.tv_sms_login.setVisibility(View.GONE);
        mActivity.setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_password_setup));
        SetPasswordFragment changeToNewLoginPasswordFragment = new SetPasswordFragment();
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);// 不使用切换动画
        fragmentTransaction.replace(R.id.fragment_container, changeToNewLoginPasswordFragment);
        fragmentTransaction.commit();
    }
}
