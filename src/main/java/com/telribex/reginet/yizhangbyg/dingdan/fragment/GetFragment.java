/*
 * Lists the orders waiting to be accepted (order_state 1) and lets the user accept an order or
 * hand it to another worker. Every request goes through MyHttpUtils with one shared handler, and
 * the what code on each request picks the branch that reads its reply: 1 for the list, 5 for
 * workers, 6 for a transfer and 7 for an accept. A transfer runs in a fixed order: the adapter
 * callback builds the dialog views and requests workers, case 5 fills the picker and shows the
 * dialog, the confirm button sends the chosen worker id, and case 6 closes the dialog. The list
 * reloads on resume, on pull-to-refresh, on becoming visible once the view exists, and after
 * accept or transfer replies.
 */
package com.telribex.reginet.yizhangbyg.dingdan.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telribex.reginet.yizhangbyg.MyHttpUtils;
import com.telribex.reginet.yizhangbyg.MyUrl;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.dingdan.adapter.MyBaseAdapter;
import com.telribex.reginet.yizhangbyg.dingdan.entity.Dingdan;
import com.telribex.reginet.yizhangbyg.dingdan.entity.Gongren;
import com.telribex.reginet.yizhangbyg.dingdan.myinterface.ZhuandanOnClickListener;
import com.telribex.reginet.yizhangbyg.dingdan.ui.ContentActivity;
import com.telribex.reginet.yizhangbyg.utils.AMapUtil;
import com.telribex.reginet.yizhangbyg.utils.LogUtils;
import com.telribex.reginet.yizhangbyg.utils.ToastUtil;
import com.telribex.reginet.yizhangbyg.view.PickerScrollView;
import com.telribex.reginet.yizhangbyg.view.Pickers;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.steamcrafted.loadtoast.LoadToast;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFragment extends Fragment {
    private RefreshLayout refreshLayout;
    private ListView getListView;
    private View head, foot;
    private List<Dingdan.DataBean> beanlist = new ArrayList<>();
    private MyBaseAdapter baseAdapter;
    private LoadToast lt;
    /**
     * Set once the view is built. setUserVisibleHint can arrive before onCreateView, and tag stops
     * loading until the adapter and refresh layout used by the reply exist.
     */
    private boolean tag = false;
    /**
     * These are created per transfer click and read later by case 5, which shows the dialog, and
     * by case 6, which dismisses it. Case 6 relies on case 5 having assigned alertDialog.
     */
    private AlertDialog.Builder customizeDialog;
    private AlertDialog alertDialog;
    private PickerScrollView pickerScrollView;
    /**
     * Holds the picker entries for the worker dialog and is rebuilt from each worker reply. It is
     * separate from beanlist, which backs the order list.
     */
    private List<Pickers> list = new ArrayList<>();
    private TextView aCarNum;
    private TextView pickerYes;
    /**
     * The worker id sent with a transfer. It is set only in onSelect, so before any selection it
     * holds 0 or the id picked in an earlier dialog.
     */
    private int rwid;
    private String[] id;
    private String[] name;
    private RelativeLayout loadingLayout;
    private View dialogView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get, container, false);
        lt = new LoadToast(getActivity());
        // Offsets the toast by 100. It is shown when an accept or transfer is sent, and cases 6
        // and 7 end it with success or error.
        lt.setTranslationY(100);
        lt.setTextColor(ContextCompat.getColor(getActivity(), R.color.AppPrimary)).setBackgroundColor(Color.WHITE)
                .setProgressColor(ContextCompat.getColor(getActivity(), R.color.AppPrimary));
        initView(view);
        tag = true;
        return view;
    }

    private void initView(View view) {
        loadingLayout = view.findViewById(R.id.relativeasdf);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is used. A refresh calls loadDatas, and case 0 or case 1 finishes
        // the indicator.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadDatas();
            }
        });
        getListView = view.findViewById(R.id.get_listView);
        baseAdapter = new MyBaseAdapter(getActivity(), beanlist);
        baseAdapter.setZhuandanOnClickListener(new ZhuandanOnClickListener() {
            @Override
            public void zhuandanOnClickListener(String wsid, String workman_id, String order_number, String car_number, String category) {
                LogUtils.e("wsid" + wsid + "  workmanID" + workman_id +
                        "  order_number" + order_number + "  car_number" + car_number + "  category" + category);
                // The loading layout stays visible until the worker reply arrives, and case 5
                // hides it whatever the reply code.
                loadingLayout.setVisibility(View.VISIBLE);
                customizeDialog = new AlertDialog.Builder(getActivity());
                 // A fresh dialog view is made on each click, so the car number and listeners from
                 // an earlier order do not carry over. The dialog itself is shown only in case 5.
                 dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.a, null);
                pickerScrollView = dialogView.findViewById(R.id.pickerscrlllview);
                pickerScrollView.setSelected(0);
                pickerScrollView.setOnSelectListener(new PickerScrollView.onSelectListener() {
                    @Override
                    public void onSelect(Pickers pickers) {
                        LogUtils.e(pickers.getShowId());
                        // Integer.parseInt throws NumberFormatException if the show id is not
                        // numeric.
                        rwid = Integer.parseInt(pickers.getShowId());
                    }
                });

                pickerYes = dialogView.findViewById(R.id.picker_yes);
                aCarNum = dialogView.findViewById(R.id.a_car_num);
                aCarNum.setText(car_number);
                pickerYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lt.setText("正在转单...");
                        lt.show();
                        Map<String, Object> map = new HashMap<>();
                        // The order number comes from the clicked row, captured by this listener.
                        // wid is whatever rwid holds at the moment of the tap.
                        map.put("order_number", order_number);
                        map.put("wid", rwid);
                        MyHttpUtils.okHttpUtilsHead(getActivity(), map, handler, 6, 0, MyUrl.URL + MyUrl.order_to_other);
                    }
                });
                // Requested last, after every view that case 5 needs exists, so the reply can show
                // the dialog.
                initData(wsid,category);
            }

            @Override
            public void accecptOnClickListener(String orderNumber) {
                LogUtils.e("接单Click");
                lt.setText("正在接单...");
                lt.show();
                Map<String, Object> map = new HashMap<>();
                map.put("order_number", orderNumber);
                // Accepting needs no dialog. Code 7 routes the reply to case 7, which ends the
                // toast and reloads the list.
                MyHttpUtils.okHttpUtilsHead(getActivity(), map, handler, 7, 0, MyUrl.URL + MyUrl.accept);
            }

            @Override
            public void daohangOnClickListener(String lat, String lon) {
                // Hands the row's lat and lon to AMapUtil for navigation; the other arguments are
                // fixed.
                AMapUtil.goToNaviActivity(getActivity(), "yizhangb", "", lat, lon,"1","5");
            }

            @Override
            public void changePriceOnClickListener(String orderNumber, double price) {
                // Price changes are refused here with a prompt to accept the order first.
                ToastUtil.showShort(getActivity(),"请接单后修改价格！");
            }

            @Override
            public void finishServiceOnClickListener(String orderNumber) {

            }
        });
        getListView.setAdapter(baseAdapter);
        foot = new View(getActivity());
        getListView.addFooterView(foot);
        head = new View(getActivity());
        getListView.addHeaderView(head);
        getListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ContentActivity.class);
                // The empty header added above takes position 0, so position 1 maps to beanlist
                // index 0.
                intent.putExtra("bean", beanlist.get(position - 1));
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && tag) {
            loadDatas();
        }
    }
    /*
   获取员工列表
 */
    private void initData(String wsid,String category) {
        LogUtils.e(wsid+category);
        Map<String, Object> map = new HashMap<>();
        map.put("wsid", wsid);
        map.put("category", category);
        // Requests the workers for the order's wsid and category. Code 5 sends the reply to the
        // branch that fills the picker.
        MyHttpUtils.okHttpUtilsHead(getActivity(), map, handler, 5, 0, MyUrl.URL + MyUrl.get_workman);
    }

    @Override
    public void onResume() {
        loadDatas();
        super.onResume();
    }

    private void loadDatas() {
        Map<String, Object> map = new HashMap<>();
        // Uses the same list endpoint as the completed orders, filtered by order_state 1, and code
        // 1 routes the reply.
        map.put("order_state", 1);//接单列表
        MyHttpUtils.okHttpUtilsHead(getActivity(), map, handler, 1, 0, MyUrl.URL + MyUrl.GetList);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A message with what 0 shows a network prompt and ends a refresh.
                    ToastUtil.showShort(getActivity(), "请检查网络！");
                    refreshLayout.finishRefresh(100);
                    break;
                case 1://接收订单列表数据
                    String json = (String) msg.obj;
                    LogUtils.e("__接受订单__  " + json);
                    // The refresh indicator is finished on every reply, whatever its code.
                    refreshLayout.finishRefresh(100);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String success = jsonObject.getString("code");
                        // Only code 1 replaces beanlist. Other codes or malformed JSON keep the
                        // rows already shown.
                        if (success.equals("1")) {
                            Gson gson = new Gson();
                            Dingdan dingdan = gson.fromJson(json, Dingdan.class);
                            beanlist.clear();
                            beanlist.addAll(dingdan.getData());
                            baseAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4://修改订单信息
                    String json4 = (String) msg.obj;
                    Log.e("Change ", "结果：" + json4);
                    try {
                        JSONObject jsonObject = new JSONObject(json4);
                        String success = jsonObject.getString("code");
                        if (success.equals("1")) {
                            ToastUtil.showShort(getActivity(), "修改成功");
                        } else {
                            // getString throws JSONException if message is absent, and the catch
                            // below logs it.
                            String errorMessage = jsonObject.getString("message");
                            ToastUtil.showShort(getActivity(), errorMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5://获取工人
                    // Hidden first, so the loading layout ends on any reply, including failures
                    // and parse errors.
                    loadingLayout.setVisibility(View.GONE);
                    String json5 = (String) msg.obj;
                    Log.e("获取工人", "结果：" + json5);
                    try {
                        JSONObject jsonObject = new JSONObject(json5);
                        String success = jsonObject.getString("code");
                        if (success.equals("1")) {
                            Gson gson = new Gson();
                            Gongren gongren = gson.fromJson(json5, Gongren.class);
                            list.clear();
                            // Each worker becomes a picker entry made of its name and its wid
                            // turned into a string.
                            for (int i = 0; i < gongren.getData().size(); i++) {
                                list.add(new Pickers(gongren.getData().get(i).getName(), gongren.getData().get(i).getWid() + ""));
                            }
                            // An empty worker list shows a prompt and no dialog, so the transfer
                            // cannot be confirmed.
                            if (list.size() <= 0) {
                                ToastUtil.showShort(getActivity(), "站点没有其他的小伙伴了！");
                            } else {
                                pickerScrollView.setData(list);
                                pickerScrollView.setSelected(0);
                                customizeDialog.setView(dialogView);
                                alertDialog = customizeDialog.show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6://转单
                    // Dismissed before parsing, so the dialog closes whatever the reply says.
                    alertDialog.dismiss();
                    String json6 = (String) msg.obj;
                    Log.e("转单", "结果：" + json6);
                    try {
                        JSONObject jsonObject = new JSONObject(json6);
                        String success = jsonObject.getString("code");
                        // On code 1 the picker entries are cleared, the order list is requested
                        // again and the toast shows success. Any other code shows an error.
                        if (success.equals("1")) {
                            list.clear();
                            baseAdapter.notifyDataSetChanged();
                            loadDatas();
                            lt.success();

                        } else {
                            lt.error();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7://接单
                    String json7 = (String) msg.obj;
                    Log.e("接单", "结果：" + json7);
                    try {
                        JSONObject jsonObject = new JSONObject(json7);
                        String success = jsonObject.getString("code");
                        if (success.equals("1")) {
                            lt.success();
                            list.clear();
                            baseAdapter.notifyDataSetChanged();
                            loadDatas();
                        } else {
                            lt.error();
                        }
                        // Reached for every parsed reply, so the list reloads after a failed
                        // accept too.
                        loadDatas();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
