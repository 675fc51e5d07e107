/*
 * Shows order records in a RecyclerView. Each row has the name, quantity in barrels, unit price,
 * status and creation time, plus an image banner built from the record's comma-separated image
 * string. Tapping a banner page opens CirclePicActivity with the tapped page index and the full
 * image string, so that screen can show the same set. A null list passed to the constructor is
 * replaced with an empty one.
 */
package com.example.zxwfz.ui.adapter.nnew;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.circle.CirclePicActivity;
import com.example.zxwfz.ui.model.MyOrderListModel;
import com.example.zxwfz.ui.untils.BannerUntils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context mContext;
    List<MyOrderListModel.data> datas;
    /**
     * Reassigned on every bind. The banner click handler does not read it; it captures the local
     * bigImgList instead.
     */
    MyOrderListModel.data info;

    public MyOrderListAdapter(Context context, List<MyOrderListModel.data> datas) {
        mContext = context;
        this.datas = datas;
        if (datas == null) {
            this.datas = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_order_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        info = datas.get(position);
        ((ViewHolder) holder).mNameTv.setText("品名：" + info.getHydraulicName());
        ((ViewHolder) holder).mNumTv.setText("数量：" + info.getOrderNum() + "桶");
        ((ViewHolder) holder).mPriceTv.setText("单价：" + info.getOrderPrice() + "元/桶");
        ((ViewHolder) holder).mStatusTv.setText("订单状态:" + info.getOrderStatusName());
        ((ViewHolder) holder).mTimeTv.setText("时间:" + info.getCreateTime());
        // 图片地址以逗号分隔
        final String bigImgList = info.getBigImgList();
        // Each comma-separated piece becomes one banner page. For example, "a.jpg,b.jpg" gives two
        // pages and a string with no comma gives one. String.split drops trailing empty pieces, so
        // "a.jpg," gives one page.
        String[] split = bigImgList.split(",");
        int size = split.length;
        List<String> images = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            images.add(split[i]);
        }
        ((ViewHolder) holder).mBanner.setBannerStyle(1);
        ((ViewHolder) holder).mBanner.setImageLoader(new BannerUntils.PicImageLoader());
        ((ViewHolder) holder).mBanner.setImages(images);
        ((ViewHolder) holder).mBanner.setBannerAnimation(Transformer.Default);
        ((ViewHolder) holder).mBanner.setDelayTime(1500);
        ((ViewHolder) holder).mBanner.setIndicatorGravity(6);
        ((ViewHolder) holder).mBanner.isAutoPlay(false);
        ((ViewHolder) holder).mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Here position is the tapped banner page, not the adapter position. It is sent as
                // the ID extra, alongside an empty infoid.
                Intent intent = new Intent(mContext, CirclePicActivity.class);
                intent.putExtra("ID", position);
                intent.putExtra("infoid", "");
                intent.putExtra("bigImgList", bigImgList);
                mContext.startActivity(intent);
            }
        });
        ((ViewHolder) holder).mBanner.start();


    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        Banner mBanner;
        TextView mNameTv, mPriceTv, mNumTv, mStatusTv, mTimeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mBanner = itemView.findViewById(R.id.my_order_item_banner);
            mNameTv = itemView.findViewById(R.id.my_order_item_name);
            mPriceTv = itemView.findViewById(R.id.my_order_item_price);
            mNumTv = itemView.findViewById(R.id.my_order_item_num);
            mStatusTv = itemView.findViewById(R.id.my_order_item_statue);
            mTimeTv = itemView.findViewById(R.id.my_order_item_time);
        }
    }


}
