/*
 * Binds device records into RecyclerView rows that show an image, title, release time and price. A
 * mode string set through setType decides whether each row's check button is visible, and setType
 * also redraws every row. Clicks on the row and on its modify, delete and check views go to a
 * MyDeviceInterFace listener, but only if one is registered. Modify and row clicks pass the
 * record's equipment id, delete passes the row position, and check passes the audit opinion.
 */
package com.example.zxwfz.ui.adapter.nnew;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.entity.MyDeviceInterFace;
import com.example.zxwfz.ui.model.newmodel.DeviceListModel;
import com.example.zxwfz.ui.model.newmodel.MyDeviceListModel;
import com.tellalin.toolkit.util.PicassonShow;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备列表适配器
 */
public class MyDeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context mContext;
    /**
     * Backing rows for every position. This is never null after construction, because the
     * constructor replaces a null argument with an empty list.
     */
    List<MyDeviceListModel.data> datas;
    DeviceListModel.data info;
    MyDeviceInterFace onClickListener;

    /**
     * Display mode compared with "1", "2" and "3" in onBindViewHolder. It is dereferenced there,
     * so it has to be set through setType before the first row is bound.
     */
    String type;

    /**
     * Registers the receiver of row actions. Each click handler checks for null, so with no
     * listener the clicks do nothing.
     */
    public void setOnClickListener(MyDeviceInterFace onClickListener) {
        this.onClickListener = onClickListener;
    }

    public MyDeviceInterFace getOnClickListener() {
        return onClickListener;
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list show up after a
     * notify. A null list becomes an empty one and getItemCount then returns 0.
     */
    public MyDeviceListAdapter(Context context, List<MyDeviceListModel.data> datas) {
        mContext = context;
        this.datas = datas;
        if (datas == null) {
            this.datas = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_device_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MyDeviceListModel.data info = datas.get(position);
        // Image, title, release time and price come from the record at this position; the time
        // gets a fixed label in front.
        PicassonShow.show(mContext, info.getBigImgList(), ((ViewHolder) holder).mHeadPic);
        ((ViewHolder) holder).mTitleTv.setText(info.getTitle());
        ((ViewHolder) holder).mTimeTv.setText("发布时间：" + info.getReleaseTime());
        ((ViewHolder) holder).mPriceTv.setText(info.getPrice());

        // Resend is hidden in all three modes and check appears only in mode "3". With any other
        // value both views keep whatever visibility the recycled holder last had.
        if (type.equals("1")) {
            ((ViewHolder) holder).mResendTv.setVisibility(View.GONE);
            ((ViewHolder) holder).mCheckTv.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            ((ViewHolder) holder).mResendTv.setVisibility(View.GONE);
            ((ViewHolder) holder).mCheckTv.setVisibility(View.GONE);
        } else if (type.equals("3")) {
            ((ViewHolder) holder).mResendTv.setVisibility(View.GONE);
            ((ViewHolder) holder).mCheckTv.setVisibility(View.VISIBLE);
        }

        ((ViewHolder) holder).mModityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyDeviceListAdapter.this.onClickListener != null) {
                    // Handlers read getLayoutPosition at click time, not the bind-time position,
                    // so they reach the right record even if rows moved after binding.
                    MyDeviceListAdapter.this.onClickListener.onClickModifyListener(datas.get(holder.getLayoutPosition()).getEquipmentInfoId());
                }
            }
        });
        ((ViewHolder) holder).mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyDeviceListAdapter.this.onClickListener != null) {
                    // Delete reports only the row position, not an id, so the receiver has to
                    // resolve it against the same list this adapter shows.
                    MyDeviceListAdapter.this.onClickListener.onClickDeleteListener(holder.getLayoutPosition());
                }
            }
        });
        ((ViewHolder) holder).mCheckTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyDeviceListAdapter.this.onClickListener != null) {
                    // Check passes the record's audit opinion text instead of an identifier.
                    MyDeviceListAdapter.this.onClickListener.onClickCheckListener(datas.get(holder.getLayoutPosition()).getAuditOpinion());
                }
            }
        });
        ((ViewHolder) holder).mMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyDeviceListAdapter.this.onClickListener != null) {
                    // A tap anywhere on the row passes the equipment id, the same value the modify
                    // button sends.
                    MyDeviceListAdapter.this.onClickListener.onClickItemListener(datas.get(holder.getLayoutPosition()).getEquipmentInfoId());
                }
            }
        });
    }


    /**
     * Caches the row's views, looked up once when the holder is created. onBindViewHolder casts
     * every holder to this type, which holds because onCreateViewHolder only ever creates this
     * kind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mMainLayout;
        ImageView mHeadPic;
        TextView mTitleTv, mPriceTv, mTimeTv;
        TextView mModityTv, mDeleteTv, mResendTv, mCheckTv;

        public ViewHolder(View view) {
            super(view);
            mMainLayout = view.findViewById(R.id.my_device_item_layout);
            mHeadPic = view.findViewById(R.id.my_device_item_headpic);
            mTitleTv = view.findViewById(R.id.my_device_item_title);
            mPriceTv = view.findViewById(R.id.my_device_item_price);
            mTimeTv = view.findViewById(R.id.my_device_item_time);
            mModityTv = view.findViewById(R.id.my_device_item_modify);
            mDeleteTv = view.findViewById(R.id.my_device_item_delete);
            mResendTv = view.findViewById(R.id.my_device_item_resend);
            mCheckTv = view.findViewById(R.id.my_device_item_show_cause);

        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Changing the mode redraws all rows, because each row's check button visibility depends on
     * it.
     */
    public void setType(String type) {
        this.type = type;
        notifyDataSetChanged();
    }
}
