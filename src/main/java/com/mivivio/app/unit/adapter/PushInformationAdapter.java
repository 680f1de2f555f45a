/*
 * RecyclerView adapter for stored push messages. setData swaps in a whole list and refreshes. Each
 * row shows the title, content and time of a PushInfo. The icon is either the bundled logo or is
 * loaded from its URL through the image picker's shared loader. Taps are reported with the
 * holder's adapter position at the moment of the click.
 */
package com.mivivio.app.unit.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.mivivio.app.unit.R;
import com.mivivio.mark.model.entity.PushInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息列表：图标、标题、内容和时间，点击一行交给监听。
 */
public class PushInformationAdapter extends RecyclerView.Adapter<PushInformationAdapter.ItemViewHolder> {

    private Activity mContext;
    /**
     * Starts empty, so nothing shows until setData. setData keeps the given list itself, so later
     * changes to that list appear only after another setData or notify call.
     */
    private List<PushInfo> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public PushInformationAdapter(Activity context) {
        this.mContext = context;
    }

    public void setData(List<PushInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_information, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        PushInfo info = mData.get(position);
        holder.tv_push_title.setText(info.push_title);
        holder.tv_push_content.setText(info.push_content);
        holder.tv_push_time.setText(info.push_time);
        // A null or empty logo shows the bundled logo. Setting it explicitly also replaces any
        // image left over from a recycled row.
        if (TextUtils.isEmpty(info.push_logo)) {
            holder.iv_push_logo.setImageResource(R.mipmap.logo);
        } else {
            // Uses the loader set on ImagePicker, which BaseApplication sets to GlideImageLoader
            // in onCreate.
            ImagePicker.getInstance().getImageLoader().displayImage(mContext, info.push_logo, holder.iv_push_logo, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iv_push_logo;
        public TextView tv_push_title;
        public TextView tv_push_content;
        public TextView tv_push_time;

        public ItemViewHolder(View v) {
            super(v);
            iv_push_logo = v.findViewById(R.id.iv_push_logo);
            tv_push_title = v.findViewById(R.id.tv_push_title);
            tv_push_content = v.findViewById(R.id.tv_push_content);
            tv_push_time = v.findViewById(R.id.tv_push_time);
            // The whole row is the click target. One listener is made per holder, not one per
            // bind.
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position is read at click time, so it follows items that have moved. It can
                // be RecyclerView.NO_POSITION (-1) while an update is pending, and that value is
                // passed on unchanged.
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
