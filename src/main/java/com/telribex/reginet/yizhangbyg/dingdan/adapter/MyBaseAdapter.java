/*
 * Binds a list of orders to rows of dingdan_item, choosing each row's button labels, visibility
 * and click actions from the order's type and state strings. Taps are forwarded to a
 * ZhuandanOnClickListener given through setZhuandanOnClickListener. The click handlers call it
 * without a null check, so it must be set before a row's button can be tapped. Rows are recycled
 * through a ViewHolder stored in the view's tag, so getView resets shared widgets before applying
 * the per-state rules. For a type 3 order in state "10", a price dialog checks the entered number
 * before passing it on.
 */
package com.telribex.reginet.yizhangbyg.dingdan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.dingdan.entity.Dingdan;
import com.telribex.reginet.yizhangbyg.dingdan.myinterface.ZhuandanOnClickListener;
import com.telribex.reginet.yizhangbyg.utils.DialogUtil;
import com.telribex.reginet.yizhangbyg.utils.LogUtils;
import com.telribex.reginet.yizhangbyg.utils.ToastUtil;

import java.util.List;

public class MyBaseAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * The constructor keeps the caller's list itself, so getCount and getView read whatever it
     * holds at the time of each call.
     */
    private List<Dingdan.DataBean> datas;
    private Context context;
    /**
     * Null until the setter runs. Every button handler built in getView calls it directly.
     */
    private ZhuandanOnClickListener zhuandanOnClickListener;

    public void setZhuandanOnClickListener(ZhuandanOnClickListener zhuandanOnClickListener) {
        this.zhuandanOnClickListener = zhuandanOnClickListener;
    }

    public MyBaseAdapter(Context ctx, List<Dingdan.DataBean> datas) {
        this.context = ctx;
        this.datas = datas;
        this.layoutInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow positions and shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means a fresh inflate, and the holder is created once and kept in the
        // tag. A recycled view reuses its holder and still shows the previous order's content
        // until overwritten below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.dingdan_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the anonymous listeners capture this row's order. Binding again
        // replaces them, so a recycled row's buttons act on the new order.
        final Dingdan.DataBean dataBean = datas.get(position);

        //订单号
        LogUtils.e("ORDER NUMBER:" + "订单号：" + dataBean.getOrder_number());

        // With a null type the whole body is skipped, and the row keeps whatever text and
        // listeners it last had, or the layout's defaults when freshly inflated. For types "1",
        // "2" and "3", order_state must be non-null because equals is called on it.
        if (dataBean.getOrder_type() != null) {
            //订单类型：1洗车，2外卖，3改价
            if (dataBean.getOrder_type().equals("1")) {
                LogUtils.e("ORDER TYPE:" + "洗车" + dataBean.getOrder_type());
                //订单状态是个字串
                if (dataBean.getOrder_state().equals("1")) {
                    LogUtils.e("ORDER STATE:" + "转单+接单" + dataBean.getOrder_state());
                }
                if (dataBean.getOrder_state().equals("10")) {
                    LogUtils.e("ORDER STATE:" + "导航+完成服务" + dataBean.getOrder_state());
                }
                if (dataBean.getOrder_state().equals("2")) {
                    LogUtils.e("ORDER STATE:" + "已完成服务" + dataBean.getOrder_state());
                }
            } else if (dataBean.getOrder_type().equals("2")) {
                LogUtils.e("ORDER TYPE:" + "外卖" + dataBean.getOrder_type());
                if (dataBean.getOrder_state().equals("1")) {
                    LogUtils.e("ORDER STATE:" + "接单" + dataBean.getOrder_state());
                }
                if (dataBean.getOrder_state().equals("10")) {
                    LogUtils.e("ORDER STATE:" + "已送达" + dataBean.getOrder_state());
                }
                if (dataBean.getOrder_state().equals("2")) {
                    LogUtils.e("ORDER STATE:" + "已完成" + dataBean.getOrder_state());
                }
            } else if (dataBean.getOrder_type().equals("3")) {
                LogUtils.e("ORDER TYPE:" + "改价 " + dataBean.getOrder_type());
                if (dataBean.getOrder_state().equals("12")) {
                    LogUtils.e("ORDER STATE:" + "转单+接单" + dataBean.getOrder_state());
                }
                if (dataBean.getOrder_state().equals("10")) {
                    LogUtils.e("ORDER STATE:" + "改价" + dataBean.getOrder_state());
                }
                if (dataBean.getOrder_state().equals("1")) {
                    LogUtils.e("ORDER STATE:" + "完成服务" + dataBean.getOrder_state());
                }
                if (dataBean.getOrder_state().equals("2")) {
                    LogUtils.e("ORDER STATE:" + "已完成" + dataBean.getOrder_state());
                }
            }

            // A recycled row may come from a type 3 order in service, which hides the first two
            // buttons and shows the price button, or from a type 1 order in service, which names the
            // other button 导航, so every row starts from the layout's visibility and 转 单.
            viewHolder.itemOtherBt.setText("转 单");
            viewHolder.itemBt.setVisibility(View.VISIBLE);
            viewHolder.itemOtherBt.setVisibility(View.VISIBLE);
            viewHolder.item_change_price.setVisibility(View.GONE);

            // Button rules: type 1 and type 2 offer accept and transfer at state "1". Type 3
            // offers them at state "12". Types 1 and 3 use "10" for the in-service actions, and
            // type 2 shows "10" as delivered. "2" is completed for every type.
            if (dataBean.getOrder_type().equals("1")) {
                if (dataBean.getOrder_state().equals("1")) {
                    viewHolder.itemBt.setText("接 单");
                    viewHolder.itemBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accepting passes only the order number.
                            zhuandanOnClickListener.accecptOnClickListener(dataBean.getOrder_number());
                        }
                    });
                    viewHolder.itemOtherBt.setVisibility(View.VISIBLE);
                    viewHolder.itemOtherBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            LogUtils.e(dataBean.getWsid() + "" + dataBean.getWorkman_id() + "" + dataBean.getOrder_number() + "" + dataBean.getCar_number() + "-" + dataBean.getBrand() + "-" + dataBean.getCar_color() + "" + dataBean.getCategory());
                            // The car is passed as one string joined with dashes, for example
                            // number A123, brand X and colour red give "A123-X-red".
                            zhuandanOnClickListener.zhuandanOnClickListener(dataBean.getWsid(), dataBean.getWorkman_id(), dataBean.getOrder_number(), dataBean.getCar_number() + "-" + dataBean.getBrand() + "-" + dataBean.getCar_color(), dataBean.getCategory());
                        }
                    });
                }
                if (dataBean.getOrder_state().equals("10")) {
                    viewHolder.itemBt.setText("完成服务");
                    // Renaming the other button here is undone for later rows by the reset to 转 单
                    // above.
                    viewHolder.itemOtherBt.setText("导航");
                    viewHolder.itemBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            zhuandanOnClickListener.finishServiceOnClickListener(dataBean.getOrder_number());
                        }
                    });
                    viewHolder.itemOtherBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Navigation passes the order's own latitude and longitude.
                            zhuandanOnClickListener.daohangOnClickListener(dataBean.getLatitude(), dataBean.getLongitude());
                        }
                    });
                }
                if (dataBean.getOrder_state().equals("2")) {
                    viewHolder.itemBt.setText("已完成");
                    // Removing the listener makes a tap on a completed row do nothing, instead of
                    // repeating a recycled accept or finish action.
                    viewHolder.itemBt.setOnClickListener(null);
                    viewHolder.itemOtherBt.setVisibility(View.GONE);
                }
            } else if (dataBean.getOrder_type().equals("2")) {
                if (dataBean.getOrder_state().equals("1")) {
                    viewHolder.itemBt.setText("接 单");
                    viewHolder.itemBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            zhuandanOnClickListener.accecptOnClickListener(dataBean.getOrder_number());
                        }
                    });
                    viewHolder.itemOtherBt.setVisibility(View.VISIBLE);
                    viewHolder.itemOtherBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            zhuandanOnClickListener.zhuandanOnClickListener(dataBean.getWsid(), dataBean.getWorkman_id(), dataBean.getOrder_number(), dataBean.getCar_number() + "-" + dataBean.getBrand() + "-" + dataBean.getCar_color(), dataBean.getCategory());
                        }
                    });
                }
                if (dataBean.getOrder_state().equals("10")) {
                    // State "10" for a type 2 order is shown as delivered, with no action and with
                    // the second button removed.
                    viewHolder.itemBt.setText("已送达");
                    viewHolder.itemBt.setOnClickListener(null);
                    viewHolder.itemOtherBt.setVisibility(View.GONE);
                }
                if (dataBean.getOrder_state().equals("2")) {
                    viewHolder.itemBt.setText("已完成");
                    viewHolder.itemBt.setOnClickListener(null);
                    viewHolder.itemOtherBt.setVisibility(View.GONE);
                }
            } else if (dataBean.getOrder_type().equals("3")) {
                if (dataBean.getOrder_state().equals("12")) {
                    viewHolder.itemBt.setText("接 单");
                    viewHolder.itemBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            zhuandanOnClickListener.accecptOnClickListener(dataBean.getOrder_number());
                        }
                    });
                    viewHolder.itemOtherBt.setVisibility(View.VISIBLE);
                    viewHolder.itemOtherBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike types 1 and 2, the car number goes alone here, without brand
                            // and colour.
                            zhuandanOnClickListener.zhuandanOnClickListener(dataBean.getWsid(), dataBean.getWorkman_id(), dataBean.getOrder_number(), dataBean.getCar_number(), dataBean.getCategory());
                        }
                    });
                }
                if (dataBean.getOrder_state().equals("10")) {
                    // INVISIBLE keeps the main button's space in the layout, while GONE removes
                    // the other button's space. The price button takes over as the row's only
                    // action.
                    viewHolder.itemBt.setVisibility(View.INVISIBLE);
                    viewHolder.itemOtherBt.setVisibility(View.GONE);
                    viewHolder.item_change_price.setVisibility(View.VISIBLE);
                    viewHolder.item_change_price.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new input field and dialog are built on every tap, so no earlier
                            // entry carries over.
                            final EditText et = new EditText(context);
                            // The keyboard offers digits and a decimal point.
                            et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("请输入服务单位数量")
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage("1.请输入详细的订单价格(整数+小数)\n2.例如检测点费用是300，输入300就可以\n3.请勿输入单位，防止错误！")
                                    .setView(et)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String input = et.getText().toString();
                                            // Empty input does nothing, and the dialog simply
                                            // closes. For input "0" or "0.0", price is 0.0 and
                                            // only the toast shows. For "300", price is 300.0 and
                                            // it is sent with the order number.
                                            if (!input.isEmpty()) {
                                                double price = Double.parseDouble(input);
                                                if (price <= 0) {
                                                    ToastUtil.showShort(context, "请输入大于0的数字！");
                                                } else {
                                                    zhuandanOnClickListener.changePriceOnClickListener(dataBean.getOrder_number(), price);
                                                }
                                            }
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                    });
                }
                if (dataBean.getOrder_state().equals("2")) {
                    viewHolder.itemBt.setText("已完成");
                    viewHolder.itemBt.setOnClickListener(null);
                    viewHolder.itemOtherBt.setVisibility(View.GONE);
                }
            } else {
                LogUtils.e("不知道的订单类型！");
            }

            // The text fields below are overwritten on every bind, so recycled rows never show the
            // previous order's details.
            viewHolder.itemName.setText("客户名称:" + dataBean.getUsername());
            viewHolder.itemTittle.setText(dataBean.getService_name());
            viewHolder.itemTime.setText("时间: " + dataBean.getBespeak_time());
            viewHolder.itemPlace.setText("地址: " + dataBean.getAddress());
            viewHolder.itemPhone.setText("联系方式: " + dataBean.getPhone());
            // The phone handler is replaced each bind, so it always dials the current order's
            // number.
            viewHolder.itemPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.showCallDialog(context, dataBean.getPhone());
                }
            });
            // Only type "1" rows show the car line, in the same "number-brand-color" form passed
            // on transfer. Other types hide it, which clears it on recycled rows.
            if (dataBean.getOrder_type().equals("1")) {
                viewHolder.itemCarNum.setVisibility(View.VISIBLE);
                viewHolder.itemCarNum.setText(dataBean.getCar_number() + "-" + dataBean.getBrand() + "-" + dataBean.getCar_color());
            } else {
                viewHolder.itemCarNum.setVisibility(View.GONE);
            }

        }
        // Returned even when the type was null, in which case the row is left as it was.
        return convertView;
    }

    /**
     * Holds the row's widget lookups so findViewById runs once per inflated view, not on every
     * bind.
     */
    class ViewHolder {
        private TextView itemTittle, itemName, itemTime, itemPlace, itemPhone, itemCarNum;
        private TextView itemBt;
        private TextView itemOtherBt;
        private TextView item_change_price;

        public ViewHolder(View view) {
            itemTittle = view.findViewById(R.id.item_tittle);
            itemName = view.findViewById(R.id.item_name);
            itemTime = view.findViewById(R.id.item_time);
            itemPlace = view.findViewById(R.id.item_place);
            itemPhone = view.findViewById(R.id.item_phone);
            itemCarNum = view.findViewById(R.id.item_carNum);
            itemBt = view.findViewById(R.id.item_bt);
            itemOtherBt = view.findViewById(R.id.item_other_bt);
            item_change_price = view.findViewById(R.id.item_change_price);
        }
    }
}
