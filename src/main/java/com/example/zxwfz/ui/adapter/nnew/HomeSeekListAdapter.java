/*
 * Adapter for a RecyclerView of seek entries backed by MyOrderListModel.data items.
 * onCreateViewHolder inflates one row layout per holder, and the ViewHolder looks up its ten child
 * views once so later binds can reuse them. onBindViewHolder stores the item for the given
 * position in the shared info field.
 */
package com.example.zxwfz.ui.adapter.nnew;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.model.MyOrderListModel;

import java.util.ArrayList;
import java.util.List;

public class HomeSeekListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    List<MyOrderListModel.data> datas;
    /**
     * Overwritten on each bind, so it refers to the last row bound rather than to any particular
     * visible row.
     */
    MyOrderListModel.data info;

    public HomeSeekListAdapter(Context context, List<MyOrderListModel.data> value) {
        mContext = context;
        datas = value;
        // A null argument is replaced by an empty list, so the adapter then shows no rows. A
        // non-null list is kept by reference, and the adapter sees later changes to it.
        if (datas == null) datas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.activity_seek_list_item, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mHeadPic;
        TextView mName;
        ImageView mAuthentication;
        TextView mIdentity;
        TextView mShare;
        TextView mTime;
        TextView mContent;
        GridView mPutPic;
        TextView mArea;
        TextView mShareNum;

        public ViewHolder(View itemView) {
            super(itemView);

            mHeadPic = (ImageView) itemView.findViewById(R.id.seek_list_item_headpic);
            mName = (TextView) itemView.findViewById(R.id.seek_list_item_name);
            mAuthentication = (ImageView) itemView.findViewById(R.id.seek_list_item_authentication);
            mIdentity = (TextView) itemView.findViewById(R.id.seek_list_item_identity);
            mShare = (TextView) itemView.findViewById(R.id.seek_list_item_share);
            mTime = (TextView) itemView.findViewById(R.id.seek_list_item_time);
            mContent = (TextView) itemView.findViewById(R.id.seek_list_item_content);
            mPutPic = (GridView) itemView.findViewById(R.id.seek_list_item_pic);
            mArea = (TextView) itemView.findViewById(R.id.seek_list_item_area);
            mShareNum = (TextView) itemView.findViewById(R.id.seek_list_item_shareNum);

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // With no header, the adapter position indexes datas directly.
        info = datas.get(position);
    }

    @Override
    public int getItemCount() {
        return datas==null?0:datas.size();
    }

}
