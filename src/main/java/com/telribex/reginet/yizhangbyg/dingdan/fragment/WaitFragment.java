/*
 * Lists the orders returned by a request with order_state 10 in a pull-to-refresh ListView. From
 * each row the user can navigate, change the price or finish service. Every request goes through
 * MyHttpUtils.okHttpUtilsHead with the same handler, and the reply code picks the branch. A
 * successful finish or price change ends in loadDatas, so changes appear by reloading. The list
 * field is shared with the adapter and only changed in place. Loads run on each onResume and
 * whenever the fragment becomes visible after its view exists, and tapping a row opens
 * ContentActivity with that row's order.
 */
package com.telribex.reginet.yizhangbyg.dingdan.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telribex.reginet.yizhangbyg.MyHttpUtils;
import com.telribex.reginet.yizhangbyg.MyUrl;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.SaveOrDeletePrefrence;
import com.telribex.reginet.yizhangbyg.dingdan.adapter.MyBaseAdapter;
import com.telribex.reginet.yizhangbyg.dingdan.entity.Dingdan;
import com.telribex.reginet.yizhangbyg.dingdan.myinterface.ZhuandanOnClickListener;
import com.telribex.reginet.yizhangbyg.dingdan.ui.ContentActivity;
import com.telribex.reginet.yizhangbyg.mainUi.LoginActivity;
import com.telribex.reginet.yizhangbyg.utils.AMapUtil;
import com.telribex.reginet.yizhangbyg.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待服务
 */

public class WaitFragment extends Fragment {

