/*
 * Shows a paged, pull-to-refresh list of the shops returned by CustomerManager.shopFavorite.
 * getAllShopsData runs each load on a background task. The task waits briefly, fetches one page
 * and posts the result, the load type and the page number to the main handler.
 * processMainHandleMessage then replaces or appends items, advances pageCount and nextPage, and
 * updates the empty tip and the footer. The first view load and each pull-to-refresh request page
 * 1. Scrolling to the end requests the next page only after a response set nextPage to 1. Tapping
 * a shop or one of its goods opens WebViewActivity with share info.
 */
package com.mivivio.app.buy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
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

import com.mivivio.app.buy.R;
import com.mivivio.app.buy.adapter.ShopListAdapter;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.app.unit.listener.EndLessOnScrollListener;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.mark.common.base.BaseFragment;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.entity.cShopFavoriteInfo;
import com.mivivio.mark.model.entity.cShopGoodsInfo;
import com.mivivio.mark.model.manager.CustomerManager;

import java.util.ArrayList;

public class MainBuyShopFragment extends BaseFragment {


    /**
     * Captured in onCreate. It is the context for the footer, the adapter, the layout manager and
     * the web page intents.
     */
    private Activity mainAct;

    /**
     * Passed to the adapter, so it must be inflated before initRecycleView builds the adapter.
     */
    private View footView;
    // 底部显示加载更多数据还是没有更多数据
    private TextView tv_load;
    private ProgressBar progressBar;

    private RecyclerView buy_recycle_order;
    public ShopListAdapter shopListAdapter;
    public LinearLayoutManager mLayoutManger;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RelativeLayout rl_no_data_tip;
    public TextView tv_no_data_tip;

    public ShareLoadUrlUtils shareLoadUrlUtils;
    /**
     * Posted after every fetch, even when the result is null.
     */
    public static final int GET_MY_SHOP_SUCCESS = 31001;
    /**
     * LOAD_ALL restarts at page 1 and replaces the list. LOAD_MORE appends the page in pageCount.
     */
    public static final String LOAD_ALL = "load_all";
    public static final String LOAD_MORE = "load_more";
    public TextView tv_btn_add_goods;

    /**
     * pageCount is the next page to request, read and written on the main thread only. nextPage is
     * the flag from the last response, and 1 means more pages exist. It starts at 0, so scrolling
     * loads nothing before the first page arrives.
     */
    public int pageCount = 1;
    public int nextPage = 0;
    /**
     * The same instance is handed to the adapter on every update. It is cleared and appended only
     * in processMainHandleMessage, on the main thread.
     */
    public ArrayList<cShopFavoriteInfo.item> mShopsList = new ArrayList();// 店铺列表数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainAct = getActivity();
        shareLoadUrlUtils = new ShareLoadUrlUtils(mainAct);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view itself.
        return inflater.inflate(R.layout.frag_main_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initView finds the views and builds the footer, and the next two calls
        // use them.
        initView(view);
        initRecycleView();
        initListener();

        // Setting refreshing in code does not fire onRefresh, so the first load is started
        // directly.
        swipeRefreshLayout.setRefreshing(true);
        getAllShopsData(LOAD_ALL);
    }

