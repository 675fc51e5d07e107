/*
 * Lists price type names in an AdapterView, one TextView per row. Rows are reused through a holder
 * stored in the view's tag, so findViewById runs only for newly inflated rows.
 */
package com.example.zxwfz.ui.adapter.nnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.model.newmodel.GetPriceTypeModel;

import java.util.List;

/**
 * 价格分类列表适配器
 */
public class OfferClassAdapter extends BaseAdapter {

    private List<GetPriceTypeModel.data> myList;
    private Context context;


    /**
     * The list is stored as given, even when null. getCount then returns 0, so getItem and getView
     * are not asked for any row.
     */
    public OfferClassAdapter(Context context, List<GetPriceTypeModel.data> myList) {
        this.myList = myList;
        this.context = context;
    }

    @Override
    public int getCount() {

        return myList == null ? 0 : myList.size();
    }

    @Override
    public Object getItem(int position) {

        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are simply positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A row is inflated only when no recycled view is passed in. Otherwise the holder saved
        // with setTag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.nineclass_expandablegrouplist, parent, false);
            holder.mContent = (TextView) convertView
                    .findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mContent.setText(myList.get(position).getTypeName());

        return convertView;
    }

    private final class ViewHolder {
        public TextView mContent;
    }


}
