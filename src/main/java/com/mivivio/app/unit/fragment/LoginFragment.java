/*
 * Runs password login inside ShopLoginActivity. It prefills the selected country from the
 * activity's list and lets the user change it through CountrySelectorActivity. When login is
 * tapped, it checks the network, the phone number and the password in that order, using the
 * activity's helpers. It then sends the md5 of the password through UserManager.loginUser on a
 * background task. The result returns only as LOGIN_SUCCESS or LOGIN_FAILED messages on the
 * activity's main handler.
 */
package com.mivivio.app.unit.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.net.ICallBack;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;

//登录输入账号密码

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, cast in onCreate, so this fragment can only be hosted by a ShopLoginActivity.
     * Its country list, check helpers, dialogs and main handler are all used here.
     */
    private ShopLoginActivity mActivity;

    private LinearLayout country_selector;
    public TextView login_in;
    public TextView tv_country, tv_country_name;
    public EditText phone_number;
    public EditText password;
    public TextView tv_phone_error, tv_password_error;
    public View divider_phone, divider_password;
    public boolean isPhoneNumOk = false;// 判断手机号是否正确
    public boolean isPasswordOk = false;// 判断密码是否正确

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set in onCreate, which runs before onViewCreated, so initView can already read
        // mActivity.mCountryList.
        mActivity = (ShopLoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_login, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
    }

    private void initView(View view) {
        login_in = view.findViewById(R.id.login_in);
        phone_number = view.findViewById(R.id.phone_number);
        password = view.findViewById(R.id.password);
        tv_country = view.findViewById(R.id.tv_country);
        tv_country_name = view.findViewById(R.id.tv_country_name);
        // Fills the country code and name labels from the activity's current selection before the
        // user touches the selector.
        CountryInfo countryInfo = CountryInfo.getCurrentSelectCountryInfo(mActivity.mCountryList);
        tv_country.setText(countryInfo.iTACode);
        tv_country_name.setText(countryInfo.countryName);
        country_selector = view.findViewById(R.id.country_selector);
        divider_phone = view.findViewById(R.id.divider_phone);
        divider_password = view.findViewById(R.id.divider_password);
        tv_phone_error = view.findViewById(R.id.tv_phone_error);
        tv_password_error = view.findViewById(R.id.tv_password_error);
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
                // Any edit clears an error left by the activity's phone check: the divider goes
                // back to stone grey, the message is hidden and its animation is stopped.
                if (tv_phone_error.getVisibility() == View.VISIBLE) {
                    divider_phone.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.stone_grey));
                    tv_phone_error.setVisibility(View.GONE);
                    tv_phone_error.clearAnimation();
                }
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same reset for the password field, except that no animation is cleared on the
                // password error.
                if (tv_password_error.getVisibility() == View.VISIBLE) {
                    divider_password.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.stone_grey));
                    tv_password_error.setVisibility(View.GONE);
                }
            }
        });
        login_in.setOnClickListener(this);
        country_selector.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_in:
                // Without a connection, only a toast appears, and neither field is validated nor
                // any request sent.
                if (!CommUtils.hasInternet()) {
                    ToastUtil.makeText(mActivity, R.string.net_error);
                    return;
                }
                // The phone number is checked first, and the password only if that passes. So at
                // most one new error shows per tap, and doLogin runs only when both checks
                // succeed.
                if (mActivity.checkPhoneNumber(phone_number, isPhoneNumOk, tv_phone_error, divider_phone)) {
                    if (mActivity.checkPassword(password, isPasswordOk, tv_password_error, divider_password)) {
                        doLogin();
                    }
                }
                break;
            case R.id.country_selector:
                Intent intent = new Intent(mActivity, CountrySelectorActivity.class);
                // The selector gets the whole country list and answers through onActivityResult
                // with REQ_CODE_GET_COUNTRY_CODE.
                intent.putParcelableArrayListExtra("countryParcelableList", mActivity.mCountryList);
                startActivityForResult(intent, Const.REQ_CODE_GET_COUNTRY_CODE);
                break;
            default:
        }
    }

    private void doLogin() {
        final UserInfo user = new UserInfo();
        // The loading dialog opens before the request starts. Nothing in this fragment closes it.
        mActivity.showLoadingDialog(R.string.shop_being_login);
        // Both inputs are read on the UI thread before the background task starts. The password is
        // trimmed and then passed through CommUtils.md5, so the UserInfo carries only the hash.
        user.username = phone_number.getText().toString().trim();
        user.password = CommUtils.md5(password.getText().toString().trim());
        // The login call runs off the UI thread. Its callbacks touch no views and only post
        // LOGIN_SUCCESS, or LOGIN_FAILED with the first failure argument, to the activity's main
        // handler.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                UserManager.loginUser(user, new ICallBack() {
                    @Override
                    public void onSuccess(Object... msg) {
                        mActivity.sendMainHandlerMessage(Const.LOGIN_SUCCESS, null);
                    }

                    @Override
                    public void onFailed(Object... msg) {
                        mActivity.sendMainHandlerMessage(Const.LOGIN_FAILED, msg[0]);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply from the country selector carrying RES_CODE_RET_COUNTRY_CODE updates the
        // labels. Any other result code leaves them unchanged.
        if (requestCode == Const.REQ_CODE_GET_COUNTRY_CODE && resultCode == Const.RES_CODE_RET_COUNTRY_CODE) {
            CountryInfo countryInfo = data.getParcelableExtra("countryInfo");
            mActivity.setCountryUI(countryInfo, tv_country, tv_country_name);
        }
    }

}
