/*
 * Shows the customer's saved addresses and lets the user add, edit or delete them. Every load goes
 * through the main handler: DATA_REFRESH starts the spinner and calls getAllAddressData, which
 * fetches CustomerManager.addressList() on a background thread and posts GET_MY_ADDRESS_SUCCESS
 * back. The handler then replaces mAddressList, updates the empty-state tip and fills the adapter.
 * Deletes follow the same pattern: a popup triggers addressDel off the main thread, and a
 * successful result posts DATA_REFRESH again. onResume reloads only when the static
 * BaseApplication.should_refresh_address_list flag is set. Scrolling slides the add button out of
 * view and back.
 */
package com.mivivio.app.buy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.buy.R;
import com.mivivio.app.buy.adapter.AddressListAdapter;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.app.unit.view.CommonPopupwindow;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.cAddressInfo;
import com.mivivio.mark.model.manager.CustomerManager;

import java.util.ArrayList;

public class AddressListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Handler message codes. Each must stay distinct, because processMainHandleMessage dispatches
     * on msg.what.
     */
    private static final int GET_MY_ADDRESS_SUCCESS = 41001;
    private static final int DELETE_ADDRESS_SUCCESS = 41002;
    private static final int DELETE_ADDRESS_FAIL = 41003;
    private static final int DATA_REFRESH = 41004;


    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView iv_add_address;
    private RecyclerView recycle_address;
    public RelativeLayout rl_no_data_tip;
    public TextView tv_no_data_tip, tv_btn_add_goods;
    private CommonPopupwindow window;

    public AddressListAdapter addressAdapter;
    public LinearLayoutManager mLayoutManger;
    private TranslateAnimation animation;
    /**
     * Adapter positions index into this list, so it must be the same list last passed to
     * addressAdapter.setData. The handler swaps it for each new result.
     */
    private ArrayList<cAddressInfo> mAddressList = new ArrayList<>();

    private AddressListAdapter.OnItemClickListener mOnItemClickListener = new AddressListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            CommLog.e("点击了:" + position);
            if (CommUtils.isCheckClickTime(1000)){
                // position comes from the adapter, so it is only valid while mAddressList matches
                // the adapter's data.
                cAddressInfo addressInfo = mAddressList.get(position);
                Intent intent = new Intent(AddressListActivity.this, AddressActivity.class);
                //  isNew 为true, 表示要添加新的地址, false为编辑地址,此时要带上要编辑的地址的address_id
                intent.putExtra("isNew", false);
                // The editor uses this id to know which stored address it is changing.
                intent.putExtra("address_id", addressInfo.address_id);

                startActivity(intent);
            }
        }

        @Override
        public void onItemDelete(View view, int position) {
            cAddressInfo addressInfo = mAddressList.get(position);
            // The address is captured here so the popup's delete button acts on this row even if
            // the list is reloaded later.
            showPopuView(view, addressInfo);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_address);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.main_item_address));
        initView();
        initRecycleView();
        initListener();

        // The first load goes through the handler, like every later refresh, so the spinner is
        // turned on by the same code path.
        sendMainHandlerMessage(DATA_REFRESH, null);

    }

    private void initView() {
        recycle_address = findViewById(R.id.recycle_address);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        iv_add_address = findViewById(R.id.iv_add_address);

        rl_no_data_tip = findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = findViewById(R.id.tv_no_data_tip);
        tv_btn_add_goods = findViewById(R.id.tv_btn_add_goods);
        ImageView iv_no_data_tip = findViewById(R.id.iv_no_data_tip);
        iv_no_data_tip.setImageResource(R.mipmap.icon_active_no_data_bg);

    }

    private void initRecycleView() {
        recycle_address.setHasFixedSize(true);
        mLayoutManger = new LinearLayoutManager(this);
        recycle_address.setLayoutManager(mLayoutManger);
        recycle_address.setItemAnimator(new DefaultItemAnimator());

        addressAdapter = new AddressListAdapter(this);
        recycle_address.setAdapter(addressAdapter);

        addressAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    private void initListener() {
        iv_add_address.setOnClickListener(this);

        swipeRefreshLayout.setColorSchemeResources(
                R.color.swipe_refresh_color,
                R.color.swipe_refresh_color,
                R.color.swipe_refresh_color,
                R.color.swipe_refresh_color);
        // 不让手动刷新
        swipeRefreshLayout.setEnabled(false);
        recycle_address.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onScrollUp() {
                //手指向上滑动时，隐藏添加地址按钮
                showChangeLayout(true);
            }

            @Override
            public void onScrollDown() {
                //向下滚动时，显示添加地址按钮
                showChangeLayout(false);
            }
        });
    }

    //隐藏或显示添加地址按钮
    private void showChangeLayout(final boolean flag) {
        // The slide distance is twice the button's measured height, so a 60-pixel button moves 120
        // pixels.
        int currentY = CommUtils.getMeasureHeight(iv_add_address) * 2;
        if (flag) {
            // When hiding, the button moves from its place down by currentY and accelerates. When
            // showing, it moves from currentY back to 0 and overshoots slightly before settling.
            animation = new TranslateAnimation(0, 0, 0, currentY);
            animation.setInterpolator(new AccelerateInterpolator());
        } else {
            animation = new TranslateAnimation(0, 0, currentY, 0);
            animation.setInterpolator(new OvershootInterpolator());
        }

        // 动画效果执行时间
        animation.setDuration(300);
        // 保持移动后的位置
        animation.setFillAfter(true);
        // fillAfter only keeps the button drawn at its end point. Its real layout position does
        // not change, which is why the listener below switches clicks off after hiding.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 动画开始时的接口回调
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once hidden, the button is disabled so that taps at its original spot cannot
                // open the add screen.
                if (flag) {
                    iv_add_address.setEnabled(false);
                    iv_add_address.setClickable(false);
                } else {
                    iv_add_address.setEnabled(true);
                    iv_add_address.setClickable(true);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // 动画重复执行时的接口回调
            }
        });
        iv_add_address.startAnimation(animation);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what){
            case GET_MY_ADDRESS_SUCCESS:
                swipeRefreshLayout.setRefreshing(false);
                // Unchecked cast of the list posted by getAllAddressData. A null result shows the
                // empty tip and hides the list container, and the adapter keeps its previous data.
                mAddressList = (ArrayList) msg.obj;
                setNoDataTip(mAddressList);
                if (mAddressList != null){
                    addressAdapter.setData(mAddressList);
                }
                break;
            case DELETE_ADDRESS_SUCCESS:
                dismissLoadDialog();
                ToastUtil.makeText(AddressListActivity.this, getResources().getString(R.string.option_success));
                // After a delete, the whole list is fetched again instead of removing the row
                // locally.
                sendMainHandlerMessage(DATA_REFRESH, null);
                break;
            case DELETE_ADDRESS_FAIL:
                // On failure no refresh is posted, so the list keeps showing the address that
                // could not be deleted.
                ToastUtil.makeText(AddressListActivity.this, getResources().getString(R.string.option_fail));
                dismissLoadDialog();
                break;
            case DATA_REFRESH:
                // The spinner is switched on here and only switched off when
                // GET_MY_ADDRESS_SUCCESS arrives.
                swipeRefreshLayout.setRefreshing(true);
                getAllAddressData();
                break;

            default:
                break;
        }
    }

    private void setNoDataTip(ArrayList mList) {
        // Null and empty lists are treated the same way: the tip is shown and the list container
        // is removed from the layout. INVISIBLE on the add-goods button keeps its space in the
        // layout.
        if (mList == null || mList.size() <= 0){
            tv_no_data_tip.setText(getResources().getString(R.string.now_no_address_info_tip));
            tv_btn_add_goods.setVisibility(View.INVISIBLE);
            rl_no_data_tip.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }else {
            rl_no_data_tip.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and is cleared right after posting, so each time it is set it causes
        // one reload. If it is already set when the screen first opens, this reload comes in
        // addition to the one from onCreate.
        if (BaseApplication.should_refresh_address_list){
            sendMainHandlerMessage(DATA_REFRESH, null);
            BaseApplication.should_refresh_address_list = false;
        }
    }

    // 获取所有的快递地址,展示给用户
    public void getAllAddressData() {

        // The fetch runs off the main thread. The 500 ms sleep delays every result, so the spinner
        // shows for at least that long.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // 休眠500ms
                SystemClock.sleep(500);
                // The field is only replaced in the handler, on the main thread.
                sendMainHandlerMessage(GET_MY_ADDRESS_SUCCESS, CustomerManager.addressList());
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The add path sends no address_id, so AddressActivity receives null for it.
            case R.id.iv_add_address:
                Intent intent = new Intent(this, AddressActivity.class);
                //  isNew 为true, 表示要添加新的地址, false为编辑地址,此时要带上要编辑的地址的address_id
                intent.putExtra("isNew", true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showPopuView(View view, final cAddressInfo item) {
        // A new popup is built on each long-press, and window always holds the latest one so that
        // deleteAddress can dismiss it.
        window = new CommonPopupwindow(this, R.layout.popupwindow_address);
        View popupView = window.initPopupwindow();
        window.showPopuView(view, 2);
        TextView tv_address_delete = popupView.findViewById(R.id.tv_address_delete);

        tv_address_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress(item);
            }
        });

    }

    private void deleteAddress(final cAddressInfo item) {
        // The popup is closed first, and then the loading dialog is shown. The matching handler
        // case dismisses the dialog again.
        window.dismissPopuView();
        showLoadDialog(R.string.deleting);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // addressDel reports success as a boolean. Either outcome is sent back through the
                // handler, because the toast and dialog must be updated on the main thread.
                if (CustomerManager.addressDel(item.address_id)){
                    sendMainHandlerMessage(DELETE_ADDRESS_SUCCESS, null);
                }else {
                    sendMainHandlerMessage(DELETE_ADDRESS_FAIL, null);
                }
            }
        });
    }
}
