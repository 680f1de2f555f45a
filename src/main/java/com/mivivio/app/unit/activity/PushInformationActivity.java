/*
 * Push message list screen. initView sets up the RecyclerView as a vertical list with default
 * animations and dividers, attaches a PushInformationAdapter, and binds the empty-state tip views
 * with the notice image. onCreate then creates a PushInformationController with this activity. The
 * list, the adapter and the tip views are public for use outside this file.
 */
package com.mivivio.app.unit.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.adapter.PushInformationAdapter;
import com.mivivio.app.unit.controller.PushInformationController;
import com.mivivio.mark.common.base.BaseActivity;

public class PushInformationActivity extends BaseActivity {
    public RelativeLayout rl_no_data_tip;
    public TextView tv_no_data_tip;
    public TextView tv_btn_add_goods;

    public PushInformationAdapter adapter;
    public RecyclerView rv_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_push_information);
        initToolbar(R.id.toolbar);

        setToolbarTitle(R.id.toolbar_title, getString(R.string.title_push_message));
        initView();
        baseController = new PushInformationController(this);
    }

    private void initView() {
        rv_container = findViewById(R.id.rv_container);
        // Declares that the list's own size does not depend on the adapter contents, so
        // RecyclerView can skip a full layout pass when items change.
        rv_container.setHasFixedSize(true);
        rv_container.setLayoutManager(new LinearLayoutManager(this));
        rv_container.setItemAnimator(new DefaultItemAnimator());
        rv_container.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The adapter is built and attached inside initView, which onCreate runs before creating
        // the controller, so the adapter already exists when the controller is constructed.
        adapter = new PushInformationAdapter(this);
        rv_container.setAdapter(adapter);

        rl_no_data_tip = findViewById(R.id.rl_no_data_tip);
        tv_no_data_tip = findViewById(R.id.tv_no_data_tip);
        tv_btn_add_goods = findViewById(R.id.tv_btn_add_goods);
        ImageView iv_no_data_tip = findViewById(R.id.iv_no_data_tip);
        iv_no_data_tip.setImageResource(R.mipmap.icon_no_notice_bg);
    }
}
