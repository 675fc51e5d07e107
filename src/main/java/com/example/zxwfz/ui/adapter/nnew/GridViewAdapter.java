/*
 * Feeds a grid of images whose URLs come from one comma-separated string, which the constructor
 * splits once into pic. getCount and getView both index that array. The list string must not be
 * null, because split is called on it directly.
 */
package com.example.zxwfz.ui.adapter.nnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.zxwfz.R;
import com.tellalin.toolkit.util.PicassonShow;

public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private String list;
    private String pic[];

    public GridViewAdapter(Context mContext, String list) {
        this.mContext = mContext;
        this.list = list;
        pic=this.list.split(",");
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.industryimage,null);
            holder = new ViewHolder();
            holder.imageview = (ImageView) convertView.findViewById(R.id.iv);
            // Sizing happens only for newly inflated cells. The width is the screen width minus
            // 160, divided by three, and the height is 5/7 of that, so a 1080-pixel screen gives
            // 306 by 218 pixels.
            int WidthAndheigh = (((WindowManager) mContext.getSystemService("window")).getDefaultDisplay()
                    .getWidth()-160)/3;
            holder.imageview.getLayoutParams().width = WidthAndheigh;
            holder.imageview.getLayoutParams().height = WidthAndheigh*5/7;
            holder.imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        PicassonShow.show(mContext,pic[i],holder.imageview);
        return convertView;
    }


    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than a URL.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return pic.length;
    }


    class ViewHolder{
        ImageView imageview;
    }

}
