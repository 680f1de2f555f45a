/*
 * Reads the locally kept push messages on a worker thread and shows them in the activity's list,
 * or a no-data tip when there are none. The constructor already starts the load through initData.
 * The result reaches processMainHandleMessage as LOAD_PUSH_SUCCESS, which replaces mPushList and
 * hands the same list to the adapter. Item clicks read mPushList by position and open messages
 * that have a URL in WebViewActivity.
 */
package com.mivivio.app.unit.controller;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.PushInformationActivity;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.app.unit.adapter.PushInformationAdapter;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.PushInfo;
import com.mivivio.mark.model.manager.PushManager;

import java.util.ArrayList;

/**
 * 推送消息：在后台读出本地保存的消息（新的在前）显示在列表里，没有消息时显示空提示；
 * 点击带链接的消息用 WebViewActivity 打开链接。
 */
public class PushInformationController extends BaseController {

    private static final int LOAD_PUSH_SUCCESS = 54001;

    private PushInformationActivity mActivity;
    /**
     * Starts empty and is replaced by the loaded list. The adapter and the click handler must hold
     * the same list so that positions match.
     */
    private ArrayList<PushInfo> mPushList = new ArrayList<>();

    public PushInformationController(BaseActivity act) {
        super(act);
        initData();
    }

    @Override
    protected void initView() {
        mActivity = (PushInformationActivity) currAct;
    }

    @Override
    protected void initData() {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // getPushInfoList runs off the main thread, and its list travels as the message
                // object.
                sendMainHandlerMessage(LOAD_PUSH_SUCCESS, PushManager.getPushInfoList());
            }
        });
    }

    @Override
    protected void initEventListener() {
        mActivity.adapter.setOnItemClickListener(new PushInformationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PushInfo info = mPushList.get(position);
                // Clicks on messages without a push_url do nothing.
                if (!TextUtils.isEmpty(info.push_url)) {
                    Intent intent = new Intent(mActivity, WebViewActivity.class);
                    // dataUrl carries the page to open and dataTitle the message title for that
                    // screen.
                    intent.putExtra("dataUrl", info.push_url);
                    intent.putExtra("dataTitle", info.push_title);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        if (msg.what == LOAD_PUSH_SUCCESS) {
            mPushList = (ArrayList<PushInfo>) msg.obj;
            mActivity.adapter.setData(mPushList);
            if (mPushList.isEmpty()) {
                mActivity.tv_no_data_tip.setText(mActivity.getString(R.string.push_info_no_data));
                // The shared no-data layout's add-goods button is hidden here, and INVISIBLE keeps
                // its space so the tip stays where it is.
                mActivity.tv_btn_add_goods.setVisibility(View.INVISIBLE);
                mActivity.rl_no_data_tip.setVisibility(View.VISIBLE);
                mActivity.rv_container.setVisibility(View.GONE);
            } else {
                mActivity.rl_no_data_tip.setVisibility(View.GONE);
                mActivity.rv_container.setVisibility(View.VISIBLE);
            }
        }
    }
}
