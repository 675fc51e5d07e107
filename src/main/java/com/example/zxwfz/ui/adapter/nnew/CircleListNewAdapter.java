/*
 * Binds a list of circle posts to a RecyclerView. Each row shows the author, badges, text, an
 * image grid, an optional quoted original, up to four inline comments, and like, comment, share
 * and delete actions; a row flagged as an ad shows only an ad image instead. Click handlers that
 * act for a user first check DbHelper.selectById() > 0 and otherwise open ExitDialog. Network
 * actions post to InterfaceUrl.FZurl plus a string-resource path, then change the shared datas
 * list in place and call notifyDataSetChanged. Sharing is split in two steps: the share button
 * stores the row in SharePosition, and the share popup's item click later reads that row in
 * setShare.
 */
package com.example.zxwfz.ui.adapter.nnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.circle.CircleIndustryMyInfoActivity;
import com.example.zxwfz.circle.CircleIndustryOriginalActivity;
import com.example.zxwfz.circle.CirclePicActivity;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.MyAboutActivity;
import com.example.zxwfz.my.MySmsActivity;
import com.example.zxwfz.share.ShareUntil;
import com.example.zxwfz.ui.model.newmodel.CircleListModel;
import com.example.zxwfz.ui.model.newmodel.childData;
import com.example.zxwfz.ui.untils.CheckCirclePublishPower;
import com.example.zxwfz.ui.untils.ExitDialog;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SharePopupWindows;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.tellalin.toolkit.tool.ShowCommentPopupWindows;
import com.tellalin.toolkit.util.PicassonShow;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.Unicode;
import com.tellalin.toolkit.view.MyGridView;
import com.tellalin.toolkit.view.refresh.XRecyclerView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子列表适配器
 */
