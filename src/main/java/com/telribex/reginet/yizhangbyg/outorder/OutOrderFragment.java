/*
 * Lists the orders of type 2 and lets the worker accept or transfer them. Every request goes
 * through one handler, under a code per step: 1 list, 5 workers, 6 transfer, 7 accept, 0 any
 * network failure. A transfer is a two-step chain: the reply to the workers request (5) fills the
 * picker and shows the dialog, and the confirm button then sends the transfer (6). Every
 * successful transfer reloads the list, and every accept reply does so too.
 */
package com.telribex.reginet.yizhangbyg.outorder;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.telribex.reginet.yizhangbyg.utils.ToastUtil;
import com.telribex.reginet.yizhangbyg.view.PickerScrollView;
import com.telribex.reginet.yizhangbyg.view.Pickers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.steamcrafted.loadtoast.LoadToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外卖订单（order_type 2）
 */
public class OutOrderFragment extends Fragment {

    private ListView outListView;
    private MyBaseAdapter baseAdapter;
    /**
     * The adapter holds this same instance, so it is changed in place and never replaced.
     */
    private List<Dingdan.DataBean> list = new ArrayList<>();
    /**
     * Empty header and footer views. The header shifts list positions by one, which the item click
     * handler undoes.
     */
    private View foot, head;
    private LoadToast lt;
    /**
     * dialogView, pickerScrollView and alertDialog are rebuilt on each transfer tap. Handler cases
     * 5 and 6 then read the most recent ones.
     */
    private View dialogView;
    private PickerScrollView pickerScrollView;
    private AlertDialog alertDialog;
    /**
     * The wid of the worker picked for a transfer, set by the picker's select callback.
     */
    private int rwid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 和已完成页一样只有一个列表
        View view = inflater.inflate(R.layout.fragment_finish, container, false);
        // One loading toast is reused for the accept and transfer progress and results.
        lt = new LoadToast(getActivity());
        lt.setTranslationY(100);
        lt.setTextColor(ContextCompat.getColor(getActivity(), R.color.AppPrimary)).setBackgroundColor(Color.WHITE)
                .setProgressColor(ContextCompat.getColor(getActivity(), R.color.AppPrimary));
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so returning from an order's detail screen shows fresh states.
        loadDatas();
        super.onResume();
    }

    private void initView(View view) {
        outListView = view.findViewById(R.id.finish_listView);
        baseAdapter = new MyBaseAdapter(getActivity(), list);
        baseAdapter.setZhuandanOnClickListener(new ZhuandanOnClickListener() {
            @Override
            public void zhuandanOnClickListener(String wsid, String workman_id, final String order_number, String car_number, String category) {
                // 和指派订单一样：取同站点的工人（case 5）后弹出选择框，确定后转单（case 6）
                dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.a, null);
                pickerScrollView = dialogView.findViewById(R.id.pickerscrlllview);
                pickerScrollView.setOnSelectListener(new PickerScrollView.onSelectListener() {
                    @Override
                    public void onSelect(Pickers pickers) {
                        // Every wid is parsed here. A wid that is not a whole number throws
                        // NumberFormatException.
                        rwid = Integer.parseInt(pickers.getShowId());
                    }
                });
                ((TextView) dialogView.findViewById(R.id.a_car_num)).setText(car_number);
                dialogView.findViewById(R.id.picker_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        lt.setText("正在转单...");
                        lt.show();
                        Map<String, Object> map = new HashMap<>();
                        map.put("order_number", order_number);
                        // rwid is whatever the picker last selected. setSelected(0) in case 5 has
                        // already set it to the first worker.
                        map.put("wid", rwid);
                        MyHttpUtils.okHttpUtilsHead(getActivity(), map, handler, 6, 0, MyUrl.URL + MyUrl.order_to_other);
                    }
                });
                Map<String, Object> map = new HashMap<>();
                map.put("wsid", wsid);
                map.put("category", category);
                // The dialog is not shown here. Case 5 shows it only after the workers arrive, and
                // only if there is at least one.
                MyHttpUtils.okHttpUtilsHead(getActivity(), map, handler, 5, 0, MyUrl.URL + MyUrl.get_workman);
            }

            @Override
            public void accecptOnClickListener(String orderNumber) {
                lt.setText("正在接单...");
                lt.show();
                Map<String, Object> map = new HashMap<>();
                map.put("order_number", orderNumber);
                // The reply comes back as code 7, or as 0 if the network fails.
                MyHttpUtils.okHttpUtilsHead(getActivity(), map, handler, 7, 0, MyUrl.URL + MyUrl.accept);
            }

            @Override
            public void daohangOnClickListener(String lat, String lon) {

            }

            @Override
            public void changePriceOnClickListener(String orderNumber, double price) {

            }

            @Override
            public void finishServiceOnClickListener(String orderNumber) {

            }
        });
        outListView.setAdapter(baseAdapter);
        foot = new View(getActivity());
        outListView.addFooterView(foot);
        head = new View(getActivity());
        outListView.addHeaderView(head);
        outListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ContentActivity.class);
                // The header takes position 0, so tapping position 1 opens list.get(0).
                intent.putExtra("bean", list.get(position - 1));
                getActivity().startActivity(intent);
            }
        });
    }

    private void loadDatas() {
        Map<String, Object> map = new HashMap<>();
        // Asks the order list endpoint only for orders of type 2.
        map.put("order_type", 2);
        MyHttpUtils.okHttpUtilsHead(getActivity(), map, handler, 1, 0, MyUrl.URL + MyUrl.GetList);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtil.showShort(getActivity(), "请检查网络！");
                    break;
                case 1://外卖订单列表
                    try {
                        String json = (String) msg.obj;
                        if (new JSONObject(json).getString("code").equals("1")) {
                            // Clearing first makes the reload replace the rows instead of
                            // appending duplicates.
                            list.clear();
                            list.addAll(new Gson().fromJson(json, Dingdan.class).getData());
                            baseAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5://获取工人
                    try {
                        String json = (String) msg.obj;
                        if (new JSONObject(json).getString("code").equals("1")) {
                            List<Pickers> pickers = new ArrayList<>();
                            for (Gongren.DataBean gongren : new Gson().fromJson(json, Gongren.class).getData()) {
                                pickers.add(new Pickers(gongren.getName(), gongren.getWid()));
                            }
                            // With no workers, only a toast is shown and no dialog opens, so no
                            // transfer can be sent.
                            if (pickers.isEmpty()) {
                                ToastUtil.showShort(getActivity(), "站点没有其他的小伙伴了！");
                            } else {
                                pickerScrollView.setData(pickers);
                                // setSelected(0) calls onSelect, so rwid holds the first worker's
                                // id even if the worker never scrolls.
                                pickerScrollView.setSelected(0);
                                alertDialog = new AlertDialog.Builder(getActivity()).setView(dialogView).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 6://转单
                    // The dialog closes before the reply is parsed, so it closes whether the
                    // transfer succeeded or not.
                    alertDialog.dismiss();
                    try {
                        if (new JSONObject((String) msg.obj).getString("code").equals("1")) {
                            lt.success();
                            loadDatas();
                        } else {
                            lt.error();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 7://接单
                    try {
                        if (new JSONObject((String) msg.obj).getString("code").equals("1")) {
                            lt.success();
                        } else {
                            lt.error();
                        }
                        // Unlike a transfer, an accept reloads the list after a failure too, so
                        // the rows show the server's current states.
                        loadDatas();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
