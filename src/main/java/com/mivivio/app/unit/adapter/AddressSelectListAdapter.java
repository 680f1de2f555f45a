/*
 * One list adapter serves the province, city and area steps of an address picker. Each setter
 * reduces its entity list to names, replaces the whole list together with the selected name, and
 * refreshes. getView shows the row whose name equals the selected name in red with a visible check
 * mark. Taps report the position plus the type string fixed at construction, so one listener can
 * tell which list was tapped.
 */
package com.mivivio.app.unit.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.mark.model.entity.AreaInfo;
import com.mivivio.mark.model.entity.CityInfo;
import com.mivivio.mark.model.entity.ProvinceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市或区的选择列表（ListView）。与当前选中名称相同的一项标红并打勾，
 * 点击时把位置和列表类型（province / city / area）交给监听。
 */
public class AddressSelectListAdapter extends BaseAdapter {

    private Context mContext;
    private String mType;
    /**
     * Starts empty, so getCount is 0 before any setter is called.
     */
    private List<String> mNames = new ArrayList<>();
    /**
     * Compared with each row name by string equality. A null selection or a name not in the list
     * highlights nothing, and duplicate names are all highlighted.
     */
    private String mSelectedName;
    private OnItemClickListener mOnItemClickListener;

    public AddressSelectListAdapter(Context context, String type) {
        this.mContext = context;
        this.mType = type;
    }

    /**
     * Only names are kept, and the listener gets a position. The caller maps that position back to
     * its own list, so the list passed here and the caller's list must stay in the same order.
     */
    public void setProvinceList(List<ProvinceInfo> list, String selectedName) {
        List<String> names = new ArrayList<>();
        for (ProvinceInfo info : list) {
            names.add(info.name);
        }
        setNames(names, selectedName);
    }

    public void setCityList(List<CityInfo> list, String selectedName) {
        List<String> names = new ArrayList<>();
        for (CityInfo info : list) {
            names.add(info.name);
        }
        setNames(names, selectedName);
    }

    public void setAreaList(List<AreaInfo> list, String selectedName) {
        List<String> names = new ArrayList<>();
        for (AreaInfo info : list) {
            names.add(info.name);
        }
        setNames(names, selectedName);
    }

    /**
     * Replaces rather than appends: the new names and selection take effect together with a single
     * refresh.
     */
    private void setNames(List<String> names, String selectedName) {
        this.mNames = names;
        this.mSelectedName = selectedName;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address_select, parent, false);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_address_select_name);
        View tv_check = convertView.findViewById(R.id.tv_address_select_check);

        String name = mNames.get(position);
        // The null check on the row name means a null name is never highlighted, even when the
        // selected name is null too.
        boolean selected = name != null && name.equals(mSelectedName);
        tv_name.setText(name);
        tv_name.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.pale_red : R.color.like_black));
        // INVISIBLE keeps the check mark's space in the layout, unlike GONE.
        tv_check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);

        // A new listener is set on every bind, so a recycled view reports the position of the row
        // it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, mType);
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String type);
    }
}
