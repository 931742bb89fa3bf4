/*
 * Shows one order, received as the Serializable extra "bean", and offers the single action its
 * state allows. onCreate reads the bean, looks up the views, wires the back button and fills the
 * fields, in that order, since initDatas needs both the bean and the views. The bottom button
 * accepts an order (state 1, or type 3 in state 12), finishes it (state 10), or just shows it as
 * done. Each request's reply returns to handler, which resolves the LoadToast and, on success,
 * closes the screen a second later. Tapping the phone number offers to dial it.
 */
package com.telribex.reginet.yizhangbyg.dingdan.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.reginet.yizhangbyg.BaseActivity;
import com.telribex.reginet.yizhangbyg.MyHttpUtils;
import com.telribex.reginet.yizhangbyg.MyUrl;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.dingdan.entity.Dingdan;
import com.telribex.reginet.yizhangbyg.utils.LogUtils;

import java.util.HashMap;

import net.steamcrafted.loadtoast.LoadToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends BaseActivity {

    private ImageView payBack;
    private TextView ordNumber;
    private TextView ordName;
    private TextView carInfor;
    private TextView time;
    private TextView place;
    private TextView customPhone;
    private TextView allPrice;
    private TextView reducePrice;
    private TextView payWay;
    private TextView realPayPrice;
    private TextView yuyueTime;
    private TextView bt;
    /**
     * Read once in onCreate and used by every line of initDatas, so the extra must be present;
     * without it the first getter call throws.
     */
    private Dingdan.DataBean bean;
    private TextView customName,custom_remark;
    /**
     * Shown while accept or finish is in flight; handler ends it with success or error.
     */
    private LoadToast lt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        // The cast matches the Serializable DataBean that WaitFragment's row click puts under
        // "bean".
        bean = (Dingdan.DataBean) getIntent().getSerializableExtra("bean");
        lt = new LoadToast(this);
        lt.setTranslationY(100);
        lt.setTextColor(ContextCompat.getColor(this, R.color.AppPrimary)).setBackgroundColor(Color.WHITE)
                .setProgressColor(ContextCompat.getColor(this, R.color.AppPrimary));
        // Order matters: initView looks up the views that initOnclick and initDatas then use
        // without null checks.
        initView();
        initOnclick();
        initDatas();

    }

    private void initOnclick() {
        payBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initDatas() {
        LogUtils.e("Order Number: " + bean.getOrder_number());
        ordNumber.setText(bean.getOrder_number());
        ordName.setText(bean.getService_name());
        // Car details show only for order_type "1", joined with dashes, so plate P, brand B and
        // colour C read "P-B-C"; other types hide the row.
        if (bean.getOrder_type().equals("1")) {
            carInfor.setText(bean.getCar_number() + "-" + bean.getBrand() + "-" + bean.getCar_color());
        } else {
            carInfor.setVisibility(View.GONE);
        }
        // append adds after any text the view already holds, so that text stays in front of the
        // remark or the no-remark note.
        if (!TextUtils.isEmpty(bean.getRemark())) {
            custom_remark.append(bean.getRemark());
        }else{
            LogUtils.e(bean.getRemark());
            custom_remark.append("无备注信息");
        }
        place.setText(bean.getAddress());
        time.setText(bean.getBespeak_time());
        customPhone.setText(bean.getPhone());
        customPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(bean.getPhone());
            }
        });
        allPrice.setText("￥" + bean.getPrice());
        // The discount is price minus real_price, to the cent: "100" and "80" give "￥20.00". Both
        // strings must parse as doubles, or parseDouble throws.
        reducePrice.setText("￥" + String.format("%.2f", Double.parseDouble(bean.getPrice()) - Double.parseDouble(bean.getReal_price())));

        LogUtils.e("initDatas: " + bean.getPay_way());
        // null shows the unpaid label, "wallet" the wallet label and "wx_pay" its own label; any
        // other non-null value shows the last label.
        if (bean.getPay_way() == null) {
            payWay.setText("未支付");
        } else if (bean.getPay_way().equals("wallet")) {
            payWay.setText("钱包");
        } else {
            payWay.setText(bean.getPay_way().equals("wx_pay") ? "微信" : "支付宝");
        }
        realPayPrice.setText("￥" + bean.getReal_price());
        yuyueTime.setText("下单时间：" + bean.getCreat_time());
        customName.setText(bean.getUsername());

        // 如果订单类型为3 并且 状态为12 则显示未支付待测量改价
        if(bean.getOrder_type().equals("3") && bean.getOrder_state().equals("12")){
            // This replaces the amount set a few lines above, so such an order shows the note
            // instead of a price.
            realPayPrice.setText("未支付待测量改价");
        }
        // 如果待接单
        if (bean.getOrder_state().equals("1") || bean.getOrder_type().equals("3") && bean.getOrder_state().equals("12")) {
            bt.setClickable(true);
            bt.setText("接受订单");

            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lt.setText("正在接单...");
                    lt.show();
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("order_number", bean.getOrder_number());
                    // The reply returns to handler as what 1, and a failure as 0.
                    MyHttpUtils.okHttpUtilsHead(ContentActivity.this, hashMap, handler, 1, 0, MyUrl.URL + MyUrl.accept);
                }
            });
        } else if (bean.getOrder_state().equals("10")) {  // 待服务
            // In state "10", type "3" hides the button and type "2" shows it disabled; the
            // listener is still attached, but a hidden or disabled view gets no clicks.
            if (bean.getOrder_type().equals("3")) {
                bt.setVisibility(View.GONE);
            }
            bt.setClickable(true);
            bt.setText("完成服务");
            if (bean.getOrder_type().equals("2")) {
                bt.setEnabled(false);
            }

            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lt.setText("正在确认完成...");
                    lt.show();
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("order_number", bean.getOrder_number());
                    // The reply returns as what 2.
                    MyHttpUtils.okHttpUtilsHead(ContentActivity.this, hashMap, handler, 2, 0, MyUrl.URL + MyUrl.finish);
                }
            });

        } else {//已完成
            // Every other state lands here, and no click listener is attached.
            bt.setText("已完成");
            bt.setClickable(false);
        }

    }

    /**
     * Asks before dialing; the negative button's empty listener only dismisses the dialog.
     */
    private void showDialog(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("拨打客户电话：" + phone).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Below Android 6.0, CALL_PHONE is granted at install and the call starts at once.
                // From 6.0 it is checked at run time, and if it is missing this tap only requests
                // it with code 1 and places no call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkCallPhonePermission = ContextCompat.checkSelfPermission(ContentActivity.this, Manifest.permission.CALL_PHONE);
                    if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ContentActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    startActivity(intent);
                }
            }
        }).show();
    }

    /**
     * what 1 and 2 are the accept and finish replies, 3 is the delayed close, and 0 is a failed
     * request of either kind.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String str = (String) msg.obj;
                    Log.e("接单", "结果:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        if (jsonObject.getString("code").equals("1")) {
                            lt.success();
                            // A background thread sleeps one second and then posts 3, which the
                            // handler runs on the main thread, so the success animation stays
                            // visible before finish closes the screen.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        handler.sendEmptyMessage(3);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            // A code other than "1", or a body that is not JSON, marks the toast
                            // as failed and keeps the screen open for another try.
                            lt.error();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lt.error();
                    }
                    break;
                case 2:
                    String str1 = (String) msg.obj;
                    Log.e("完成", "结果:" + str1);
                    try {
                        JSONObject jsonObject = new JSONObject(str1);

                        if (jsonObject.getString("code").equals("1")) {
                            lt.success();
                            // Same one-second delay as after accepting, before the screen closes.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        handler.sendEmptyMessage(3);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                           lt.error();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lt.error();
                    }
                    break;
                case 3:
                    // Closing returns to the screen that started this one; if that is
                    // WaitFragment, it reloads its list in onResume.
                    finish();
                    break;
                case 0:
                    // Both requests pass 0 as their failure code, so either failure shows this
                    // network toast.
                    Toast.makeText(ContentActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
                    lt.error();
                    break;
            }
        }
    };

    /**
     * Each id must exist in activity_content, since every field set here is used later without a
     * null check.
     */
    private void initView() {
        payBack = findViewById(R.id.pay_back);
        ordNumber = findViewById(R.id.ord_number);
        ordName = findViewById(R.id.ord_name);
        carInfor = findViewById(R.id.car_infor);
        time = findViewById(R.id.time);
        place = findViewById(R.id.place);
        customPhone = findViewById(R.id.custom_phone);
        allPrice = findViewById(R.id.all_price);
        reducePrice = findViewById(R.id.reduce_price);
        payWay = findViewById(R.id.pay_way);
        realPayPrice = findViewById(R.id.real_pay_price);
        yuyueTime = findViewById(R.id.yuyue_time);
        bt = findViewById(R.id.bt);
        customName = findViewById(R.id.custom_name);
        custom_remark = findViewById(R.id.custom_remark);

    }
}
