/*
 * Shows hydraulic oil products in a RecyclerView, each row with a picture banner, a name, a
 * per-barrel price and an order icon. onBindViewHolder splits the item's comma-separated image
 * list and hands the pieces to the row's Banner. The Banner is reconfigured on every bind, so a
 * recycled holder shows the new row's pictures. Banner taps and order-icon taps both go to one
 * HydraulicOilInterFace listener, each tagged with the row's current layout position.
 */
package com.example.zxwfz.ui.adapter.nnew;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.entity.HydraulicOilInterFace;
import com.example.zxwfz.ui.model.newmodel.HydraulicOilModel;
import com.example.zxwfz.ui.untils.BannerUntils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class HydraulicOilAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<HydraulicOilModel.data> datas;
    /**
     * Overwritten on each bind, so it is the last row bound, not the clicked one. Click handlers
     * get their row from holder.getLayoutPosition instead.
     */
    HydraulicOilModel.data info;

    HydraulicOilInterFace onClickListener;

    public void setOnClickLisener(HydraulicOilInterFace onClickListener){
        this.onClickListener=onClickListener;
    }

    public HydraulicOilAdapter(Context m_con, List<HydraulicOilModel.data> values){
        this.mContext=m_con;
        datas=values;
        if(datas == null) datas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.activity_hydraulic_oil_list_item, parent,false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        Banner mBanner;
        ImageView mOrderTv;
        TextView mNameTv;
        TextView mPriceTv;

        public ViewHolder(View itemView) {
            super(itemView);

            mBanner = (Banner) itemView.findViewById(R.id.hydraulic_oil_item_banner);
            mNameTv = (TextView) itemView.findViewById(R.id.hydraulic_oil_item_title);
            mPriceTv = (TextView) itemView.findViewById(R.id.hydraulic_oil_item_price);
            mOrderTv = (ImageView) itemView.findViewById(R.id.hydraulic_oil_item_order);

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        info =datas.get(position);
        // Logs every bind at error level with the product name.
        Log.e("液压油",info.getHydraulicName()+"-----液压油item------");
        ViewHolder vh = (ViewHolder)holder;
        vh.mNameTv.setText("品名："+info.getHydraulicName());
        // The price text is the order price followed by a per-barrel unit in yuan.
        vh.mPriceTv.setText("单价："+info.getOrderPrice()+"元/桶");

        // getBigImgList must not return null. Java's split drops trailing empty strings, so
        // "a.jpg,b.jpg," yields two pictures.
        String[] temp = info.getBigImgList().split(",");
        int length = temp.length;
        List<String> pics = new ArrayList<>();
        for (int i=0;i<length;i++){


            pics.add(temp[i]);
        }

        // The banner is configured in one chain, and start() comes last, after the images, loader
        // and click listener are set. Auto-play is turned off.
        vh.mBanner.setBannerStyle(1).setImageLoader(new BannerUntils.PicImageLoader()).
                setImages(pics).setBannerAnimation(Transformer.Default).setDelayTime(1500).setIndicatorGravity
                (6).isAutoPlay(false)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int currentPosition) {
                        if (onClickListener != null) {
                            // Reports both the row and the tapped page index within that row's
                            // banner, so the listener can tell which picture of which product was
                            // chosen.
                            onClickListener.onClickBigPictureListener(holder.getLayoutPosition(),
                                    currentPosition);
                        }

                    }
                }).start();

        vh.mOrderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener!=null){
                    // The order icon reports only the row position.
                    onClickListener.onClickOrderListener(view,holder.getLayoutPosition());
                }
            }
        });


    }

    @Override
    public int getItemCount() {

        return datas.size();
    }
}
