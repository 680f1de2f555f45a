/*
 * Abstract base for screen logic bound to a BaseActivity or a BaseFragment. The constructor runs
 * initView and then initEventListener. The host forwards main-thread messages, results and
 * destruction through the empty hooks, and sendMainHandlerMessage posts back through the host.
 */
package com.mivivio.mark.common.base;

import android.content.Intent;
import android.os.Message;
import android.view.View;

/**
 * 界面逻辑处理的基类。构造时依次调用 initView 和 initEventListener；initData 由子类自己在需要时调用。
 */
public abstract class BaseController implements View.OnClickListener {

    protected BaseActivity currAct;
    protected BaseFragment currFrag;

    public BaseController(BaseActivity act) {
        currAct = act;
        // These run inside the super constructor, before the subclass's own field initializers, so
        // they must not rely on subclass fields.
        initView();
        initEventListener();
    }

    public BaseController(BaseFragment frag) {
        currFrag = frag;
        // If the fragment is not yet attached, currAct stays null.
        if (frag.getActivity() instanceof BaseActivity) {
            currAct = (BaseActivity) frag.getActivity();
        }
        initView();
        initEventListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initEventListener();

    @Override
    public abstract void onClick(View v);

    public void processMainHandleMessage(Message msg) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    // 发送到所属界面的主线程
    public void sendMainHandlerMessage(int what, Object obj) {
        // A fragment host is preferred; it hands the message to its otherControllers list.
        if (currFrag != null) {
            currFrag.sendMainHandlerMessage(what, obj);
        } else if (currAct != null) {
            currAct.sendMainHandlerMessage(what, obj);
        }
    }
}