    private void initListener() {
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color, R.color.swipe_refresh_color, R.color.swipe_refresh_color, R.color.swipe_refresh_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllShopsData(LOAD_ALL);
            }
        });

        buy_recycle_order.addOnScrollListener(new EndLessOnScrollListener() {
            @Override
            public void onLoadMore() {
                // nextPage is 0 before the first response and after the last page, so nothing
                // loads then. A repeat call during a pending load is dropped later by the page
                // check in the handler.
                if (nextPage == 1) {
                    getAllShopsData(LOAD_MORE);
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
        initFootView();

        buy_recycle_order = view.findViewById(R.id.buy_recycle_order);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        rl_no_data_tip = view.findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = view.findViewById(R.id.tv_no_data_tip);
        tv_btn_add_goods = view.findViewById(R.id.tv_btn_add_goods);
        ImageView iv_no_data_tip = view.findViewById(R.id.iv_no_data_tip);
        iv_no_data_tip.setImageResource(R.mipmap.icon_all_goods_no_data_bg);
    }

    private void initFootView() {
        // Inflated without a parent, so the XML root's layout params are lost. The next call sets
        // full width and wrapped height.
        footView = LayoutInflater.from(mainAct).inflate(R.layout.item_buy_order_footer, null);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = footView.findViewById(R.id.progressBar);
        tv_load = footView.findViewById(R.id.tv_load);
        // The footer stays hidden until the first page result decides what it shows.
        progressBar.setVisibility(View.GONE);
        tv_load.setVisibility(View.GONE);
    }

    private void initRecycleView() {
        buy_recycle_order.setHasFixedSize(true);
        mLayoutManger = new LinearLayoutManager(mainAct);
        buy_recycle_order.setLayoutManager(mLayoutManger);
        buy_recycle_order.setItemAnimator(new DefaultItemAnimator());

        shopListAdapter = new ShopListAdapter(mainAct, footView);
        buy_recycle_order.setAdapter(shopListAdapter);
        shopListAdapter.setOnItemClickListener(mOnItemClickListener);
    }

    private ShopListAdapter.OnItemClickListener mOnItemClickListener = new ShopListAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            CommLog.e("点击了:" + position);
            // position indexes mShopsList directly, so it must match the order given to the
            // adapter. A shop with an empty shopurl does nothing.
            if (CommUtils.isCheckClickTime(1000)) {
                cShopFavoriteInfo.item item = mShopsList.get(position);
                if (!TextUtils.isEmpty(item.shopurl)) {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.title = item.name;
                    shareInfo.content = item.name;
                    shareInfo.imgUrl = item.shoppic;
                    shareInfo.shareUrl = item.shopurl;

                    Intent intent = new Intent(mainAct, WebViewActivity.class);
                    intent.putExtra("shareInfo", shareInfo);
                    intent.putExtra("dataUrl", item.shopurl);
                    intent.putExtra("dataTitle", getResources().getString(R.string.main_top_buy_shop));
                    mainAct.startActivity(intent);
                }
            }
        }

        @Override
        public void onItemLookOne(View view, int position, cShopGoodsInfo.item shopGoodsInfo) {
            if (CommUtils.isCheckClickTime(1000)) {
                if (null != shopGoodsInfo) {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.title = shopGoodsInfo.name;
                    shareInfo.content = shopGoodsInfo.name;
                    shareInfo.imgUrl = shopGoodsInfo.image;
                    // Goods have no empty-URL check. The share URL is also the page that opens.
                    shareInfo.shareUrl = shopGoodsInfo.shareurl;

                    Intent intent = new Intent(mainAct, WebViewActivity.class);
                    intent.putExtra("shareInfo", shareInfo);
                    intent.putExtra("dataUrl", shareInfo.shareUrl);
                    intent.putExtra("dataTitle", getResources().getString(R.string.new_goods_detail));
                    mainAct.startActivity(intent);
                }
            }
        }

    };

    public void getAllShopsData(final String type) {
        // type must not be null, since equals is called on it.
        if (type.equals(LOAD_ALL)) {
            pageCount = 1;
        }
        // The page is captured here so the task and the handler agree on it. For example, with
        // pageCount 3, LOAD_MORE requests "3", and a non-null result sets pageCount to 4.
        final int page = pageCount;
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Sleeps on the worker thread, adding half a second before each request.
                SystemClock.sleep(500);
                cShopFavoriteInfo result = CustomerManager.shopFavorite("" + page);
                // The result travels with its load type and page so the handler knows whether to
                // replace or append. result may be null.
                Object[] objects = new Object[3];
                objects[0] = result;
                objects[1] = type;
                objects[2] = page;
                sendMainHandlerMessage(GET_MY_SHOP_SUCCESS, objects);
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case GET_MY_SHOP_SUCCESS:
                // The spinner stops for every result, including failed ones.
                swipeRefreshLayout.setRefreshing(false);
                Object[] objects = (Object[]) msg.obj;
                cShopFavoriteInfo resultData = (cShopFavoriteInfo) objects[0];

                // A null response keeps the current items and does not advance pageCount or
                // nextPage, so the same page is requested next time. So does a further page that
                // is no longer the next one (asked for twice, or before a refresh).
                if (resultData == null || mShopsList == null
                        || (LOAD_MORE.equals(objects[1]) && (int) objects[2] != pageCount)) {
                    // Shows the empty tip only when nothing is listed yet, so existing items stay
                    // on screen.
                    setNoDataTip(mShopsList);
                    return;
                }

                if (((String) objects[1]).equals(LOAD_ALL)) {
                    mShopsList.clear();
                }
                // Worked example: a LOAD_ALL for page 1 sets pageCount to 2. A later LOAD_MORE for
                // 2 sets it to 3, and so on.
                pageCount = (int) objects[2] + 1;
                // Only the value 1 lets scrolling load another page.
                nextPage = resultData.nextpage;
                // resultData.items must not be null, since addAll throws on null.
                mShopsList.addAll(resultData.items);
                setNoDataTip(mShopsList);
                setFootViewIsShow(nextPage, mShopsList);
                // The adapter receives the same list object every time.
                shopListAdapter.setData(mShopsList);
                break;
        }
    }

    /**
     * An empty or null list shows the tip and hides the refresh layout, so the list cannot be
     * pulled to refresh until the layout is shown again. The add-goods button is made invisible
     * but keeps its space.
     */
    private void setNoDataTip(ArrayList mList) {
        if (mList == null || mList.size() <= 0) {
            tv_no_data_tip.setText(getResources().getString(R.string.now_no_shop_tip));
            tv_btn_add_goods.setVisibility(View.INVISIBLE);
            rl_no_data_tip.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            rl_no_data_tip.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * First, more than two items show both the spinner and the text; otherwise both are hidden.
     * Then nextPage picks the text and resets the spinner: 1 shows it with the loading text, and
     * any other value hides it with the no-more text. For example, two items and nextPage 1 leave
     * the spinner visible but the text hidden.
     */
    private void setFootViewIsShow(int nextPage, ArrayList<cShopFavoriteInfo.item> mShopsList) {
        if (mShopsList.size() > 2) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setVisibility(View.GONE);
        }
        if (nextPage == 1) {
            progressBar.setVisibility(View.VISIBLE);
            tv_load.setText(mainAct.getResources().getString(R.string.more_loading));
        } else {
            progressBar.setVisibility(View.GONE);
            tv_load.setText(mainAct.getResources().getString(R.string.no_more_data));
        }
    }

}
