/*
 * Feeds a grid of price type names and highlights one cell as selected. The caller stores the
 * selection with setSelectedPosition, which does not notify, so it must refresh the adapter
 * afterwards. getView then swaps background and text colors between the highlighted style and the
 * plain style. A null list becomes an empty one.
 */
package com.example.zxwfz.ui.adapter.nnew;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.model.newmodel.GetPriceTypeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 价格类型菜单适配器
 */
public class OfferTypeAdapter extends BaseAdapter {

    private List<GetPriceTypeModel.data> m_list;
    private Context m_context;
    /**
     * Index of the highlighted cell. It starts at 0 by default, so the first cell is highlighted
     * before any selection is made.
     */
    private int pos;



    public OfferTypeAdapter(List<GetPriceTypeModel.data> list, Context context){
        if (list != null) {
            this.m_list = list;
        } else {
            this.m_list = new ArrayList<>();
        }
        this.m_context = context;
    }



    @Override
    public int getCount() {
        return m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GetPriceTypeModel.data info = (GetPriceTypeModel.data)getItem(position); // GridVIew的每一项所绑定的数据
        ViewHolder holder = null; // 使用ViewHolder减少findViewById所耗费的时间，增加程序的效率
        if (convertView == null) {
            // Inflated with no parent, so the inflater does not apply the item root's layout
            // parameters.
            convertView = LayoutInflater.from(m_context).inflate(R.layout.offer_class_gridview_item, null);

            // 构建缓存的数据
            holder = new ViewHolder();
            holder.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            // 将数据缓存至convertView中
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_title.setText(info.getTypeName());
        // 判断被点击的条目然后改变其背景和字体颜色
        if (pos == position) {
            holder.rl_title.setBackgroundColor(Color.parseColor("#ff8502"));
            holder.tv_title.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.rl_title.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.tv_title.setTextColor(Color.parseColor("#ff8502"));
        }
        return convertView;
    }


    /**
     * Only records the index; the grid shows it after the next redraw.
     */
    public void setSelectedPosition(int position) {
        pos = position;
    }

    class ViewHolder {
        RelativeLayout rl_title;
        TextView tv_title;
    }



}
