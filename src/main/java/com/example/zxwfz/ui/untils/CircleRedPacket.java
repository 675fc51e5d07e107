/*
 * Shows a tipping dialog for a member-circle post, checks the amount and payment password against
 * a cached balance, and posts the transfer to the server. redpacket builds the dialog and then
 * calls getMoney, whose response fills the static balance field and the amount hint. When the user
 * confirms, the send button's checks read that balance and getDate posts the transfer, writing the
 * new tip count into the caller's TextView. The static bt_send and balance fields are shared by
 * all three methods and are overwritten each time a dialog opens or a balance arrives.
 */
package com.example.zxwfz.ui.untils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tellalin.toolkit.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员圈打赏
 *
 */
public class CircleRedPacket {
    /**
     * Static so the asynchronous handlers in getDate can reset its text and enabled state; each
     * redpacket call replaces it with the new dialog's button.
     */
    public static Button bt_send;
    /**
     * Balance text from the last successful getMoney response, empty until one arrives. Because it
     * is static it outlives the dialog, so a new dialog checks against the earlier value until its
     * own fetch returns.
     */
    public static String balance = "";

    /**
     * Builds and shows the dialog, wires its listeners, then starts the balance fetch; the ids and
     * the tip-count view pass through unchanged to getDate when the user confirms.
     */
    public static void redpacket(final String hx_friendId, final Activity mContext, final String toMemberID, final TextView tv_redpacketNum, final String msgId) {
        final DbHelper db = new DbHelper(mContext);
        final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.cir_red_packet, null);
        dialog.setContentView(view);
        // Back presses still close the dialog through the key listener below, which dismisses it
        // on the first, non-repeated back key event.
        dialog.setCancelable(false);//不响应返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of zero limits this to the initial press, so holding the key does
                // not dismiss again and again; returning false lets the event carry on to normal
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        final EditText et_money = view.findViewById(R.id.et_money);
        final EditText et_paymentpassword = view.findViewById(R.id.et_paymentpassword);
        final TextView tv_sum = view.findViewById(R.id.tv_money);
        TextView titleView = view.findViewById(R.id.title);
        TextView titleNameView = view.findViewById(R.id.title_middle_textview);
        titleNameView.setText("打赏");
        titleView.setText("打赏");
        bt_send = view.findViewById(R.id.bt_send);
        bt_send.setText("打赏");
        ImageView leftImage = view.findViewById(R.id.left_imageview);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Mirrors the raw field text into the total line, e.g. typing 25 shows ¥ 25.
                tv_sum.setText("¥ " + et_money.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // onTextChanged would leave a bare currency sign once every digit is deleted, so
                // an empty field shows ¥ 0 instead.
                if (et_money.getText().toString().equals("")) {
                    tv_sum.setText("¥ 0");
                }
            }
        });
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        bt_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: empty amount, zero, leading
                // zero, missing or non-positive balance, balance below amount, empty password. For
                // example 0 hits the zero check, 05 parses to 5 and falls to the leading-zero
                // check, and 150 against a balance of 100 fails the balance comparison.
                if (et_money.getText().toString().equals("")) {
                    ToastUtil.showShort(mContext, "请输入打赏金额");
                } else if (Integer.parseInt(et_money.getText().toString()) == 0) {
                    ToastUtil.showShort(mContext, "打赏金额不能为0");
                } else if (et_money.getText().toString().charAt(0) == '0') {
                    ToastUtil.showShort(mContext, "打赏金额第一个数不能为0");
                } else if (balance.equals("") || Integer.parseInt(balance) <= 0) {
                    ToastUtil.showShort(mContext, "当前余额不足");
                } else if (Integer.parseInt(balance) < Integer.parseInt(et_money.getText().toString())) {
                    ToastUtil.showShort(mContext, "当前余额不足");
                } else if (et_paymentpassword.getText().toString().equals("")) {
                    ToastUtil.showShort(mContext, "请输入支付密码");
                } else {
                    // The dialog closes and the button is disabled before the request starts;
                    // getDate's failure paths re-enable it and restore the label.
                    dialog.dismiss();
                    LoadDiaLog.LoadDialog(mContext);
                    bt_send.setText("正在打赏");
                    bt_send.setEnabled(false);
                    // The sender id and name come from the local user record read through
                    // DbHelper.
                    getDate(mContext, db.getUserInfo().userId, db.getUserInfo().realname,
                            et_money.getText().toString(), et_paymentpassword.getText().toString(),
                            hx_friendId, toMemberID, msgId, tv_redpacketNum);
                }
            }
        });
        dialog.show();
        // Called after show, so the balance arrives asynchronously; until then balance holds
        // whatever the previous fetch stored.
        getMoney(mContext, db.getUserInfo().userId, et_money);
    }


    /**
     * 余额转账
     *
     * @param fromMemberId  发送人ID
     * @param fromMemName   发送人名字
     * @param spareNum      发送金额
     * @param payPassword   支付密码
     * @param hx_friendId   好友ID
     * @param toMemberId    被赠送人ID
     * @param msgId         动态ID
     * @param tv_redpacketNum 赠送量
     */
    private static void getDate(final Activity mContext, String fromMemberId, String fromMemName, String spareNum,
                                String payPassword, String hx_friendId, String toMemberId,
                                String msgId, final TextView tv_redpacketNum) {
        // The endpoint is the shared base URL plus a path kept as a string resource.
        final String url = InterfaceUrl.FZurl + mContext.getResources().getString(R.string.Interface_memberSpare);
        RequestParams params = new RequestParams();
        try {
            params.put("fromMemberID", fromMemberId);
            params.put("fromMemberName", fromMemName);
            params.put("spareNum", spareNum);
            params.put("payPassword", payPassword);
            params.put("hx_friendId", hx_friendId);
            params.put("toMemberID", toMemberId);
            params.put("sendType", "0");
            params.put("msgId", msgId);
            AsyncHttpClient client = new AsyncHttpClient();
            // The timeout is in milliseconds, so a request can wait up to 40 seconds before
            // onFailure runs.
            client.setTimeout(40000);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    // Transport failures and non-success HTTP statuses end here; the loading
                    // dialog is dismissed and the button restored so the user can try again.
                    ToastUtil.showShort(mContext, "当前网络不佳，请稍后重试！");
                    LoadDiaLog.shapeLoadingDialog.dismiss();
                    bt_send.setText("打赏");
                    bt_send.setEnabled(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        // Status codes -1 through -6 each map to their own error toast and restore
                        // the button; any other status value is treated as success.
                        if (status.equals("-1")) {
                            ToastUtil.showShort(mContext, "有必填项为空或者是打赏金额不是数字!");
                            bt_send.setText("打赏");
                            bt_send.setEnabled(true);
                        } else if (status.equals("-2")) {
                            ToastUtil.showShort(mContext, "支付密码错误！");
                            bt_send.setText("打赏");
                            bt_send.setEnabled(true);
                        } else if (status.equals("-3")) {
                            ToastUtil.showShort(mContext, "打赏出错！");
                            bt_send.setText("打赏");
                            bt_send.setEnabled(true);
                        } else if (status.equals("-4")) {
                            ToastUtil.showShort(mContext, "验证打赏人或被打赏人再循币的查询出错 ！");
                            bt_send.setText("打赏");
                            bt_send.setEnabled(true);
                        } else if (status.equals("-5")) {
                            ToastUtil.showShort(mContext, "没有打赏人或被打赏人的账户！");
                            bt_send.setText("打赏");
                            bt_send.setEnabled(true);
                        } else if (status.equals("-6")) {
                            ToastUtil.showShort(mContext, "余额不足！");
                            bt_send.setText("打赏");
                            bt_send.setEnabled(true);
                        } else {
                            // A success response must carry spareNum, or the JSONException path
                            // below reports failure. A value of 12 is shown as (12) in the
                            // caller's view.
                            JSONObject jsonObject = new JSONObject(response);
                            String spareNum = jsonObject.getString("spareNum");
                            tv_redpacketNum.setText("("+spareNum+")");
                            ToastUtil.showShort(mContext, "打赏成功！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "打赏失败！");
                        bt_send.setText("打赏");
                        bt_send.setEnabled(true);
                    }
                    // Runs after every response, whether it parsed or not, so the loading dialog
                    // closes on both success and error statuses.
                    LoadDiaLog.shapeLoadingDialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Catches anything thrown while building the params or starting the request, so the
            // loading dialog and button are reset even when no callback runs.
            ToastUtil.showShort(mContext, "打赏失败！");
            LoadDiaLog.shapeLoadingDialog.dismiss();
            bt_send.setText("打赏");
            bt_send.setEnabled(true);
        }
    }


    /**
     * 再循币
     *
     * @param memberId   发送人id
     * @param et_money   显示
     */
    public static void getMoney(final Activity mContext, String memberId, final EditText et_money) {
        // Queries the member-info endpoint with getType 2; the first entry of the response's data
        // array supplies the balance.
        final String url = InterfaceUrl.FZurl + mContext.getResources().getString(R.string.Interface_getMemberInfo);
        RequestParams params = new RequestParams();
        try {
            params.put("memberId", memberId);
            params.put("getType", "2");
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(40000);
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    // Only a toast here: balance keeps its previous value, and the send checks go
                    // on using it.
                    ToastUtil.showShort(mContext, "当前网络不佳，请稍后重试！");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    try {
                        String response = new String(responseBody);
                        JSONObject json = new JSONObject(response);
                        String status = json.getString("status");
                        // Error statuses -1 to -3 only show a toast and leave balance unchanged.
                        if (status.equals("-1")) {
                            ToastUtil.showShort(mContext, "会员id或类型为空!");
                        } else if (status.equals("-2")) {
                            ToastUtil.showShort(mContext, "获取信息失败！");
                        } else if (status.equals("-3")) {
                            ToastUtil.showShort(mContext, "没有数据！");
                        } else {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Only the first element of data is read; an empty array throws
                            // JSONException and lands in the catch below.
                            jsonObject = jsonArray.getJSONObject(0);
                            // Stored as the raw string, which the send button later parses with
                            // Integer.parseInt; the same text becomes the amount field's hint.
                            balance = jsonObject.getString("balance");
                            et_money.setHint("当前余额:" + balance);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showShort(mContext, "获取再循币失败，请稍后重试！");
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(mContext, "服务器繁忙，请稍后重试！");
        }
    }
}
