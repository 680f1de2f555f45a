/*
 * Shop login host screen. onCreate binds the SMS login view, builds the country list with the
 * locale's country preselected, then creates a ShopLoginController. The other public methods are
 * helpers for code that owns the input fields: the check methods validate phone and password text
 * and show errors through setErrorTextUI, the two dialog methods share one materialDialog field,
 * and setCountryUI updates the selection and labels. Back presses, from the key or the system, are
 * held while a SetPasswordFragment fills the fragment container.
 */
package com.mivivio.app.unit.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.controller.ShopLoginController;
import com.mivivio.app.unit.entity.CountryInfo;
import com.mivivio.app.unit.fragment.SetPasswordFragment;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.CommUtils;

import java.util.ArrayList;

public class ShopLoginActivity extends BaseActivity {
    public MaterialDialog materialDialog;
    public TextView tv_sms_login;
    /**
     * Filled once in onCreate from CountryInfo.parseDataJson; setCountryUI later moves the
     * selected entry.
     */
    public ArrayList<CountryInfo> mCountryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop_login);
        initToolbar(R.id.toolbar);

        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.shop_title_login));
        initView();
        initCountryList();
        baseController = new ShopLoginController(this);
    }

    private void initView() {
        tv_sms_login = findViewById(R.id.tv_sms_login);
    }

    private void initCountryList() {
        Configuration configuration = getResources().getConfiguration();
        // The country code of the current configuration locale picks the entry that starts out
        // selected.
        String country = configuration.locale.getCountry();
        configuration.locale.getLanguage();
        configuration.locale.getDisplayLanguage();
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N ){
            configuration.getLocales();
        }

        mCountryList = CountryInfo.parseDataJson(this);
        CountryInfo.setDataListSelect(mCountryList, country);
    }

    /**
     * Passes when the trimmed text is non-empty; otherwise it shows the empty-number error through
     * setErrorTextUI and returns false.
     */
    public boolean checkPhoneNumber(EditText et_account, boolean account_ok, TextView tv_account_tip, View line_account) {
        String account = et_account.getText().toString().trim();
        if (account.isEmpty()) {
            setErrorTextUI(R.string.shop_phone_number_can_not_be_null, tv_account_tip, line_account);
            return false;
        }
        return true;
    }

    /**
     * Checks in order, on trimmed text: empty, contains Chinese characters, then length outside 6
     * to 32 inclusive, and shows only the first failure. For example, "abc12" has 5 characters and
     * gets the length message, while " abc123 " trims to 6 and passes.
     */
    public boolean checkPassword(EditText et_password, boolean password_ok, TextView tv_error_tip, View line_password) {
        String password = et_password.getText().toString().trim();
        if (password.isEmpty()) {
            setErrorTextUI(R.string.shop_password_can_not_be_null, tv_error_tip, line_password);
            return false;
        } else if (CommUtils.hasChinese(password)){//判断是否有中文
            setErrorTextUI(R.string.shop_password_can_not_include_ch_char, tv_error_tip, line_password);
            return false;
        } else if (password.length() < 6 || password.length() > 32){
            setErrorTextUI(R.string.shop_password_length_limit, tv_error_tip, line_password);
            return false;
        }
        return true;
    }

    /**
     * Marks a field invalid by setting and showing the tip text with a slight shake animation and
     * turning its underline pale red.
     */
    public void setErrorTextUI(@StringRes int resId, TextView tv_tip, View line) {
        tv_tip.setText(resId);
        tv_tip.setVisibility(View.VISIBLE);
        tv_tip.setAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_slight));
        line.setBackgroundColor(ContextCompat.getColor(this,R.color.pale_red));
    }

    /**
     * Shows an indeterminate progress dialog with no buttons. Both dialog methods store their
     * dialog in materialDialog, so dismissLoadingDialog closes whichever one was created last, if
     * it is still showing.
     */
    public void showLoadingDialog(int resId) {
        materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.shop_please_wait_a_moment)
                .content(getResources().getString(resId))
                .progress(true, 0).show();
    }

    public void showAttentionDialog(int resId, String extra) {
        materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.attention)
                .content(getResources().getString(resId,extra))
                .positiveText(getResources().getString(R.string.shop_got_it))
                .positiveColor(ContextCompat.getColor(this,R.color.alice_blue))
                .show();
    }

    /**
     * Clears the field only when the dialog is actually showing; a dialog closed by other means
     * keeps its reference until the next show call replaces it.
     */
    public void dismissLoadingDialog() {
        if (materialDialog != null && materialDialog.isShowing()){
            materialDialog.dismiss();
            materialDialog = null;
        }
    }

    public void setCountryUI(CountryInfo countryInfo, TextView tv_country_code, TextView tv_country_name){
        // The selection is matched by countryCode, while the code label shows iTACode.
        CountryInfo.setDataListSelect(mCountryList, countryInfo.countryCode);
        tv_country_code.setText(countryInfo.iTACode);
        tv_country_name.setText(countryInfo.countryName);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onBackPressed() {
        // While a SetPasswordFragment occupies fragment_container, back shows an attention dialog
        // and the screen stays; in every other case the default back handling runs.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof SetPasswordFragment){
            showAttentionDialog(R.string.store_please_setup_password,null);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode)
        {
            // Sends the back key through onBackPressed so that it gets the same password-setup
            // check, and returns true so the framework does not handle it again.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
