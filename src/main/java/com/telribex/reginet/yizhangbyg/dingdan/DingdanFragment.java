/*
 * Hosts three order-list pages (GetFragment, WaitFragment, FinishFragment) in a ViewPager with
 * linked tabs, and starts a location lookup each time its view is created. onCreateView builds the
 * page list, wires the pager and tabs, then calls loadPermission. loadPermission either requests
 * missing runtime permissions, leaving onRequestPermissionsResult to start location, or builds the
 * LocationClient and calls getLocation directly. The listener logs the first non-null fix and
 * stops the client. onDestroyView stops the client when the view goes away.
 */
package com.telribex.reginet.yizhangbyg.dingdan;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.dingdan.adapter.MyPagerAdapter;
import com.telribex.reginet.yizhangbyg.dingdan.fragment.FinishFragment;
import com.telribex.reginet.yizhangbyg.dingdan.fragment.GetFragment;
import com.telribex.reginet.yizhangbyg.dingdan.fragment.WaitFragment;
import com.telribex.reginet.yizhangbyg.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DingdanFragment extends Fragment {

    /**
     * Pager pages in tab order. The same list instance is reused across view re-creations, so
     * initFragment guards against adding pages twice.
     */
    private List<Fragment> list = new ArrayList<>();
    private GetFragment getFragment;
    private WaitFragment waitFragment;
    private FinishFragment finishFragment;

    private TabLayout dingdanFragmentTablayout;
    private ViewPager dingdanViewPager;

    /**
     * Tab labels handed to the pager adapter alongside the page list.
     */
    private String[] tittles = new String[]{"指派订单", "等待服务", "已完成", "已完成", "已完成", "已完成", "已完成"};
    /**
     * Created anew by loadPermission or onRequestPermissionsResult before getLocation uses it. It
     * stays null until one of them runs.
     */
    private LocationClient mLocationClient;
    private BDLocationListener mBDLocationListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dingdan, container, false);
        initFragment();
        initView(view);
        //开启定位
        loadPermission();
        return view;
    }

    /**
     * The fragment object can outlive its view, so onCreateView may run again. Each page is
     * created only once and appended only if absent, which keeps the list at exactly three entries
     * in the order get, wait, finish, giving pages 0, 1 and 2.
     */
    private void initFragment() {
        if (getFragment == null) {
            getFragment = new GetFragment();
        }
        if (waitFragment == null) {
            waitFragment = new WaitFragment();
        }
        if (finishFragment == null) {
            finishFragment = new FinishFragment();
        }
        if (!list.contains(getFragment)) {
            list.add(getFragment);
        }
        if (!list.contains(waitFragment)) {
            list.add(waitFragment);
        }
        if (!list.contains(finishFragment)) {
            list.add(finishFragment);
        }
    }

    private void initView(View view) {
        dingdanFragmentTablayout = view.findViewById(R.id.dingdan_fragment_tablayout);
        dingdanViewPager = view.findViewById(R.id.dingdan_fragment);
        // Child fragment manager because the pages are nested inside this fragment.
        MyPagerAdapter mAdapter = new MyPagerAdapter(getChildFragmentManager(), list, tittles);
        dingdanViewPager.setAdapter(mAdapter);
        dingdanFragmentTablayout.setupWithViewPager(dingdanViewPager);
        dingdanFragmentTablayout.setTabsFromPagerAdapter(mAdapter);
    }

    //判断权限，开启定位
    private void loadPermission() {
        // From API 23 (M) on, dangerous permissions are granted at run time. Below it they are
        // granted at install, so the else branch starts location straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.CALL_PHONE);
            }
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            //不存在就申请权限
            if (!permissionList.isEmpty()) {
                // Request code 1 is the value onRequestPermissionsResult matches. Only the
                // permissions still missing are asked for.
                requestPermissions(permissionList.toArray(new String[permissionList.size()]), 1);
            } else {
                mLocationClient = new LocationClient(getActivity());
                mBDLocationListener = new MyBDLocationListener();
                mLocationClient.registerLocationListener(mBDLocationListener);
                //开始定位，获得地址
                getLocation();
            }
        } else {
            mLocationClient = new LocationClient(getActivity());
            mBDLocationListener = new MyBDLocationListener();
            mLocationClient.registerLocationListener(mBDLocationListener);
            //不需要权限时，直接开始定位，获得地址
            getLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Location starts once the user grants it to the request made in loadPermission.
        if (requestCode == 1 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Only fine location is checked here, so location starts even if call or storage
            // permission was refused.
            mLocationClient = new LocationClient(getActivity());
            mBDLocationListener = new MyBDLocationListener();
            mLocationClient.registerLocationListener(mBDLocationListener);
            getLocation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView starts location again.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    //开始定位，获得地址
    public void getLocation() {
        // Requires mLocationClient to be non-null; every caller in this class assigns it just
        // before calling.
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);  //设置为高精度
        locationClientOption.setCoorType("gcj02");  //设置坐标系
        // 5 * 1000 = 5000 ms between requests, but the listener stops the client after the first
        // non-null result, so in practice one fix is logged per start.
        locationClientOption.setScanSpan(5 * 1000);  //设置发起定位请求的间隔
        locationClientOption.setIsNeedAddress(true);  //需要文字地址
        locationClientOption.setNeedDeviceDirect(true);  //返回的定位结果包含手机机头的方向
        mLocationClient.setLocOption(locationClientOption);
        mLocationClient.start();
    }

    //定位回调
    private class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                double latitude = bdLocation.getLatitude();  //纬度
                String city = bdLocation.getCity();  //城市
                double longitude = bdLocation.getLongitude();  //经度
                String address = bdLocation.getAddrStr();  //文字地址
                LogUtils.e("address:" + address + " latitude:" + latitude + " longitude:" + longitude + "---");
                // Stopping after the first non-null result ends the 5-second repeat set in
                // getLocation. A null result leaves the client running, so it tries again.
                if (mLocationClient.isStarted()) {
                    mLocationClient.stop();
                }
            }
        }
    }
}
