/*
 * Displays device header entries in an AdapterView, each cell showing a picture and a title taken
 * from a DeviceHeaderModel in the supplied list. getView reuses convert views through a ViewHolder
 * stored as the view's tag, so each inflated view looks up its two children only once. The list is
 * kept by reference rather than copied.
 */
package com.example.zxwfz.ui.adapter.nnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.model.newmodel.DeviceHeaderModel;
import com.tellalin.toolkit.util.PicassonShow;

import java.util.List;

public class DeviceImgItemAdapter extends BaseAdapter {
    private Context mContext;

    private List<DeviceHeaderModel> data;

    public DeviceImgItemAdapter (Context mContext,List<DeviceHeaderModel> datas){
        this.mContext= mContext;
        data = datas;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if(view==null){

            view= LayoutInflater.from(mContext).inflate(R.layout.activity_device_list_header_item,
                    parent,false);
            holder = new ViewHolder();
            holder.mImage = (ImageView) view.findViewById(R.id.device_list_header_item_pic);
            holder.mTitle = (TextView) view.findViewById(R.id.device_list_header_item_title);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // Each image is half the screen width and 5/7 as tall, so a 1080-pixel-wide display gives
        // 540 by 385 pixels because integer division drops the fraction of 385.7.
        int WidthAndheigh = (((WindowManager) mContext.getSystemService("window")).getDefaultDisplay().
                getWidth())/2;
        holder.mImage.getLayoutParams().width = WidthAndheigh;
        holder.mImage.getLayoutParams().height = WidthAndheigh*5/7;
        //填充图片
        PicassonShow.show(mContext,data.get(position).getBigImgList(),holder.mImage);

        holder.mTitle.setText(data.get(position).getTitle());
        return view;
    }


    public class ViewHolder{
        ImageView mImage;
        TextView mTitle;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return data==null?0:data.size();
    }
}
