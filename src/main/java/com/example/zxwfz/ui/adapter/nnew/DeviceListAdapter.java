/*
 * Shows a RecyclerView list of devices with title and location, with an optional header view at
 * adapter position 0. When a header is set, every data row sits one position later than its index
 * in datas. getItemCount, onBindViewHolder and the click path each account for that shift. Clicks
 * on a row's main layout reach an XRecyclerView.OnItemClickListener with the data index rather
 * than the adapter position.
 */
package com.example.zxwfz.ui.adapter.nnew;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.model.newmodel.DeviceListModel;
import com.tellalin.toolkit.view.refresh.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<DeviceListModel.data> datas;
    /**
     * Overwritten on every bind, so it holds the item bound most recently.
     */
    DeviceListModel.data info;

    XRecyclerView.OnItemClickListener OnItemClickListener;//整体的item点击

    private View mHeaderView;
    private int typeItem = 0;
    private int typeHeader = 1;
    private int typeFooter = 2;

    public DeviceListAdapter(Context context, List<DeviceListModel.data> value) {
        mContext = context;
        datas = value;
        if (datas == null) datas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header view becomes its own holder only when one is set and the header type was
        // asked for. Every other case inflates a new row layout.
        if(mHeaderView != null&&viewType==typeHeader){
            return new ViewHolder(mHeaderView);
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.activity_device_list_item, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView mTitleTv;
        TextView mAreaTv;
        LinearLayout mMainLayout;
        public ViewHolder(View itemView) {
            super(itemView);

            // The header holder skips the lookups, so its three fields stay null, and
            // onBindViewHolder returns before touching them.
            if(itemView == mHeaderView){
                return;
            }
            //初始化控件
            mMainLayout = (LinearLayout) itemView.findViewById(R.id.device_list_item_layout);
            mTitleTv = (TextView) itemView.findViewById(R.id.device_list_item_title);
            mAreaTv = (TextView) itemView.findViewById(R.id.device_list_item_area);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header positions return before any data lookup. For the other positions a header shifts
        // indexes down by one, so with a header and three items, adapter position 2 maps to datas
        // index 1.
        if(getItemViewType(position) == typeHeader){
            return;
        }
        //注意：headerView会占用第0号位置，所以position实际会比datas的长度多1；
        int listPosition = mHeaderView == null ? position : position - 1;

        //获取某个数据
        info = datas.get(listPosition);

        //赋值
        ViewHolder vh = (ViewHolder) holder;
        vh.mTitleTv.setText(info.getTitle());//标题
        vh.mAreaTv.setText("所在地："+info.getAreaName());

        //添加点击事件
        vh.mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnItemClickListener != null) {
                    // The position is read from the holder when the click happens, not captured at
                    // bind time, so it reflects the row's current place. getPosition then removes
                    // the header offset.
                    OnItemClickListener.onItemClick(v,getPosition(holder.getLayoutPosition()));
                }
            }
        });
    }

    //还需要增加一个点击事件的方法，当然这就是对外提供的接口方法
    public void setOnItemClickListener(XRecyclerView.OnItemClickListener listener) {
        this.OnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if(mHeaderView == null){
            return typeItem;
        }
        if(position == 0){
            return typeHeader;
        }
        return typeItem;
    }

    @Override
    public int getItemCount() {
        int count=datas.size();
        if(mHeaderView!=null){
            // The header adds one row, so three items plus a header give a count of four.
            count++;
        }
        return count;
    }

    /**
     * 实际datas size,如果不需要header,将getPosition方法的返回值改为position即可
     * @param position 数据索引
     * @return position
     */
    private int getPosition(int position) {
        return mHeaderView == null ? position : position - 1;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        // Notifies an insertion at position 0 so the list moves the existing rows down to make
        // room for the header.
        notifyItemInserted(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface hasFoucs {
        public void OnHasFoucs(boolean hasFocus);
    }

}