public class CircleListNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * The caller's list, held by reference; deleting a post, deleting or adding a comment, and
     * liking all change this same list, so the owner sees those changes.
     */
    List<CircleListModel.data> datas;
    ShowCommentPopupWindows showCommentPopupWindows;
    private DbHelper db;
    /**
     * Row most recently bound by onBindViewHolder; click handlers do not use it and instead look
     * the row up again in datas by layout position.
     */
    CircleListModel.data info;
    SharePopupWindows sharePopupWindows;
    /**
     * Written by the share button of a row and read by setShare; before any share click it holds
     * 0, so it points at the first row.
     */
    int SharePosition;
    /**
     * The context is cast to Activity here and in several click handlers, so the adapter must be
     * built with an Activity context or these casts throw ClassCastException.
     */
    public CircleListNewAdapter(Context context, List<CircleListModel.data> datas) {
        this.datas = datas;
        this.mContext = context;
        db=new DbHelper(mContext);
        sharePopupWindows = new SharePopupWindows((Activity) mContext);
        // The popup item index becomes the share type passed to setShare; the target row comes
        // from SharePosition, not from this index. The empty-list guard stops setShare from
        // indexing an empty datas.
        sharePopupWindows.setOnItemClickListener(new XRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //判断list不为空，
                if (datas != null && datas.size() > 0) {
                    //执行分享方法
                    setShare(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_industry_list,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every view set below may come from a recycled holder, so each branch that only sets a
        // value when data is present leaves the old value in place when it is absent.
        info=datas.get(position);
        // A non-empty isPurchase is used as a mipmap resource name and resolved at runtime in the
        // com.example.zxwfz package; getIdentifier returns 0 when no resource has that name.
        // getIsPurchase must not be null here, since equals is called on it directly.
        if(!info.getIsPurchase().equals("")){
            ((ViewHolder)holder).iv_isVIPCompany.setVisibility(View.VISIBLE);
            int id=mContext.getResources().getIdentifier(info.getIsPurchase(),"mipmap","com.example.zxwfz");
            ((ViewHolder)holder).iv_isVIPCompany.setBackgroundResource(id);
        }else{
            ((ViewHolder)holder).iv_isVIPCompany.setVisibility(View.GONE);
        }
        // The type tag and grey content background apply only to a row with a non-empty
        // friendClass that is not a repost (empty originalID).
        if (!TextUtils.isEmpty(info.getFriendClass())&&TextUtils.isEmpty(info.getOriginalID())) {
            ((ViewHolder)holder).iv_friendClass.setVisibility(View.VISIBLE);
        ((ViewHolder)holder).ll_content.setBackgroundColor(Color.parseColor("#dcdce4"));
            // Values "1", "2" and "0" each pick one mipmap; any other value shows the tag with
            // whatever background it already had.
            if (info.getFriendClass().equals("1")) {
                ((ViewHolder)holder).iv_friendClass.setBackgroundResource(R.mipmap.circlegong);
            } else if (info.getFriendClass().equals("2")) {
                ((ViewHolder)holder).iv_friendClass.setBackgroundResource(R.mipmap.cirqiu);
            } else if (info.getFriendClass().equals("0")) {
                ((ViewHolder)holder).iv_friendClass.setBackgroundResource(R.mipmap.ciroffer);
            }
        }else  {
            ((ViewHolder)holder).iv_friendClass.setVisibility(View.GONE);
        }

        // approveIcon "0" hides the badge, and "1", "2" and "3" each pick a mipmap. An empty value
        // changes nothing, so visibility stays as the previous binding left it.
        if (!TextUtils.isEmpty(info.getApproveIcon())) {
            if (info.getApproveIcon().equals("0")) {
                ((ViewHolder)holder).iv_authtication.setVisibility(View.GONE);
            } else {
                ((ViewHolder)holder).iv_authtication.setVisibility(View.VISIBLE);
            if (info.getApproveIcon().equals("1")) {
                ((ViewHolder)holder).iv_authtication.setBackgroundResource(R.mipmap.grrz);
            } else if (info.getApproveIcon().equals("2")) {
                ((ViewHolder)holder).iv_authtication.setBackgroundResource(R.mipmap.shrz);
            } else if (info.getApproveIcon().equals("3")) {
                ((ViewHolder)holder).iv_authtication.setBackgroundResource(R.mipmap.qyrz);
            }
            }
        }
        // getAddress must not be null; an empty address hides the location line.
        if (info.getAddress().equals("")){
            ((ViewHolder)holder).tv_location.setVisibility(View.GONE);
        }else{
            ((ViewHolder)holder).tv_location.setVisibility(View.VISIBLE);
            ((ViewHolder)holder).tv_location.setText(info.getAddress());
        }
        // When identityName is empty the text is not cleared, so a recycled holder keeps the last
        // identity shown.
        if(!TextUtils.isEmpty(info.getIdentityName())){
            ((ViewHolder)holder).tv_identityName.setText(info.getIdentityName());
        }

        // Fills the fixed comment slots from childData. The loop runs over v.length, which the
        // ViewHolder sets to four, so extra children are not shown.
        if (info.getChildData() != null && info.getChildData().size() != 0) {
            ((ViewHolder)holder).ll_comment_content.setVisibility(View.VISIBLE);
            for (int i = 0; i < ((ViewHolder)holder).v.length; i++) {
                // Slot i shows child i when it exists; otherwise its whole row layout is hidden.
                if (i < info.getChildData().size()) {
                    ((ViewHolder)holder).v[i].setVisibility(View.VISIBLE);
                    ((ViewHolder)holder).name[i].setVisibility(View.VISIBLE);
                    ((ViewHolder)holder).content[i].setVisibility(View.VISIBLE);
                    // commentType "1" is shown as a reply, "name 回复 oppositeName: content". Every
                    // other type, including empty, is shown as "name: content" with the reply and
                    // opposite-name views hidden.
                    if (!TextUtils.isEmpty(info.getChildData().get(i).getCommentType()) && info.getChildData().get(i).getCommentType().equals("1")) {
                        ((ViewHolder)holder).reply[i].setVisibility(View.VISIBLE);
                        ((ViewHolder)holder).oppositeName[i].setVisibility(View.VISIBLE);
                        ((ViewHolder)holder).name[i].setText(info.getChildData().get(i).getCreateName());
                        ((ViewHolder)holder).reply[i].setText("回复");
                        ((ViewHolder)holder).oppositeName[i].setText(info.getChildData().get(i).getOppositeName() + ":");
                        ((ViewHolder)holder).content[i].setText(Unicode.unicode2String(info.getChildData().get(i).getMsgContent()));
                    } else {
                        // Logs each plain comment at error level, with its decoded text followed
                        // by "OK".
                        Log.e("评论内容",info.getChildData().get(i).getCreateName() + ": "+Unicode.unicode2String(info.getChildData().get(i).getMsgContent())+"OK");
                        ((ViewHolder)holder).reply[i].setVisibility(View.GONE);
                        ((ViewHolder)holder).oppositeName[i].setVisibility(View.GONE);
                        ((ViewHolder)holder).name[i].setText(info.getChildData().get(i).getCreateName() + ": ");
                        // Content is stored encoded and decoded with Unicode.unicode2String. If
                        // the decoded text is blank, the raw stored string is shown instead. Empty
                        // content sets no text, so the slot keeps its previous content.
                        String str = info.getChildData().get(i).getMsgContent();
                        if (!TextUtils.isEmpty(info.getChildData().get(i).getMsgContent())) {
                            String aa = Unicode.unicode2String(str);
                            if ("".equals(aa.trim())) {
                                ((ViewHolder)holder).content[i].setText(str);
                            } else {
                                ((ViewHolder)holder).content[i].setText(aa);
                            }
                        }
                    }
                    // A final copy of i, needed because the anonymous listeners below capture it
                    // as the child index.
                    final int finalJ = i;//局部变量

                    ((ViewHolder)holder).name[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           // Reads the row again by layout position at click time, so the child
                           // comes from the row as it is now, not as it was when bound.
                           childData Data=datas.get(((ViewHolder)holder).getLayoutPosition()).getChildData().get(finalJ);
                            if (db.selectById() > 0) {
                                // Tapping the commenter's name opens that member's profile.
                                startCircleIndustryMyInfoActivity(Data.getCreateMemberId(),Data.getCreateName());
                            } else {
                                ExitDialog.exitDialog((Activity) mContext);
                            }
                        }
                    });
                    ((ViewHolder)holder).oppositeName[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            childData Data=datas.get(((ViewHolder)holder).getLayoutPosition()).getChildData().get(finalJ);
                            if (db.selectById() > 0) {
                                // Tapping the replied-to name opens the profile of the member
                                // being replied to.
                                startCircleIndustryMyInfoActivity(Data.getOppositeMemberId(),Data.getOppositeName());
                            } else {
                                ExitDialog.exitDialog((Activity) mContext);
                            }

                        }
                    });
                    ((ViewHolder)holder).content[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            // Tapping comment text branches on ownership. The user's own comment
                            // opens the delete dialog. Anyone else's comment opens the reply
                            // popup, carrying that comment's author, id and name, so the new
                            // comment is sent as a reply to it.
                            final childData data = datas.get((holder).getLayoutPosition()).getChildData().get(finalJ);
                            if (db.selectById() > 0) {
                                // Ownership is a plain string match between the logged-in userId
                                // and the comment's createMemberId.
                                if(db.getUserInfo().userId.equals(data.getCreateMemberId())){
                                    deleteComment(mContext,data.getCommentLogInfoID(),db.getUserInfo().userId,((ViewHolder)holder).getLayoutPosition());
                                }else{
                                    showComment(v, holder.getLayoutPosition(), datas.get(((ViewHolder)holder).getLayoutPosition()).getFriendCircleInfoID(), data.getCreateMemberId(), data.getCommentLogInfoID(), data.getCreateName());
                                }
                            } else {
                                ExitDialog.exitDialog((Activity) mContext);
                            }

                        }
                    });
                    // i == 3 is the fourth and last slot, so the "more" icon shows whenever four
                    // children exist. Examples: with 5 children, slots 0–3 are filled and the icon
                    // shows; with 2 children, slots 0–1 set it GONE and slots 2–3 are hidden.
                    if (i == 3) {
                        ((ViewHolder)holder).iv_more.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        ((ViewHolder)holder).iv_more.setVisibility(View.GONE);
                    }
                } else {
                    ((ViewHolder)holder).v[i].setVisibility(View.GONE);
                }
            }

        }else{
            ((ViewHolder)holder).ll_comment_content.setVisibility(View.GONE);
        }
        ((ViewHolder) holder).tv_name.setText(info.getRealname());
        ((ViewHolder) holder).tv_publishTime.setText(info.getPublishTime());
        ((ViewHolder) holder).tv_commentNum.setText("("+info.getCommentNum()+")");
        ((ViewHolder) holder).tv_shareNum.setText("("+info.getShareNum()+")");
        ((ViewHolder) holder).tv_upNum.setText("("+info.getUpNum()+")");
        // getHeadPIC must not be null. An empty value clears any image loaded into a recycled view
        // before setting the default avatar background.
        if(info.getHeadPIC().equals("")){
            ((ViewHolder)holder).iv_mypic.setImageDrawable(null);
            ((ViewHolder)holder).iv_mypic.setBackgroundResource(R.mipmap.userpic);
        }else{
            PicassonShow.show(mContext,info.getHeadPIC(),((ViewHolder)holder).iv_mypic);
        }
        // getFriendContent must not be null. Note that ll_content visibility is set again by the
        // isAd branch at the end, which makes it visible for isAd "0" even when the text is empty.
        if (info.getFriendContent().equals("")) {
            ((ViewHolder)holder).ll_content.setVisibility(View.GONE);
            ((ViewHolder) holder).tv_content.setText("");
        } else {
            ((ViewHolder)holder).ll_content.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).tv_content.setText(info.getFriendContent());
        }
        ((ViewHolder)holder).iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (db.selectById() > 0) {
                    startCircleIndustryOriginalActivity(datas.get(((ViewHolder)holder).getLayoutPosition()).getFriendCircleInfoID());
                } else {
                    ExitDialog.exitDialog((Activity) mContext);
                }
            }
        });
        ((ViewHolder)holder).iv_mypic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (db.selectById() > 0) {
                    startCircleIndustryMyInfoActivity(datas.get(((ViewHolder)holder).getLayoutPosition()).getMemberID(),datas.get(((ViewHolder)holder).getLayoutPosition()).getRealname());
                } else {
                    ExitDialog.exitDialog((Activity) mContext);
                }
            }
        });
        ((ViewHolder)holder).tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (db.selectById() > 0) {
                    startCircleIndustryMyInfoActivity(datas.get(((ViewHolder)holder).getLayoutPosition()).getMemberID(),datas.get(((ViewHolder)holder).getLayoutPosition()).getRealname());
                } else {
                    ExitDialog.exitDialog((Activity) mContext);
                }
            }
        });
        ((ViewHolder)holder).tv_identityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (db.selectById() > 0) {
                    startCircleIndustryMyInfoActivity(datas.get(((ViewHolder)holder).getLayoutPosition()).getMemberID(),datas.get(((ViewHolder)holder).getLayoutPosition()).getRealname());
                } else {
                    ExitDialog.exitDialog((Activity) mContext);
                }
            }
        });
        ((ViewHolder)holder).ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (db.selectById() > 0) {
                    startCircleIndustryOriginalActivity(datas.get(((ViewHolder)holder).getLayoutPosition()).getFriendCircleInfoID());
                } else {
                    ExitDialog.exitDialog((Activity) mContext);
                }
            }
        });

        // A new GridViewAdapter is built from the image-list string on every bind. An empty list
        // hides both the wrapper and the grid.
        if (!TextUtils.isEmpty(info.getImgList()) &&!info.getImgList().equals("")) {
            ((ViewHolder) holder).ll_gridView.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).gridView.setVisibility(View.VISIBLE);
            GridViewAdapter adapter = new GridViewAdapter(mContext, info.getImgList());
            ((ViewHolder) holder).gridView.setAdapter(adapter);
            /**
             *	GridView的onItemClick监听事件
             */
            ((ViewHolder) holder).gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The tapped image index goes into "ID" and the post id into "infoid", so
                    // CirclePicActivity can open the gallery at that image.
                    Intent intent = new Intent();
                    intent.putExtra("ID", arg2);
                    intent.putExtra("infoid", datas.get(((ViewHolder) holder).getLayoutPosition()).getFriendCircleInfoID());
                    intent.setClass(mContext, CirclePicActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else {
            ((ViewHolder) holder).ll_gridView.setVisibility(View.GONE);
            ((ViewHolder) holder).gridView.setVisibility(View.GONE);
        }
        // For a repost, the content background is set to white and the quoted original is shown.
        // Tapping the quote opens this row's FriendCircleInfoID, not the originalID.
        if (!TextUtils.isEmpty(info.getOriginalID()) && !info.getOriginalID().equals("")) {
            ((ViewHolder) holder).ll_content.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ((ViewHolder) holder).ll_original.setVisibility(View.VISIBLE);
            // Empty original content leaves the previous quote text in place; the original image
            // is loaded whatever its value.
            if (!TextUtils.isEmpty(info.getOriginalContent())) {
                ((ViewHolder) holder).tv_originalContent.setText(info.getOriginalContent());
            }
            PicassonShow.show(mContext,info.getOriginalImg(),((ViewHolder)holder).iv_originalImg);
            ((ViewHolder) holder).ll_original.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (db.selectById() > 0) {
                        startCircleIndustryOriginalActivity(datas.get(((ViewHolder)holder).getLayoutPosition()).getFriendCircleInfoID());
                    } else {
                        ExitDialog.exitDialog((Activity) mContext);
                    }
                }
            });
        } else {
            ((ViewHolder) holder).ll_original.setVisibility(View.GONE);
        }


        // Only isDel "1" shows the delete link; an empty or other value hides it.
        if(!TextUtils.isEmpty(info.getIsDel())&&info.getIsDel().equals("1")){
            ((ViewHolder) holder).tv_delete.setVisibility(View.VISIBLE);
        }else{
            ((ViewHolder) holder).tv_delete.setVisibility(View.GONE);
        }

        ((ViewHolder) holder).tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before deleting; the request is sent only from the
                // positive button.
                if (db.selectById() > 0) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                    dialog.setTitle("系统提示");
                    dialog.setMessage("确认删除该条信息吗");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the post id as msgId and the logged-in userId as memberId.
                            String url= InterfaceUrl.FZurl+ mContext.getResources().getString(R.string.Interface_deleteCircleInfo);
                            final CircleListModel.data delInfo = datas.get(((ViewHolder)holder).getLayoutPosition());
                            Map<String,String > map=new HashMap<>();
                            map.put("msgId",delInfo.getFriendCircleInfoID());
                            map.put("memberId",db.getUserInfo().userId);
                            OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.showShort(mContext, "删除失败，请稍后重试！");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject array = new JSONObject(response);
                                        String status = array.getString("status");
                                        // "-1" means deletion is refused and "-2" means it failed.
                                        // Every other status, for example "1", counts as success
                                        // and removes the row.
                                        if(status.equals("-1")){
                                            ToastUtil.showShort(mContext, "禁止删除!");
                                        }else if(status.equals("-2")){
                                            ToastUtil.showShort(mContext, "删除失败！");
                                        }else{
                                            ToastUtil.showShort(mContext, "删除成功！");
                                            // The row captured when the request was sent is
                                            // removed, so a position change while the request is
                                            // in flight does not matter.
                                            datas.remove(delInfo);
                                            notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        // A reply that cannot be parsed is only printed, with no
                                        // toast, and the list is left unchanged.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                    // A null listener means "取消" just closes the dialog.
                    dialog.setNegativeButton("取消", null);
                    dialog.create().show();
                } else {
                    ExitDialog.exitDialog((Activity) mContext);
                }
            }
        });
        /**
         *      点击评论
         */
        ((ViewHolder)holder).ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (db.selectById() > 0) {
                    // A top-level comment passes empty creator, comment-id and name strings, so
                    // mComment sends an empty pCommentLogInfoID and oppositeMemberId.
                    showComment(v, holder.getLayoutPosition(), datas.get(((ViewHolder)holder).getLayoutPosition()).getFriendCircleInfoID(), "", "", "");
                } else {
                    ExitDialog.exitDialog((Activity) mContext);
                }
            }
        });


        // UpLogInfoID "0" means this user has already liked the post. That state is also what
        // saveUp writes after a successful like. When liked, no listener is set here, so a
        // recycled holder may still carry the listener from an earlier unliked row.
        if (!TextUtils.isEmpty(info.getUpLogInfoID()) && info.getUpLogInfoID().equals("0")) {
            ((ViewHolder) holder).tv_zambia.setText("已赞 ");
            ((ViewHolder) holder).iv_zambia.setBackgroundResource(R.mipmap.zambia2);
        } else {
            ((ViewHolder) holder).tv_zambia.setText("赞 ");
            ((ViewHolder) holder).iv_zambia.setBackgroundResource(R.mipmap.zambia);
            ((ViewHolder) holder).ll_zambia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (db.selectById() > 0) {
                        // The post id and the position are both read at click time; saveUp uses
                        // the position to find the row to update.
                        saveUp(datas.get(((ViewHolder)holder).getLayoutPosition()).getFriendCircleInfoID(), holder.getLayoutPosition());
                    } else {
                        ExitDialog.exitDialog((Activity) mContext);
                    }
                }
            });

        }

        ((ViewHolder)holder).ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (db.selectById() > 0) {
                    // The share popup is one instance shared by all rows, so the row has to be
                    // recorded here before the popup's item click reaches setShare.
                    SharePosition = holder.getLayoutPosition();//设置当前分享的条目
                    sharePopupWindows.show(v, Gravity.BOTTOM, 0, 0);
                } else {
                    ExitDialog.exitDialog((Activity) mContext);
                }
            }
        });
        // getIsAd must not be null. "1" shows only the ad image and hides the header, body and
        // action rows. "0" restores them. Any other value leaves them as the previous binding set
        // them.
        if(info.getIsAd().equals("1")){
            ((ViewHolder) holder).iv_adverte.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).rl.setVisibility(View.GONE);
            ((ViewHolder) holder).rl1.setVisibility(View.GONE);
            ((ViewHolder) holder).ll_content.setVisibility(View.GONE);
            ((ViewHolder) holder).ll1.setVisibility(View.GONE);
         PicassonShow.show(mContext,info.getAdUrl(),((ViewHolder) holder).iv_adverte);
            ((ViewHolder)holder).iv_adverte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad opens MyAboutActivity only when shopUrl is non-empty, passing the
                    // shop and mobile-shop links, memberID, isFriend and the ad title; otherwise
                    // the tap does nothing.
                    CircleListModel.data adInfo = datas.get(((ViewHolder) holder).getLayoutPosition());
                    Intent intent;
                    if (!adInfo.getShopUrl().equals("")) {
                        intent = new Intent(mContext, MyAboutActivity.class);
                        intent.putExtra("url", adInfo.getShopUrl());
                        intent.putExtra("infoid", adInfo.getMemberID());
                        intent.putExtra("isFriend", adInfo.getIsFriend());
                        intent.putExtra("Url", adInfo.getMobileShop());
                        intent.putExtra("title",adInfo.getAdTitle());
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        else if(info.getIsAd().equals("0")){
            ((ViewHolder) holder).iv_adverte.setVisibility(View.GONE);
            ((ViewHolder) holder).rl.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).rl1.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).ll_content.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).ll1.setVisibility(View.VISIBLE);
        }
    }




    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return datas  == null ? 0 : datas.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes when rows before it are removed.
        return position;
    }

    /**
     *  启动圈子个人信息页面
     *@param memberId
     *            个人会员ID
     *@param name
     *            个人名称
     */
    private void startCircleIndustryMyInfoActivity(String memberId, String name) {
        // The profile screen reads the "memberId" and "name" extras.
        Intent intent = new Intent(mContext, CircleIndustryMyInfoActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("memberId", memberId);
        intent.putExtra("name", name);
        mContext.startActivity(intent);
    }

    /**
     *      启动原文页面
     */
    private void startCircleIndustryOriginalActivity(String infoId) {
        // The original-post screen reads the "infoId" extra.
        Intent intent = new Intent(mContext, CircleIndustryOriginalActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("infoId", infoId);
        mContext.startActivity(intent);
    }

    /**
     * Looks up every row view once. The comment slot views are also grouped into parallel arrays,
     * so index i names the same slot in v, name, reply, oppositeName and content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_mypic;
        TextView tv_name, tv_identityName, tv_content, tv_publishTime, tv_location, tv_delete, tv_zambia, tv_commentNum, tv_originalContent,tv_shareNum,tv_upNum;
        ImageView iv_isVIPCompany;
        ImageView iv_friendClass,iv_addfriend;
        LinearLayout ll_content, ll_share, ll_zambia, ll_comment, ll_original;
        ImageView iv_zambia, iv_details, iv_originalImg;
        LinearLayout ll_gridView;
        MyGridView gridView;

        ImageView iv_authtication;

        TextView tv_one_name, tv_one_reply, tv_one_oppositeName, tv_one_content;
        TextView tv_two_name, tv_two_reply, tv_two_oppositeName, tv_two_content;
        TextView tv_three_name, tv_three_reply, tv_three_oppositeName, tv_three_content;
        TextView tv_four_name, tv_four_reply, tv_four_oppositeName, tv_four_content;
        LinearLayout ll_one, ll_two, ll_three, ll_four;
        LinearLayout ll_comment_content;
        ImageView iv_adverte;//点击链接跳转广告
        RelativeLayout rl,rl1;
        LinearLayout ll1;


        ImageView iv_more;
        LinearLayout[] v;
        TextView[] name;
        TextView[] reply;
        TextView[] oppositeName;
        TextView[] content;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_shareNum=(TextView)itemView.findViewById(R.id.tv_shareNum);
            tv_upNum=(TextView)itemView.findViewById(R.id.tv_upNum);
            iv_mypic = (ImageView) itemView.findViewById(R.id.iv_mypic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_identityName=(TextView)itemView.findViewById(R.id.tv_identity);
            iv_isVIPCompany =(ImageView) itemView.findViewById(R.id.iv_isVIPCompany);
            iv_friendClass = (ImageView) itemView.findViewById(R.id.iv_friendClass);
            iv_addfriend=(ImageView)itemView.findViewById(R.id.iv_addfriend);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            gridView = (MyGridView) itemView.findViewById(R.id.gridView);
            ll_gridView = (LinearLayout) itemView.findViewById(R.id.ll_gridView);
            tv_publishTime = (TextView) itemView.findViewById(R.id.tv_publishTime);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            ll_share = (LinearLayout) itemView.findViewById(R.id.ll_share);
            ll_zambia = (LinearLayout) itemView.findViewById(R.id.ll_zambia);
            iv_zambia = (ImageView) itemView.findViewById(R.id.iv_zambia);
            tv_zambia = (TextView) itemView.findViewById(R.id.tv_zambia);
            ll_comment = (LinearLayout) itemView.findViewById(R.id.ll_comment);
            tv_commentNum = (TextView) itemView.findViewById(R.id.tv_commentNum);
            ll_original = (LinearLayout) itemView.findViewById(R.id.ll_original);
            tv_originalContent = (TextView) itemView.findViewById(R.id.tv_originalContent);
            iv_originalImg = (ImageView) itemView.findViewById(R.id.iv_originalImg);
            iv_details = (ImageView) itemView.findViewById(R.id.iv_details);
            iv_authtication = (ImageView) itemView.findViewById(R.id.iv_isAuthentication);
            ll_comment_content = (LinearLayout) itemView.findViewById(R.id.circle_industry_comment_content_layout);
            ll_one = (LinearLayout) itemView.findViewById(R.id.ll_one);
            ll_two = (LinearLayout) itemView.findViewById(R.id.ll_two);
            ll_three = (LinearLayout) itemView.findViewById(R.id.ll_three);
            ll_four = (LinearLayout) itemView.findViewById(R.id.ll_four);
            tv_one_name = (TextView) itemView.findViewById(R.id.tv_one_name);
            tv_one_reply = (TextView) itemView.findViewById(R.id.tv_one_reply);
            tv_one_oppositeName = (TextView) itemView.findViewById(R.id.tv_one_oppositeName);
            tv_one_content = (TextView) itemView.findViewById(R.id.tv_one_content);
            tv_two_name = (TextView) itemView.findViewById(R.id.tv_two_name);
            tv_two_reply = (TextView) itemView.findViewById(R.id.tv_two_reply);
            tv_two_oppositeName = (TextView) itemView.findViewById(R.id.tv_two_oppositeName);
            tv_two_content = (TextView) itemView.findViewById(R.id.tv_two_content);
            tv_three_name = (TextView) itemView.findViewById(R.id.tv_three_name);
            tv_three_reply = (TextView) itemView.findViewById(R.id.tv_three_reply);
            tv_three_oppositeName = (TextView) itemView.findViewById(R.id.tv_three_oppositeName);
            tv_three_content = (TextView) itemView.findViewById(R.id.tv_three_content);
            tv_four_name = (TextView) itemView.findViewById(R.id.tv_four_name);
            tv_four_reply = (TextView) itemView.findViewById(R.id.tv_four_reply);
            tv_four_oppositeName = (TextView) itemView.findViewById(R.id.tv_four_oppositeName);
            tv_four_content = (TextView) itemView.findViewById(R.id.tv_four_content);
            iv_adverte=(ImageView)itemView.findViewById(R.id.iv_adverte);
             rl=(RelativeLayout)itemView.findViewById(R.id.rl);
            rl1=(RelativeLayout)itemView.findViewById(R.id.rl1);
            ll1=(LinearLayout)itemView.findViewById(R.id.ll1);



            iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
            // The order here must match across all five arrays; a mismatch would put one comment's
            // name next to another's content.
            v = new LinearLayout[]{ll_one, ll_two, ll_three, ll_four};
            name = new TextView[]{tv_one_name, tv_two_name, tv_three_name, tv_four_name};
            reply = new TextView[]{tv_one_reply, tv_two_reply, tv_three_reply, tv_four_reply};
            oppositeName = new TextView[]{tv_one_oppositeName, tv_two_oppositeName, tv_three_oppositeName, tv_four_oppositeName};
            content = new TextView[]{tv_one_content, tv_two_content, tv_three_content, tv_four_content};

        }
    }
    /**
     * 删除评论
     *
     * context  上下文
     * msgID    信息ID内容
     * memberID 会员id
     * position 在集合中的位置
     */
    public void deleteComment(Context context, final String msgID, final String memberID, final int position) {
        // Shows a confirm dialog for deleting one comment. msgID is that comment's
        // commentLogInfoID, and position is the layout position at the time the comment was
        // tapped.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.delete_info_dia, null);
        dialog.setContentView(inflate);
        TextView tv_close = (TextView) inflate.findViewById(R.id.tv_close);
        TextView tv_send = (TextView) inflate.findViewById(R.id.tv_send);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no request is sent.
                dialog.dismiss();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = InterfaceUrl.FZurl + mContext.getResources().getString(R.string.Interface_deleteComment);
                // The row is taken when the user confirms, and later updates go to this object
                // rather than to a fresh lookup by index.
                final CircleListModel.data row = datas.get(position);
                Map<String, String> map = new HashMap<>();
                map.put("msgID", msgID);
                map.put("memberID", memberID);
                // msgType "0" is sent by each request in this adapter that includes it.
                map.put("msgType", "0");
                OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(context, "删除失败,请稍后重试");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject array = new JSONObject(response);
                            String status = array.getString("status");
                            // On status "1" the first element of data supplies the new comment
                            // count and the id of the removed comment. Any other status shows the
                            // server's desc text.
                            if (status.equals("1")) {
                                JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                String num = jsonObject.getString("num");
                                // The row taken when the request was sent is updated, even if the
                                // list has shifted since then.
                                row.setCommentNum(num);
                                String commentLogInfoID = jsonObject.getString("commentLogInfoID");
                                // Removes through the iterator so the list can change during the
                                // loop without ConcurrentModificationException; every child with a
                                // matching id is removed.
                                for (Iterator<childData> i = row.getChildData().iterator(); i.hasNext(); ) {
                                    childData childData = i.next();
                                    if (childData.getCommentLogInfoID().equals(commentLogInfoID)) {
                                        i.remove();
                                    }
                                }
                                notifyDataSetChanged();

                            } else {
                                String desc = new JSONObject(response).getString("desc");
                                ToastUtil.showShort(mContext, desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached after success, a failed status and a parse error alike, so the
                        // dialog always closes once a response arrives.
                        dialog.dismiss();
                    }

                });
            }
        });
        dialog.show();
    }

    /**
     * 设置点赞
     */
    public void saveUp(final String FriendCircleInfoID, final int position) {
        // Likes the post at position. The row is taken now, so the success branch updates the row
        // that was tapped.
        String Url = InterfaceUrl.FZurl + mContext.getResources().getString(R.string.Interface_saveUp);
        final CircleListModel.data row = datas.get(position);
        Map<String, String> map = new HashMap<>();
        try {
            map.put("msgID", FriendCircleInfoID);
            // An empty memberId is sent when no user is stored; the click handler normally stops
            // that case before this call.
            if (db.selectById() > 0) {
                map.put("memberId", db.getUserInfo().userId);
            } else {
                map.put("memberId", "");
            }
            map.put("msgType", "0");
            map.put("JGUserName",row.getJGUserName());

            OkHttpUtils.post().url(Url).params(map).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtil.showShort(mContext, "点赞失败，请稍后重试！");
                }
                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject array = new JSONObject(response);
                        String status = array.getString("status");
                        // Statuses "-1" to "-4" each show their own toast. Any other status counts
                        // as success and reads the new like count from data[0].num.
                        if (status.equals("-1")) {
                            ToastUtil.showShort(mContext, "点赞失败!");
                        } else if (status.equals("-2")) {
                            ToastUtil.showShort(mContext, "您已经赞过！");
                        } else if(status.equals("-3")){
                            ToastUtil.showShort(mContext, "信息不完整！");
                        }else if(status.equals("-4")){
                            ToastUtil.showShort(mContext, "会员没有登录，请登录！");
                        }
                        else {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String num = jsonObject.getString("num");
                            // Setting upLogInfoID to "0" makes the next bind show this row as
                            // liked.
                            row.setUpLogInfoID("0");
                            row.setUpNum(num);
                        }
                        // Runs for failed statuses too, which rebinds the rows without any data
                        // change.
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            ToastUtil.showShort(mContext, "点赞失败，请稍后重试！");
        }
    }

    /**
     *      执行分享操作
     *  @param type                  分享的类型  0 代表微信好友  1 代表微信朋友圈  2 代表QQ好友 3 QQ空间 4 短信分享
     */
    private void setShare(int type) {
        // Reads the row stored by the last share click. The share text is the post's own content,
        // or the original content when the post's own text is null or empty.
        String mInfoID = datas.get(SharePosition).getFriendCircleInfoID();
        String share1 = datas.get(SharePosition).getOriginalContent();
        String share2 = datas.get(SharePosition).getFriendContent();
        sharePopupWindows.dismiss();
        // type is the popup item index. Cases 0 and 1 call wechatShare with channel 0 or 1, case 2
        // calls qqShare and case 3 calls qzoneShare. Case 4 opens the SMS screen, case 5 runs
        // CheckCirclePublishPower, and case 6 only closes the popup.
        switch (type) {
            case 0: {
                if (TextUtils.isEmpty(share2) || "".equals(share2)) {
                    ShareUntil.wechatShare(0, mContext, mInfoID, share1);
                } else {
                    ShareUntil.wechatShare(0, mContext, mInfoID, share2);
                }
                break;
            }
            case 1: {
                if (TextUtils.isEmpty(share2) || "".equals(share2)) {
                    ShareUntil.wechatShare(1, mContext, mInfoID, share1);
                } else {
                    ShareUntil.wechatShare(1, mContext, mInfoID, share2);
                }
                break;
            }
            case 2: {
                if (TextUtils.isEmpty(share2) || "".equals(share2)) {
                    ShareUntil.qqShare(mContext, mInfoID, share1);
                } else {
                    ShareUntil.qqShare(mContext, mInfoID, share2);
                }
                break;
            }
            case 3: {
                if (TextUtils.isEmpty(share2) || "".equals(share2)) {
                    ShareUntil.qzoneShare(mContext, mInfoID, share1);
                } else {
                    ShareUntil.qzoneShare(mContext, mInfoID, share2);
                }
                break;
            }
            case 4: {
                Intent intent = new Intent(mContext, MySmsActivity.class);
                // The SMS link is FZurl, then the share path resource, then the post id appended
                // directly, with sendType "1".
                intent.putExtra("Url", InterfaceUrl.FZurl + mContext.getResources().getString(R.string.Interface_CircleShareApp) + mInfoID);
                intent.putExtra("sendType", "1");
                mContext.startActivity(intent);
                break;
            }
            case 5: {
                // Passes "2" and the post id to CheckCirclePublishPower.check.
                CheckCirclePublishPower.check(mContext,"2",mInfoID);
                break;
            }
            case 6: {
                sharePopupWindows.dismiss();
                break;
            }
        }

    }



    /**
     *      设置评论
     *@param HolderPosition
     *            条目在集合中的位置
     *@param msgContent
     *            评论内容
     */
    private void mComment(final int HolderPosition,final String msgContent, final String FriendCircleInfoID, final String CreateMemberId, final String CommentLogInfoID, final String OppositeName) {
        // Uses its own DbHelper rather than the field, and sends through AsyncHttpClient instead
        // of OkHttpUtils.
        DbHelper db = new DbHelper(mContext);
        String url = InterfaceUrl.FZurl + mContext.getResources().getString(R.string.Interface_saveComment);
        RequestParams params = new RequestParams();
        //调服务器
        try {
            if (db.selectById() > 0) {
                params.put("memberId", db.getUserInfo().userId);
            } else {
                params.put("memberId", "");
            }
            params.put("msgID", FriendCircleInfoID);
            params.put("msgContent", msgContent);
            // pCommentLogInfoID, oppositeName and oppositeMemberId name the comment being replied
            // to; all three are empty for a top-level comment.
            params.put("pCommentLogInfoID", CommentLogInfoID);
            params.put("msgType", "0");
            params.put("createName", db.getUserInfo().realname);
            params.put("oppositeName", OppositeName);
            params.put("oppositeMemberId", CreateMemberId);
            // HolderPosition is the layout position from when the popup was opened; the row is
            // looked up by that index both here and in the response.
            params.put("JGUserName",datas.get(HolderPosition).getJGUserName());
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    ToastUtil.showShort(mContext, "评论失败！");
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // The response bytes are decoded with the platform default charset.
                    String string = new String(bytes);
                    try {
                        JSONObject array = new JSONObject(string);
                        String status = array.getString("status");
                        Log.e("评论", string);
                        // On status "1" the server returns the stored comment in data[0], and a
                        // child built from its fields is added to the row. Any other status shows
                        // the server's desc text.
                        if (status.equals("1")) {
                            ToastUtil.showShort(mContext, "评论成功！");
                            JSONArray jsonArray = new JSONObject(string).getJSONArray("data");
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String num = jsonObject.getString("num");
                            datas.get(HolderPosition).setCommentNum(num);
                            childData childData = new childData();
                            String commentLogInfoID = jsonObject.getString("commentLogInfoID");
                            String createMemberId = jsonObject.getString("createMemberId");
                            String createName = jsonObject.getString("createName");
                            String msgContent = jsonObject.getString("msgContent");
                            String oppositeMemberId = jsonObject.getString("oppositeMemberId");
                            String oppositeName = jsonObject.getString("oppositeName");
                            String commentType = jsonObject.getString("commentType");
                            childData.setCommentLogInfoID(commentLogInfoID);
                            childData.setCreateMemberId(createMemberId);
                            childData.setCreateName(createName);
                            childData.setMsgContent(msgContent);
                            childData.setOppositeMemberId(oppositeMemberId);
                            childData.setOppositeName(oppositeName);
                            childData.setCommentType(commentType);
                            // The child is appended only while the row holds three or fewer, so at
                            // most four are kept locally. For example, 3 children become 4, while
                            // 4 stay at 4 and only the count updates.
                            if(datas.get(HolderPosition).getChildData().size()<=3){
                                datas.get(HolderPosition).getChildData().add(childData);
                            }
                            notifyDataSetChanged();
                        } else {
                            String desc = new JSONObject(string).getString("desc");
                            ToastUtil.showShort(mContext, desc);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     *     评论内容
     *@param OppositeName
     *            被回复人名称
     */
    private void showComment(View v, final int HolderPosition, final String FriendCircleInfoID, final String CreateMemberId, final String CommentLogInfoID, final String OppositeName) {

        // Creates a new popup on each call and replaces the field, so the listener below always
        // refers to the popup it shows.
        showCommentPopupWindows = new ShowCommentPopupWindows((Activity) mContext);
        showCommentPopupWindows.setOnItemClickListener(new ShowCommentPopupWindows.OnItemClickListener() {
            @Override
            public void onItemClick(View view, String realname, int position) {
                // realname holds the typed comment text. Null or empty text shows a toast and
                // leaves the popup open.
                if ("".equals(realname) || TextUtils.isEmpty(realname)) {
                    ToastUtil.showShort(mContext, "评论不能为空");
                } else {
                    // The 50 limit counts UTF-16 chars of the raw text, before encoding. On
                    // success the text is encoded with Unicode.string2Unicode, sent, and the popup
                    // is closed.
                    if (realname.length() > 50) {
                        ToastUtil.showShort(mContext, "评论最多为50字！");
                    } else {
                        mComment(HolderPosition, Unicode.string2Unicode(realname), FriendCircleInfoID, CreateMemberId, CommentLogInfoID, OppositeName);
                        showCommentPopupWindows.dismiss();
                    }
                }
            }
        });
        showCommentPopupWindows.show(v, Gravity.BOTTOM, 0, 0);

    }
}
