/*
 * Shows the signed-in user's account, avatar, nickname, gender and intro, and saves one edited
 * field at a time in the background. initView casts the host activity and calls initData, which
 * prefers UserManager's stored profile over the user info and fills the views through showProfile.
 * A click opens either an input dialog or the gender list, and any changed value goes to
 * saveProfile. saveProfile builds a record from the current user, overlays the shown profile plus
 * the new value, and runs updateProfile off the main thread. The result comes back as a handler
 * message: success makes the saved record the shown profile and redraws, while failure only shows
 * a toast.
 */
package com.mivivio.app.unit.controller;

import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.imagepicker.ImagePicker;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.ProfileActivity;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;

/**
 * 个人信息：显示账号、头像、昵称、性别和简介；昵称、简介用输入框修改，性别从列表里选。
 * 修改在后台通过 UserManager.updateProfile 保存，成功后显示新值并记下 profileChanged，
 * 失败时提示并保留原值。头像只显示不修改。
 */
public class ProfileController extends BaseController {

    /**
     * Message what codes that processMainHandleMessage switches on to tell a saved profile from a
     * failed save.
     */
    private static final int UPDATE_PROFILE_SUCCESS = 53001;
    private static final int UPDATE_PROFILE_FAILED = 53002;

    private ProfileActivity mActivity;
    // 正在显示的资料：昵称、头像、性别、简介
    private UserInfo mProfile;

    public ProfileController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (ProfileActivity) currAct;
        initData();
    }

    @Override
    protected void initData() {
        // user always supplies the account line. When getProfile returns null, the same object
        // also serves as the profile, so later edits start from it.
        UserInfo user = UserManager.getInstance().getUserInfo();
        mProfile = UserManager.getInstance().getProfile();
        if (mProfile == null) {
            mProfile = user;
        }
        // The account line falls back to phoneNumber when username is null or empty.
        mActivity.tv_profile_account.setText(TextUtils.isEmpty(user.username) ? user.phoneNumber : user.username);
        showProfile();
    }

    private void showProfile() {
        // Without a picture URL the app logo is shown. Otherwise ImagePicker's configured image
        // loader fetches it, with 0 and 0 passed as the size.
        if (TextUtils.isEmpty(mProfile.userpic)) {
            mActivity.iv_profile_avatar.setImageResource(R.mipmap.logo);
        } else {
            ImagePicker.getInstance().getImageLoader().displayImage(mActivity, mProfile.userpic, mActivity.iv_profile_avatar, 0, 0);
        }
        mActivity.tv_profile_nickname.setText(mProfile.nickname);
        mActivity.tv_profile_gender.setText(mProfile.sex);
        mActivity.tv_profile_intro.setText(mProfile.info);
    }

    @Override
    protected void initEventListener() {
        mActivity.profile_nickname.setOnClickListener(this);
        mActivity.profile_gender.setOnClickListener(this);
        mActivity.profile_intro.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.profile_nickname) {
            // Each text field passes its own setter, so the shared dialog and saveProfile know
            // which UserInfo field to overwrite.
            showInputDialog(R.string.profile_edit_nickname, mProfile.nickname, new OnValueListener() {
                @Override
                public void onValue(UserInfo info, String value) {
                    info.nickname = value;
                }
            });
        } else if (id == R.id.profile_intro) {
            showInputDialog(R.string.profile_edit_intro, mProfile.info, new OnValueListener() {
                @Override
                public void onValue(UserInfo info, String value) {
                    info.info = value;
                }
            });
        } else if (id == R.id.profile_gender) {
            showGenderDialog();
        }
    }

    private void showInputDialog(int titleRes, final String oldValue, final OnValueListener setter) {
        // oldValue pre-fills the box and is the baseline for change detection. The false argument
        // tells MaterialDialog not to accept empty input.
        new MaterialDialog.Builder(mActivity)
                .title(titleRes)
                .input(mActivity.getString(R.string.profile_edit_hint), oldValue, false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // Trimmed input that is empty or equal to the shown value starts no save;
                        // for example "  Tom " against a shown "Tom" is ignored.
                        String value = input.toString().trim();
                        if (!value.isEmpty() && !value.equals(oldValue)) {
                            saveProfile(setter, value);
                        }
                    }
                })
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .show();
    }

    private void showGenderDialog() {
        new MaterialDialog.Builder(mActivity)
                .title(R.string.profile_edit_gender)
                .items(R.array.profile_gender_items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Picking the gender already shown does nothing. Otherwise the item's text
                        // itself becomes the stored sex value.
                        if (!text.toString().equals(mProfile.sex)) {
                            saveProfile(new OnValueListener() {
                                @Override
                                public void onValue(UserInfo info, String value) {
                                    info.sex = value;
                                }
                            }, text.toString());
                        }
                    }
                })
                .show();
    }

    /**
     * 在当前用户（带 userid 和 token）的副本上填入正在显示的资料和新值，后台保存。
     */
    private void saveProfile(final OnValueListener setter, final String value) {
        mActivity.showLoadDialog(R.string.saving);
        // The base record is the current user, serialized to JSON and parsed back by
        // UserInfo.init. The four profile fields are then taken from mProfile, so a one-field edit
        // keeps the other fields as they are shown.
        final UserInfo info = UserInfo.init(UserManager.getInstance().getUserInfo().buildJSONString());
        info.nickname = mProfile.nickname;
        info.userpic = mProfile.userpic;
        info.sex = mProfile.sex;
        info.info = mProfile.info;
        // The setter runs last so the new value replaces the field just copied from mProfile.
        setter.onValue(info, value);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker through AsyncTaskUtils. The only way the outcome reaches
                // processMainHandleMessage is the posted message, which carries the saved record
                // on success.
                if (UserManager.updateProfile(info)) {
                    sendMainHandlerMessage(UPDATE_PROFILE_SUCCESS, info);
                } else {
                    sendMainHandlerMessage(UPDATE_PROFILE_FAILED, null);
                }
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        switch (msg.what) {
            case UPDATE_PROFILE_SUCCESS:
                mActivity.dismissLoadDialog();
                // The saved record becomes the shown profile, so later dialogs pre-fill and
                // compare against the new values.
                mProfile = (UserInfo) msg.obj;
                showProfile();
                // profileChanged tells the activity that at least one save succeeded while this
                // screen was open.
                mActivity.profileChanged = true;
                ToastUtil.makeText(mActivity, mActivity.getString(R.string.save_success));
                break;
            case UPDATE_PROFILE_FAILED:
                // mProfile is left untouched, so the views and later comparisons keep the old
                // values.
                mActivity.dismissLoadDialog();
                ToastUtil.makeText(mActivity, mActivity.getString(R.string.save_fail));
                break;
            default:
                break;
        }
    }

    // 把修改的值写进要保存的资料
    private interface OnValueListener {
        /**
         * Receives the record about to be saved together with the trimmed input or the selected
         * item text.
         */
        void onValue(UserInfo info, String value);
    }
}
