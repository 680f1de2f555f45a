/*
 * Store profile screen. onCreate binds the account, avatar, nickname, gender and intro rows with
 * their value views, then creates a ProfileController with this activity. The views and the
 * profileChanged flag are public, and nothing in this file fills or sets them. Leaving through the
 * toolbar's home button reports back to the caller, adding a reload request only when
 * profileChanged is true.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.controller.ProfileController;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.Const;

public class ProfileActivity extends BaseActivity {
    public LinearLayout profile_account;
    public LinearLayout profile_avatar;
    public LinearLayout profile_nickname;
    public LinearLayout profile_gender;
    public LinearLayout profile_intro;

    public ImageView iv_profile_avatar;
    public TextView tv_profile_account;
    public TextView tv_profile_nickname;
    public TextView tv_profile_gender;
    public TextView tv_profile_intro;

    /**
     * Starts false and is only read in this file, in the home handler, so it must be set from
     * outside before leaving for the caller to get the reload result.
     */
    public boolean profileChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile);
        initToolbar(R.id.toolbar);

        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_store_profile));
        initView();
        baseController = new ProfileController(this);
    }

    private void initView() {
        profile_account = findViewById(R.id.profile_account);
        profile_avatar = findViewById(R.id.profile_avatar);
        profile_nickname = findViewById(R.id.profile_nickname);
        profile_gender = findViewById(R.id.profile_gender);
        profile_intro = findViewById(R.id.profile_intro);

        iv_profile_avatar = findViewById(R.id.iv_profile_avatar);

        tv_profile_account = findViewById(R.id.tv_profile_account);
        tv_profile_nickname = findViewById(R.id.tv_profile_nickname);
        tv_profile_gender = findViewById(R.id.tv_profile_gender);
        tv_profile_intro = findViewById(R.id.tv_profile_intro);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home.
            case android.R.id.home: {
                //告诉上一个页面需要刷新
                if (profileChanged) {
                    Intent intent = new Intent();
                    intent.putExtra("callReload", profileChanged);
                    // The caller must check for Const.RESULT_CODE_COMM and the "callReload" extra.
                    // setResult has to run before finish() for the result to be delivered.
                    this.setResult(Const.RESULT_CODE_COMM, intent);
                }
                // Finishes whether or not a result was set; when none was set, the caller receives
                // the default canceled result.
                finish();
                break;
            }
            default:
                break;
        }

        // Every item, including home after finish(), takes its return value from the superclass.
        return super.onOptionsItemSelected(item);
    }
}
