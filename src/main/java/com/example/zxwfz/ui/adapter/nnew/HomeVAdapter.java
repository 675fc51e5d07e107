/*
 * Binds enterprise entries to rows showing a name, identity, area, phone number and avatar. An
 * empty head picture falls back to a placeholder background, and any other value is loaded with
 * PicassonShow. Taps on a row's layout go, with the holder's current layout position, to the
 * listener set through setOnClickLisener. That listener is read at click time and may be null.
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
import com.example.zxwfz.ui.model.newmodel.GetEnterpriseListModel;
import com.example.zxwfz.ui.untils.myImageView;
import com.tellalin.toolkit.util.PicassonShow;
import com.tellalin.toolkit.view.refresh.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HomeVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<GetEnterpriseListModel.data> datas;
    /**
     * Overwritten on each bind, so it holds the last row bound.
     */
    GetEnterpriseListModel.data info;
    XRecyclerView.OnItemClickListener onClickListener;

    public void setOnClickLisener(XRecyclerView.OnItemClickListener onClickLisener){
        this.onClickListener=onClickLisener;
    }

    public HomeVAdapter(Context m_con, List<GetEnterpriseListModel.data> values){
        this.mContext=m_con;
        datas=values;
        if(datas == null) datas = new ArrayList<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.home_exhibition_list_item, parent,false);
        return new ViewHolder(v);
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout mLayout;
        myImageView iv_pic;
        TextView tv_name;
        TextView tv_identity;
        TextView tv_address;
        TextView tv_phone;

        public ViewHolder(View itemView) {
            super(itemView);
            mLayout = (LinearLayout) itemView.findViewById(R.id.exhibition_list_item_layout);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_identity = (TextView) itemView.findViewById(R.id.tv_identity);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);
            iv_pic = (myImageView) itemView.findViewById(R.id.iv_pic);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        info =datas.get(position);
        ViewHolder vh = (ViewHolder)holder;
        vh.tv_name.setText(info.getRealname());
        vh.tv_identity.setText(info.getIdentityName());
        // Concatenating with an empty string turns the area value into text, so a null value shows
        // as the word null.
        vh.tv_address.setText(""+info.getAreaName());
        // The mobile number is shown after a fixed label prefix.
        vh.tv_phone.setText("手机："+info.getMobile());

        // getHeadPIC must not return null, because equals is called on its result.
        if(info.getHeadPIC().equals("")){
            // The image is cleared so a recycled holder does not show the image loaded for an
            // earlier row over the background.
            vh.iv_pic.setImageDrawable(null);
            vh.iv_pic.setBackgroundResource(R.mipmap.userpic);
        }else
            PicassonShow.show(mContext,info.getHeadPIC(),vh.iv_pic);
        vh.mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListener!=null){
                    // The layout position reflects where the row is now, so the index matches the
                    // list after changes even without a rebind.
                    onClickListener.onItemClick(view,holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        // The constructor makes datas non-null, so size needs no null check.
        return datas.size();
    }


}
