/*
 * Shows the user's orders as a paged RecyclerView list with pull-to-refresh, scroll-triggered
 * paging and per-order actions. Loading starts in onViewCreated: order statuses are fetched on a
 * worker thread, and when they arrive the handler gives them to the adapter and requests page 1.
 * Each list request runs on a worker and sends back its result, its load type and its page.
 * processMainHandleMessage then updates mOrdersList, the page counters, payUrl, the footer and the
 * empty tip. Confirming or cancelling an order runs on a worker, and on success the list reloads
 * from page 1.
 */
package com.mivivio.app.buy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.buy.R;
import com.mivivio.app.buy.adapter.BuyOrderListAdapter;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.activity.OrderDetailActivity;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.OrderStatusInfo;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.entity.cOrderListInfo;
import com.mivivio.mark.model.manager.CustomerManager;
import com.mivivio.mark.model.manager.OrderManager;

import java.util.ArrayList;

/**
 * Function:  代购列表
 */
public class MainOrderFragment extends BaseFragment {

    private RecyclerView buy_recycle_order;
    public SwipeRefreshLayout swipeRefreshLayout;
    public BuyOrderListAdapter buyOrderListAdapter;
    /**
     * Next page to request, read and written on the main thread only. A full reload resets it to 1
     * when it is asked for, and every non-null result it takes sets it to the page after the one
     * received, even when the list shown does not change.
     */
    public int pageCount = 1;
    public LinearLayoutManager mLayoutManger;
    /**
     * Holds the server's nextpage flag from the last accepted result, where 1 means another page
     * exists. It starts at 0, so scrolling cannot load more before the first result arrives.
     */
    public int nextPage = 0;
    /**
     * Load-type tags compared with equals. LOAD_ALL resets paging and replaces the list, and
     * LOAD_MORE appends the next page.
     */
    public static final String LOAD_ALL = "load_all";
    public static final String LOAD_MORE = "load_more";
    public RelativeLayout rl_no_data_tip;
    public TextView tv_no_data_tip, tv_btn_add_goods;
    public ShareLoadUrlUtils shareLoadUrlUtils;
    /**
     * Message codes handled in processMainHandleMessage. Confirm and cancel both report through
     * OK_ORDERS_SUCCESS and OK_ORDERS_FAIL, so the handler cannot tell which action finished.
     */
    public static final int GET_MY_ORDER_SUCCESS = 30001;
    public static final int GET_ORDERS_TAB_SUCCESS = 30002;
    public static final int OK_ORDERS_SUCCESS = 30003;
    public static final int OK_ORDERS_FAIL = 30004;
    /**
     * The list that adapter positions index into. The item callbacks look up orders by position
     * here, so positions hold only while the adapter's data matches this list.
     */
    public ArrayList<cOrderListInfo.item> mOrdersList = new ArrayList<>();
    private ProgressBar progressBar;
    private TextView tv_load;
    /**
     * Pay link prefix taken from the last accepted list result. onItemToPay appends an order alias
     * to it and does nothing while it is null or empty.
     */
    private String payUrl;
    /**
     * The dialog shown most recently; each call to showOKOrderDialog replaces it, and
     * dismissOKOrderDialog only reaches this one.
     */
    private MaterialDialog materialDialog;
    /**
     * Captured in onCreate, which runs before onViewCreated, so every view setup and callback can
     * use it as the context.
     */
    private Activity mainAct;
    private View footView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainAct = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_main_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. initView inflates the footer that the adapter constructor in
        // initRecycleView needs, and initListener attaches to the RecyclerView found in initView.
        initView(view);
        initRecycleView();
        initListener();
        shareLoadUrlUtils = new ShareLoadUrlUtils(mainAct);
        // The spinner shows before the first fetch and stops only when a list result arrives or
        // the status fetch returns null.
        swipeRefreshLayout.setRefreshing(true);
        initTabData();
    }

    private void initTabData() {
        // Fetches the order statuses off the main thread and posts them as GET_ORDERS_TAB_SUCCESS,
        // including a null result, so the list request always waits for the statuses.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                sendMainHandlerMessage(GET_ORDERS_TAB_SUCCESS, OrderManager.orderConfig());
            }
        });
    }

    /**
     * 设置监听
     */
    private void initListener() {
        //下拉刷新
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color, R.color.swipe_refresh_color, R.color.swipe_refresh_color, R.color.swipe_refresh_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads from page 1, replacing what is shown.
                getAllOrdersData(LOAD_ALL);
            }
        });

        buy_recycle_order.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                // Paging continues only while the last accepted result reported another page. Once
                // nextPage is anything but 1, scrolling to the end does nothing.
                if (nextPage == 1) {
                    getAllOrdersData(LOAD_MORE);
                }

            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }
        });
    }


    private void initView(View view) {
        // The footer is built first, so its progress bar and text exist before any result can
        // update them.
        initFootView();
        buy_recycle_order = view.findViewById(R.id.buy_recycle_order);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        rl_no_data_tip = view.findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = view.findViewById(R.id.tv_no_data_tip);
        tv_btn_add_goods = view.findViewById(R.id.tv_btn_add_goods);

        ((ImageView) view.findViewById(R.id.iv_no_data_tip)).setImageResource(R.mipmap.icon_order_no_data_bg);
    }

    //加载更多数据 显示的footView
    private void initFootView() {
        // Inflated without a parent, so explicit layout params are set: MATCH_PARENT width and
        // WRAP_CONTENT height.
        footView = LayoutInflater.from(mainAct).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = footView.findViewById(R.id.progressBar);
        tv_load = footView.findViewById(R.id.tv_load);
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    private void initRecycleView() {

        buy_recycle_order.setHasFixedSize(true);
        //创建一个线性布局管理器
        mLayoutManger = new LinearLayoutManager(mainAct);
        buy_recycle_order.setLayoutManager(mLayoutManger);
        //设置增加或删除条目的动画
        buy_recycle_order.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives the footer view, and setFootViewIsShow later changes the footer's
        // visibility and text in place.
        buyOrderListAdapter = new BuyOrderListAdapter(mainAct, footView);
        buy_recycle_order.setAdapter(buyOrderListAdapter);
        buyOrderListAdapter.setOnItemClickListener(mOnItemClickListener);
    }


    /**
     * All positions passed in are used as indexes into mOrdersList, not into a separate adapter
     * copy.
     */
    private BuyOrderListAdapter.OnItemClickListener mOnItemClickListener = new BuyOrderListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, String state) {
            CommLog.e("点击了:" + position);
            // The click opens the detail screen only when CommUtils.isCheckClickTime(1000) returns
            // true; otherwise it is dropped.
            if (CommUtils.isCheckClickTime(1000)) {
                cOrderListInfo.item cItem = mOrdersList.get(position);
                Intent intent = new Intent(mainAct, OrderDetailActivity.class);
                intent.putExtra("order_num_alias", cItem.order_num_alias);
                intent.putExtra("uid", cItem.uid);
                intent.putExtra("state", state);
                intent.putExtra("isBuy", true);
                startActivity(intent);
            }
        }

        @Override
        public void onItemOrderOk(View view, int position) {
            // Confirm and cancel share one dialog, and the boolean flag decides which save runs
            // when the user accepts.
            cOrderListInfo.item cItem = mOrdersList.get(position);
            showOKOrderDialog(cItem, R.string.buy_ok_order, true);
        }

        @Override
        public void onItemOrderCancel(View view, int position) {
            cOrderListInfo.item cItem = mOrdersList.get(position);
            showOKOrderDialog(cItem, R.string.buy_cancel_order, false);
        }

        @Override
        public void onItemBuyAgain(View view, int position, OrderDetailInfo.goodsDetail goodsDetail) {
            // A null goods detail is ignored. Otherwise the goods name fills both the share title
            // and the content, and the share URL is also the page that opens.
            if (goodsDetail != null) {
                ShareInfo mShareInfo = new ShareInfo();
                mShareInfo.title = goodsDetail.name;
                mShareInfo.content = goodsDetail.name;
                mShareInfo.imgUrl = goodsDetail.thumb_img;
                mShareInfo.shareUrl = goodsDetail.shareurl;
                Intent intent = new Intent(mainAct, WebViewActivity.class);
                intent.putExtra("shareInfo", mShareInfo);
                intent.putExtra("dataUrl", goodsDetail.shareurl);
                intent.putExtra("dataTitle", getResources().getString(R.string.already_buy_again));
                mainAct.startActivity(intent);
            }
        }

        @Override
        public void onItemToPay(View view, int position, String url) {
            // The pay page address is payUrl followed directly by the order alias, with no
            // separator. For example, a prefix ending in "id=" and the alias "123" give
            // "...id=123".
            if (!TextUtils.isEmpty(payUrl)) {
                cOrderListInfo.item _item = mOrdersList.get(position);
                String payUrlNow = payUrl + _item.order_num_alias;
                Intent intent = new Intent(mainAct, WebViewActivity.class);
                intent.putExtra("dataUrl", payUrlNow);
                intent.putExtra("dataTitle", getResources().getString(R.string.buy_to_pay));
                mainAct.startActivity(intent);
            }
        }
    };

    /**
     * 确认收货 或 取消 弹窗
     */
    public void showOKOrderDialog(cOrderListInfo.item item, int resID, boolean isOk) {
        // The positive button closes the dialog before starting the save, so a second tap cannot
        // reach this callback for the same dialog. The negative button only closes it.
        materialDialog = new MaterialDialog.Builder(mainAct)
                .content(getResources().getString(resID))
                .positiveText(getResources().getString(R.string.ok))
                .negativeText(getResources().getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                        dismissOKOrderDialog();
                        if (isOk) {
                            saveOkOrder(item);
                        } else {
                            saveCancelOrder(item);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                        dismissOKOrderDialog();
                    }
                })
                .show();
    }

    //关闭弹窗
    private void dismissOKOrderDialog() {
        // Does nothing when no dialog has been built or it has already closed.
        if (materialDialog != null && materialDialog.isShowing()) {
            materialDialog.dismiss();
        }
    }

    //保存订单状态
    private void saveOkOrder(final cOrderListInfo.item item) {
        // Runs on a worker thread. Success leads the handler to reload from page 1, and failure
        // only shows a toast.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = CustomerManager.orderOk(item.order_num_alias, item.uid);
                if (success) {
                    sendMainHandlerMessage(OK_ORDERS_SUCCESS, null);
                } else {
                    sendMainHandlerMessage(OK_ORDERS_FAIL, null);
                }


            }
        });
    }

    //取消订单
    private void saveCancelOrder(final cOrderListInfo.item item) {
        // Same flow as saveOkOrder but calls the cancel request; the result goes through the same
        // two message codes.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = CustomerManager.orderCancel(item.order_num_alias, item.uid);
                if (success) {
                    sendMainHandlerMessage(OK_ORDERS_SUCCESS, null);
                } else {
                    sendMainHandlerMessage(OK_ORDERS_FAIL, null);
                }


            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // When the shared application flag is set, the screen repeats the startup path (statuses,
        // then page 1) and clears the flag, so later resumes do not reload again.
        if (BaseApplication.should_refresh_buy_pay_order_list) {
            swipeRefreshLayout.setRefreshing(true);
            initTabData();
            BaseApplication.should_refresh_buy_pay_order_list = false;
        }
    }


    public void getAllOrdersData(final String type) {
        if (type.equals(LOAD_ALL)) {
            // Only a full reload resets the page. A LOAD_MORE asks for whatever pageCount
            // currently holds.
            pageCount = 1;
        }
        // The page is read on the main thread before the task starts, so the handler can compare
        // it with pageCount when the reply comes back.
        final int page = pageCount;
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(500);

                // The page number is sent as text, e.g. page 3 is sent as "3".
                cOrderListInfo result = CustomerManager.orderList("", page + "");
                // The handler reads this in order: [0] is the result, [1] is the load type, which
                // decides between replace and append, [2] is the page asked for.
                Object[] objects = new Object[3];
                objects[0] = result;
                objects[1] = type;
                objects[2] = page;
                sendMainHandlerMessage(GET_MY_ORDER_SUCCESS, objects);
            }
        });
    }


    //比较两个数组是否相同
    //true 数组相同
    //false: 数组不相同
    private boolean equalList(ArrayList<cOrderListInfo.item> srcList, ArrayList<cOrderListInfo.item> destList) {
        // Lists of different sizes differ. Equal-size lists match only when every index has the
        // same order alias and the same status id.
        if (srcList.size() != destList.size()) {
            return false;
        }

        if (srcList.size() == destList.size() && srcList.size() > 0) {
            for (int i = 0; i < srcList.size(); i++) {
                String sNum = srcList.get(i).order_num_alias;
                String dNum = destList.get(i).order_num_alias;
                String sStatus = srcList.get(i).order_status_id;
                String dStatus = destList.get(i).order_status_id;
                if ((!sNum.equals(dNum)) || (!sStatus.equals(dStatus))) {
                    return false;
                }
            }
            return true;
        }
        // Two empty lists compare as different, so an empty result still runs the update path and
        // refreshes the empty tip.
        return false;
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            //获取所有订单成功
            case GET_MY_ORDER_SUCCESS:
                swipeRefreshLayout.setRefreshing(false);
                Object[] objects = (Object[]) msg.obj;
                cOrderListInfo resultData = (cOrderListInfo) objects[0];
                // With a null result, or a further page that is no longer the next one (asked for
                // twice, or before a refresh), pageCount, nextPage and payUrl keep their old values
                // and only the empty tip is refreshed.
                if (resultData != null && mOrdersList != null
                        && (LOAD_ALL.equals(objects[1]) || (int) objects[2] == pageCount)) {
                    // Example: after page 2 is accepted, pageCount is 3. A reply for page 3 is
                    // accepted and sets pageCount to 4. A second reply for page 3 then fails the
                    // check, because 3 is not 4, and is dropped.
                    payUrl = resultData.payurl;
                    String type = (String) objects[1];
                    pageCount = (int) objects[2] + 1;
                    nextPage = resultData.nextpage;
                    // The whole shown list is compared with just the new page's items. When they
                    // match, the list, footer and tip are left as they are, but paging state has
                    // already moved forward.
                    if (!equalList(mOrdersList, resultData.items)) {
                        //如果显示完上拉加载, 刷新时重新显示
                        if (type.equals(LOAD_ALL)) {
                            mOrdersList.clear();
                        }
                        mOrdersList.addAll(resultData.items);
                        setNoDataTip(mOrdersList);
                        setFootViewIsShow(nextPage, mOrdersList);
                        if (type.equals(LOAD_ALL)) {
                            buyOrderListAdapter.setData(mOrdersList);
                        } else {
                            // For an append, the adapter receives the full list and the number of
                            // items just added.
                            buyOrderListAdapter.setDataSize(mOrdersList, resultData.items.size());
                        }
                    }
                } else {
                    //没有数据，显示空界面
                    setNoDataTip(mOrdersList);
                }
                break;
            case GET_ORDERS_TAB_SUCCESS:
                // Arrives from initTabData; a non-null list reaches the adapter before any order
                // request starts.
                ArrayList<OrderStatusInfo> list = (ArrayList<OrderStatusInfo>) msg.obj;
                // With a null status list, no order request is made, so the order list is only
                // ever fetched after the statuses arrive; the spinner stops and the empty tip shows.
                if (list != null) {
                    buyOrderListAdapter.setStatusInfoList(list);
                    getAllOrdersData(LOAD_ALL);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    setNoDataTip(mOrdersList);
                }

                break;
            case OK_ORDERS_SUCCESS:
                // Whichever action succeeded, the whole list reloads from page 1 with the spinner
                // shown.
                ToastUtil.makeText(mainAct, mainAct.getResources().getString(R.string.option_success));
                swipeRefreshLayout.setRefreshing(true);
                getAllOrdersData(LOAD_ALL);
                break;
            case OK_ORDERS_FAIL:
                // Only a toast is shown; the list and the paging state stay unchanged.
                ToastUtil.makeText(mainAct, mainAct.getResources().getString(R.string.option_fail));
                break;
        }
    }

    //设置显示无数据提示
    private void setNoDataTip(ArrayList mList) {
        // A null or empty list hides the SwipeRefreshLayout entirely and shows the tip instead.
        // While the layout is hidden, the list cannot be pulled to refresh.
        if (mList != null && mList.size() > 0) {
            rl_no_data_tip.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            tv_no_data_tip.setText(getResources().getString(R.string.now_no_order_tip));
            tv_btn_add_goods.setVisibility(View.INVISIBLE);
            rl_no_data_tip.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    //控制显示剩余数据底部
    private void setFootViewIsShow(int nextPage, ArrayList<cOrderListInfo.item> mList) {
        //多于两条数据才显示底部
        if (mList.size() > 2) {
            // The footer shows only when there are more than two items. The nextPage check below
            // then sets the progress bar again and swaps the text, but leaves the text's
            // visibility as set here.
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setVisibility(View.GONE);
        }

        /**nextpage = 1 为有下一页，
         * 否则已经是最后一页
         */
        if (nextPage == 1) {
            // Example: with two items and nextPage 1, the progress bar shows while the "loading
            // more" text stays hidden. With five items and nextPage 0, the bar hides and the "no
            // more data" text shows.
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setText(mainAct.getResources().getString(R.string.more_loading));
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setText(mainAct.getResources().getString(R.string.no_more_data));
        }
    }


}
