/*
 * Shows the completed orders. Each time the fragment resumes, or becomes visible after its view
 * exists, it requests the order list with order_state 2. The handler then replaces the list
 * backing the ListView with the parsed reply. Tapping a row opens ContentActivity with that row's
 * bean as the extra "bean".
 */
package com.telribex.reginet.yizhangbyg.dingdan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.telribex.reginet.yizhangbyg.MyHttpUtils;
import com.telribex.reginet.yizhangbyg.MyUrl;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.dingdan.adapter.MyBaseAdapter;
import com.telribex.reginet.yizhangbyg.dingdan.entity.Dingdan;
import com.telribex.reginet.yizhangbyg.dingdan.ui.ContentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FinishFragment extends Fragment {

    private ListView finishListView;
    private MyBaseAdapter baseAdapter;
    /**
     * The adapter shares this list, so the handler clears and refills this same instance rather
     * than replacing it.
     */
    private List<Dingdan.DataBean> list = new ArrayList<>();
    private View foot, head;
    /**
     * Set once the view is built. setUserVisibleHint can be called before onCreateView, and tag
     * stops it from loading before initView has made the adapter that the reply refreshes.
     */
    private boolean tag =false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finish, container, false);
        initView(view);
        tag = true;
        return view;
    }

    @Override
    public void onResume() {
        loadDatas();
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && tag){
            loadDatas();
        }
    }

    private void initView(View view) {
        finishListView = view.findViewById(R.id.finish_listView);
        baseAdapter = new MyBaseAdapter(getActivity(), list);
        finishListView.setAdapter(baseAdapter);


        // These are empty header and footer views. The header shifts every row's position by one,
        // which onItemClick undoes.
        foot = new View(getActivity());
        finishListView.addFooterView(foot);
        head = new View(getActivity());
        finishListView.addHeaderView(head);

        finishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ContentActivity.class);
                // Position 0 is the header, so position 1 maps to list index 0.
                intent.putExtra("bean", list.get(position - 1));
                getActivity().startActivity(intent);
            }
        });
    }
    /*
        获取订单列表数据
     */
    private void loadDatas() {
        Map<String, Object> map = new HashMap<>();
        map.put("order_state", 2);
        // The handler and what code 1 go with the request, and the handler's case 1 reads msg.obj
        // as the JSON reply.
        MyHttpUtils.okHttpUtilsHead(getActivity(), map, handler, 1, 0, MyUrl.URL + MyUrl.GetList);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://接收订单列表数据
                    String json = (String) msg.obj;
                    Log.e("__已完成订单__", json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        Log.e("burt", json);
                        String success = jsonObject.getString("code");
                        // Only code "1" replaces the list. Any other code, or a JSONException from
                        // malformed JSON or a missing code field, leaves the rows already shown.
                        if (success.equals("1")) {
                            Gson gson = new Gson();
                            Dingdan dingdan = gson.fromJson(json, Dingdan.class);
                            list.clear();
                            list.addAll(dingdan.getData());
                            baseAdapter.notifyDataSetChanged();


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
