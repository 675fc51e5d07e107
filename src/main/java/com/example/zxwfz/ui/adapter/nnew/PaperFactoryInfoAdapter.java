/*
 * Lists company names, each with a round icon whose image follows the record's own check flag. A
 * static map of per-position flags is rebuilt to all false whenever an adapter is created. getView
 * reads the selection from each record rather than from that map. A null list is replaced with an
 * empty one.
 */
package com.example.zxwfz.ui.adapter.nnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.model.newmodel.GetCompanyContactListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公司联系人列表适配器
 */
public class PaperFactoryInfoAdapter extends BaseAdapter {

    public List<GetCompanyContactListModel.data> m_list;
    public Context m_context;
    private LayoutInflater inflater;
    private int pos;

    //用来控制CheckBox的选中状况
    public static Map<Integer, Boolean> isChecked;

    public PaperFactoryInfoAdapter(Context context, List<GetCompanyContactListModel.data> list) {
        if (list != null) {
            this.m_list = list;
        } else {
            this.m_list = new ArrayList<>();
        }
        this.m_context = context;
        inflater = LayoutInflater.from(m_context);
        init();
    }

    //初始化 设置所有item都为未选择
    private void init() {
        // Rebuilt on each construction from this instance's list. Three contacts give {0:false,
        // 1:false, 2:false} and an empty list gives an empty map. Because the field is static, the
        // new map replaces the one any earlier instance built.
        isChecked = new HashMap<>();
        for (int i = 0; i < m_list.size(); i++) {
            isChecked.put(i, false);
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        GetCompanyContactListModel.data info = (GetCompanyContactListModel.data) getItem(position); // 每一项所绑定的数据
        ViewHolder holder = null; // 使用ViewHolder减少findViewById所耗费的时间，增加程序的效率
        if (convertView == null) {
            holder = new ViewHolder();
            // attachToRoot is false so the ListView stays in charge of adding the row.
            convertView = inflater.inflate(R.layout.circle_report_list_item, parent, false);
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_item.setText(info.getCompanyName());
        // 根据选中状态切换图标背景
        if (info.isCheck()) {
            holder.iv_item.setBackgroundResource(R.mipmap.quan1);
        } else {
            holder.iv_item.setBackgroundResource(R.mipmap.quan2);
        }
        return convertView;
    }

    public void setSelectedPosition(int position) {
        pos = position;
    }

    class ViewHolder {
        private TextView tv_item;
        private ImageView iv_item;
    }


}
