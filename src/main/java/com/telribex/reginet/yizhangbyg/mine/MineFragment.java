/*
 * Shows the signed-in worker's profile and drives location tracing through buttons. onCreateView
 * binds the views, shows the app version and builds the trace client and its listener. Each
 * onResume requests the worker info; handler then fills in name and avatar and copies the name
 * into entityName. The start-service button builds a Trace with that name and starts tracing and
 * gathering together. Other buttons start or stop gathering, stop everything, play a test sound,
 * open the station or wallet screens, or log out. Trace results come back only through the
 * listener callbacks, mostly logged; a gathering start with status 0 shows a sign-in dialog.
 */
package com.telribex.reginet.yizhangbyg.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.model.OnTraceListener;
import com.baidu.trace.model.PushMessage;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telribex.reginet.yizhangbyg.GlideCircleTransform;
import com.telribex.reginet.yizhangbyg.MyHttpUtils;
import com.telribex.reginet.yizhangbyg.MyUrl;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.SaveOrDeletePrefrence;
import com.telribex.reginet.yizhangbyg.mainUi.LoginActivity;
import com.telribex.reginet.yizhangbyg.mine.entity.User;
import com.telribex.reginet.yizhangbyg.utils.Config;
import com.telribex.reginet.yizhangbyg.utils.LogUtils;
import com.telribex.reginet.yizhangbyg.utils.PlayUtil;
import com.telribex.reginet.yizhangbyg.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends Fragment {
    @BindView(R.id.mine_icon)
    ImageView mineIcon;
    @BindView(R.id.mine_bg)
    ImageView mineBg;
    @BindView(R.id.mine_name)
    TextView mineName;
    @BindView(R.id.mine_station)
    TextView mineStation;
    @BindView(R.id.mine_wallet)
    TextView mineWallet;
    @BindView(R.id.mine_version)
    TextView mineVersion;
    /**
     * Set in onCreateView and used in onDestroyView to release the bindings.
     */
    Unbinder unbinder;
    @BindView(R.id.mine_start_service)
    TextView mineStartService;
    @BindView(R.id.mine_start_trace)
    TextView mineStartTrace;
    @BindView(R.id.mine_end_trace)
    TextView mineEndTrace;
    @BindView(R.id.mine_end_service)
    TextView mineEndService;
    @BindView(R.id.mine_exit)
    TextView mineExit;
    /**
     * Null until a profile reply with code "1" arrives. It then holds the displayed name and
     * becomes the trace entity name on the next start-service click.
     */
    private String entityName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initTrace();
        return view;
    }

    private void initViews() {
        mineVersion.setText("当前版本:" + getLocalVersionName(getActivity()));
    }

    /**
     * 获取版本号名称
     */
    public static String getLocalVersionName(Context ctx) {
        // Returned unchanged if the package lookup throws NameNotFoundException.
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }



    /*
    * 以下为百度鹰眼相关代码
    * */
    private LBSTraceClient mTraceClient;
    /**
     * Assigned only by the start-service click and reused by the end-service click to stop that
     * same trace.
     */
    private Trace mTrace;
    private OnTraceListener mTraceListener;
    /**
     * Passed as the third Trace argument and never changed, so every Trace is built with false.
     */
    boolean isNeedObjectStorage = false;

    private void initTrace() {

        // A new client and listener are built on each onCreateView, replacing what these fields
        // held before.
        mTraceClient = new LBSTraceClient(getActivity().getApplicationContext());
        int gatherInterval = 5;
        int packInterval = 10;
        // Gather interval first, pack interval second, in the order setInterval takes them.
        mTraceClient.setInterval(gatherInterval, packInterval);
        // This one listener instance is passed to every trace and gather call below, so all their
        // results arrive in these callbacks.
        mTraceListener = new OnTraceListener() {

            @Override
            public void onBindServiceCallback(int i, String s) {
                LogUtils.e(s);
            }

            @Override
            public void onStartTraceCallback(int status, String message) {
                LogUtils.e("开启服务回调……" + message + "\n状态" + status);
            }

            @Override
            public void onStopTraceCallback(int status, String message) {
                LogUtils.e("停止服务回调……" + message + "\n状态" + status);
                // Status 0 is treated as success here and in the gather-start callback below.
                if (status == 0) {
                    ToastUtil.showShort(getActivity(), "停止服务成功");
                } else {
                    ToastUtil.showShort(getActivity(), "开启服务失败" + message);
                }
            }

            @Override
            public void onStartGatherCallback(int status, String message) {
                LogUtils.e("开始采集回调……" + message + "\n状态" + status);

                // The sign-in dialog is shown only when gathering started; otherwise the message
                // from the callback is shown.
                if (status == 0) {
                    showDialog();
                } else {
                    ToastUtil.showShort(getActivity(), "开启采集失败" + message);
                }
            }

            @Override
            public void onStopGatherCallback(int status, String message) {
                LogUtils.e("停止采集回调……" + message + "\n状态" + status);
            }

            @Override
            public void onPushCallback(byte messageNo, PushMessage message) {
                LogUtils.e("推送回调……" + message + "\n状态" + messageNo);
            }

            @Override
            public void onInitBOSCallback(int i, String s) {
                LogUtils.e(s);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting here refreshes the profile each time the fragment resumes, not only when its
        // view is first created.
        loadDatas();
    }

    private void showDialog() {
        // Reached only from the gather-start callback with status 0.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("鹰眼数据采集提示");
        builder.setMessage("签到成功！");
        builder.setPositiveButton("确定", null);
        builder.show();
    }

    private void loadDatas() {
        HashMap<String, String> map = new HashMap<>();
        // Sends an empty map through okHttpUtilsHead, which also takes the context, to the
        // worker-info path; the 1 and 0 match the handler's reply and network-error cases.
        MyHttpUtils.okHttpUtilsHead(getActivity(), map, handler, 1, 0, MyUrl.URL + "loadWorkmanInfo");
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives after the view was destroyed has nothing left to show.
            if (getView() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    Toast.makeText(getActivity(), "请检查网络！", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // A reply whose "code" is "1" is parsed a second time with Gson into User,
                    // which supplies the name and image url; any other code leaves the views as
                    // they are.
                    String json = (String) msg.obj;
                    Log.e("个人信息", "结果：" + json);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getString("code").equals("1")) {
                            Gson gson = new Gson();
                            User user = gson.fromJson(json, User.class);

                            mineName.setText(user.getData().getName());

                            // Glide shows mine_icon while loading and when the image fails, and
                            // passes the loaded image through GlideCircleTransform.
                            Glide.with(getActivity())
                                    .load(user.getData().getImage_url())
                                    .transform(new GlideCircleTransform(getActivity()))
                                    .error(R.drawable.mine_icon)
                                    .placeholder(R.drawable.mine_icon)
                                    .into(mineIcon);
                            // Read back from the TextView, so entityName matches exactly the name
                            // just shown.
                            entityName = mineName.getText().toString();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife releases the bound views here, which is why handler checks getView() before
        // touching them.
        unbinder.unbind();
    }

    /**
     * Opens the named file from the app's assets and plays its byte range through a new
     * MediaPlayer on each call; an IOException, such as a missing asset, is logged and nothing
     * plays.
     */
    private void play(String path){
        this.filename =path;
        try {
            AssetManager assetManager = getActivity().getAssets();
            AssetFileDescriptor afd = assetManager.openFd(filename);
            mediaPlayer = new MediaPlayer();
            if(mediaPlayer.isPlaying()){
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            LogUtils.e("没有找到这个文件"+e.toString());
            e.printStackTrace();
        }
    }

    private MediaPlayer mediaPlayer;
    private String filename;

    @OnClick({R.id.mine_station, R.id.mine_wallet, R.id.mine_start_service, R.id.mine_start_trace, R.id.mine_end_trace, R.id.mine_end_service,
            R.id.mine_exit,R.id.mine_test})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mine_test:
                LogUtils.e("点击了测试按钮！");
                // Raises the music stream to its maximum volume, with the play-sound flag, before
                // toggling playback.
                AudioManager audiomanage = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
                // A player that is playing is paused; otherwise the asset file is played through
                // PlayUtil.
                if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                }else {
                    PlayUtil.play("push_by_chief_yyp.mp3");
                }
                break;
            case R.id.mine_station:
                Intent stationIntent = new Intent(getActivity(), StationActivity.class);
                getActivity().startActivity(stationIntent);
                break;
            case R.id.mine_wallet:
                Intent intent = new Intent(getActivity(), WalletActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_start_service:
                // The Trace pairs the configured service id with entityName. startTrace and
                // startGather are issued together, and each reports through mTraceListener.
                mTrace = new Trace(Config.trace_service_id, entityName, isNeedObjectStorage);
                LogUtils.e("" + mTrace.toString());
                LogUtils.e("" + mTraceListener.toString());
                mTraceClient.startTrace(mTrace, mTraceListener);
                mTraceClient.startGather(mTraceListener);
                break;
            case R.id.mine_start_trace:
                // Only gathering is started here; no new Trace is built.
                mTraceClient.startGather(mTraceListener);
                break;
            case R.id.mine_end_trace:
                mTraceClient.stopGather(mTraceListener);
                break;
            case R.id.mine_end_service:
                // Gathering is stopped before the trace itself, using the Trace from the last
                // start-service click.
                mTraceClient.stopGather(mTraceListener);
                mTraceClient.stopTrace(mTrace, mTraceListener);
                break;
            case R.id.mine_exit:
                new android.app.AlertDialog.Builder(getActivity()).setTitle("是否确认退出登录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The logout request gets a bare Handler, so its reply is not
                                // processed, and the token is deleted right away without waiting
                                // for it.
                                MyHttpUtils.okHttpUtilsHead(getActivity(), new HashMap<String, String>(), new Handler(), 1, 0, MyUrl.URL + MyUrl.exit);
                                SaveOrDeletePrefrence.delete(getActivity(), "token");
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                getActivity().startActivity(intent);
                                // Finishing the host activity leaves the newly started
                                // LoginActivity as the screen shown.
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }
}