    /**
     * Given to the adapter in initView and only changed with clear and addAll, never reassigned;
     * index k here is ListView position k + 1 because of the header.
     */
    private List<Dingdan.DataBean> list = new ArrayList<>();
    private ListView waitListView;
    private MyBaseAdapter baseAdapter;
    private RefreshLayout refreshLayout;
    private View head;
    private View foot;
    /**
     * Becomes true once onCreateView has built the views; setUserVisibleHint can run before that,
     * while refreshLayout and baseAdapter, which the handler touches, are still null.
     */
    private boolean tag = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait, container, false);
        initView(view);
        tag = true;
        return view;
    }

    @Override
    public void onResume() {
        Log.e("----", getClass().getSimpleName());
        // Reloads on every resume, including the return from ContentActivity after it accepts or
        // finishes an order and closes itself.
        loadDatas();
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Needs both the visible hint and tag; when the fragment is shown and resumed together,
        // this and onResume can each start a load, and the later reply simply replaces the list
        // again.
        if (isVisibleToUser && tag) {
            loadDatas();
        }
    }

    private void initView(View view) {

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used: the list request has no paging parameter, and each reply
        // replaces every row.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The handler stops the spinner on any list reply and on a failed request.
                loadDatas();
            }
        });

        waitListView = view.findViewById(R.id.wait_listView);
        baseAdapter = new MyBaseAdapter(getActivity(), list);
        baseAdapter.setZhuandanOnClickListener(new ZhuandanOnClickListener() {
            @Override
            public void zhuandanOnClickListener(String wsid, String workman_id, String order_number, String car_number, String category) {

            }

            @Override
            public void accecptOnClickListener(String orderNumber) {

            }

            @Override
            public void daohangOnClickListener(String lat, String lon) {
                // The coordinate strings from the row go straight to AMapUtil's navigation
                // launcher, with the other arguments fixed.
                AMapUtil.goToNaviActivity(getActivity(),"yizhangb",null,lat,lon,"1","0");
            }

            @Override
            public void changePriceOnClickListener(String orderNumber, double price) {
                // The reply comes back as what 4, which reloads the list on code "1" and otherwise
                // shows the server's message.
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("order_number", orderNumber);
                hashMap.put("price", price);
                MyHttpUtils.okHttpUtilsHead(getActivity(), hashMap, handler, 4, 0, MyUrl.URL + MyUrl.change_number);
            }

            @Override
            public void finishServiceOnClickListener(final String orderNumber) {
                // Nothing is sent until the user confirms; the cancel button has no listener and
                // just closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle("确定要完成服务吗？")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage("请和客户沟通并确认完成服务后点击确定完成")
                        .setPositiveButton("确定完成", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("order_number", orderNumber);
                                // orderNumber is final so this inner listener can read it; the
                                // reply arrives as what 2.
                                MyHttpUtils.okHttpUtilsHead(getActivity(), hashMap, handler, 2, 0, MyUrl.URL + MyUrl.finish);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();

            }
        });
        waitListView.setAdapter(baseAdapter);
        foot = new View(getActivity());
        waitListView.addFooterView(foot);
        // The blank header occupies position 0, so position 1 is list.get(0), position 2 is
        // list.get(1), and so on.
        head = new View(getActivity());
        waitListView.addHeaderView(head);

        waitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), ContentActivity.class);
                // i - 1 undoes the header offset. The "bean" key must match the one
                // ContentActivity reads, and DataBean must be Serializable to travel in it.
                intent.putExtra("bean", list.get(i - 1));
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * The what values match the codes passed to okHttpUtilsHead: 1 is the list, 2 is finishing
     * service, 4 is a price change, and 0 is a failed request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String str1 = (String) msg.obj;
                    Log.e("__待服务订单__", str1);
                    // The refresh indicator is finished on every reply, whatever its code.
                    refreshLayout.finishRefresh(100);
                    try {
                        JSONObject jsonObject = new JSONObject(str1);
                        // Only code "1" counts as success, and the whole list is replaced by the
                        // Gson-parsed data, so a reply with three items leaves exactly three rows.
                        if (jsonObject.getString("code").equals("1")) {
                            Gson gson = new Gson();
                            Dingdan dingdan = gson.fromJson(str1, Dingdan.class);
                            list.clear();
                            list.addAll(dingdan.getData());
                            baseAdapter.notifyDataSetChanged();
                        } else {
                            // Any other code is handled as an expired login: a toast, a logout
                            // request, removal of the saved token, then LoginActivity and
                            // finishing the host activity. The logout request gets a fresh
                            // Handler, so its reply never reaches this switch, where what 2 would
                            // read as a finished service.
                            Toast.makeText(getActivity(), "登录超时,请重新登陆！", Toast.LENGTH_SHORT).show();
                            //退出登录
                            MyHttpUtils.okHttpUtilsHead(getActivity(), new HashMap<String, Object>(), new Handler(), 2, 0, MyUrl.URL + MyUrl.exit);
                            //清空token
                            SaveOrDeletePrefrence.delete(getActivity(), "token");
                            //跳转到登录页面
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON or has no code is only logged; the spinner was
                        // already stopped above.
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    // All three requests use 0 for failure, so a failed list, finish or price
                    // request only stops the spinner here, and the current rows stay.
                    refreshLayout.finishRefresh(100);
                    break;
                case 2:
                    String str = (String) msg.obj;
                    Log.e("完成", "结果:" + str);
                    try {
                        JSONObject jsonObject = new JSONObject(str);

                        // Clearing before reloading drops the finished order from view at once,
                        // before the new list arrives; a code other than "1" changes nothing.
                        if (jsonObject.getString("code").equals("1")) {
                            AlertDialog.Builder normalDialog = new AlertDialog.Builder(getActivity());
                            normalDialog.setTitle("服务已完成");
                            normalDialog.setCancelable(false);
                            normalDialog.setMessage("服务已完成，快去接下一单吧~");
                            normalDialog.setCancelable(false);
                            normalDialog.setNegativeButton("确定", null);
                            normalDialog.show();
                            list.clear();
                            baseAdapter.notifyDataSetChanged();
                            loadDatas();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 4:
                    String str4 = (String) msg.obj;
                    Log.e("Change ", "结果：" + str4);
                    try {
                        JSONObject jsonObject = new JSONObject(str4);
                        if (jsonObject.getString("code").equals("1")) {
                            ToastUtil.showShort(getActivity(), "修改成功");
                            loadDatas();
                        } else {
                            // If the reply has no message field, getString throws and the catch
                            // below only logs, so no toast appears.
                            String message = jsonObject.getString("message");
                            ToastUtil.showShort(getActivity(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Asks for order_state 10, the same state ContentActivity treats as awaiting completion; the
     * reply returns as what 1.
     */
    private void loadDatas() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("order_state", 10);
        MyHttpUtils.okHttpUtilsHead(getActivity(), hashMap, handler, 1, 0, MyUrl.URL + MyUrl.GetList);
    }
}
