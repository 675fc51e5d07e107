/*
 * Lists price offers in a RecyclerView, each row showing a title and release time from a
 * GetPriceList.data entry. There is no header, so adapter positions equal list indexes, and the
 * clicked position is passed to the listener unchanged. The list is kept by reference. A null list
 * is swapped for an empty one, so getItemCount can call size without a check.
 */
package com.example.zxwfz.ui.adapter.nnew;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.ui.model.newmodel.GetPriceList;
import com.tellalin.toolkit.view.refresh.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HomeOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context m_context;
    List<GetPriceList.data> datas;
    XRecyclerView.OnItemClickListener OnItemClickListener;

    public HomeOfferAdapter(Context context, List<GetPriceList.data> value) {
        m_context=context;
        datas = value;
        if (datas == null) datas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.home_offer_list_item,parent,false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout layout;
        TextView tv_name;
        TextView tv_date;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.home_offer_list_item_layout);
            tv_name= (TextView) itemView.findViewById(R.id.offer_title);
            tv_date = (TextView) itemView.findViewById(R.id.offer_time);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        GetPriceList.data info = datas.get(position);
        ViewHolder vh = (ViewHolder)holder;
        vh.tv_name.setText(info.getTitle());
        vh.tv_date.setText(info.getReleaseTime());
        // A new click listener is attached on each bind, replacing the one left from the row this
        // holder showed before.
        vh.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read when the click happens, so setOnItemClickListener can
                // be called after rows are already bound.
                if (OnItemClickListener != null) {
                    // getLayoutPosition gives the row's current place, not the position it had
                    // when bound.
                    OnItemClickListener.onItemClick(view, holder.getLayoutPosition());
                }
            }
        });
    }

    //还需要增加一个点击事件的方法，当然这就是对外提供的接口方法
    public void setOnItemClickListener(XRecyclerView.OnItemClickListener listener) {
        this.OnItemClickListener = listener;
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
