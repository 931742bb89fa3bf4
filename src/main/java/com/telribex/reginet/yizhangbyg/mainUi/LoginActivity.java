/*
 * Signs a user in with phone and password, then moves on to MainActivity. onCreate skips the form
 * when a token is already stored. Otherwise a click checks both fields and posts them, and the
 * reply comes back on handler. A successful reply keeps the token in a field, waits about one
 * second on a worker thread, then sends message 4 back to the same handler. That step saves the
 * token, registers the device for push and opens MainActivity. The tag flag, cleared in onDestroy,
 * stops that last step for a destroyed screen.
 */
package com.telribex.reginet.yizhangbyg.mainUi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telribex.reginet.yizhangbyg.BaseActivity;
import com.telribex.reginet.yizhangbyg.MyApp;
import com.telribex.reginet.yizhangbyg.MyHttpUtils;
import com.telribex.reginet.yizhangbyg.MyUrl;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.SaveOrDeletePrefrence;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.steamcrafted.loadtoast.LoadToast;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private EditText loginPhoneEt;
    private EditText loginCodeEt;
    private TextView loginBt;
    /**
     * Written from the login reply in case 3 and read in case 4 after the delay; it reaches
     * preferences only in case 4.
     */
    private String token;
    private LoadToast loadToast;
    /**
     * True while the activity is alive; onDestroy sets it false so a delayed message 4 is dropped.
     */
    private boolean tag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Any stored token value other than "defaul" sends the user straight to MainActivity and
        // finishes this screen.
        if (!SaveOrDeletePrefrence.look(getApplication(), "token").equals("defaul")){
            Intent intent=new Intent(LoginActivity.this,MainActivity.class);
            startActivity(intent);
            finish();
        }
        setContentView(R.layout.activity_login);
        // Configured once here and reused by every login attempt: shown on submit, then switched
        // to success or error by the handler.
        loadToast = new LoadToast(this);
        loadToast.setText("正在登录...");
        loadToast.setTranslationY(100);
        loadToast.setTextColor(ContextCompat.getColor(this, R.color.AppPrimary)).setBackgroundColor(Color.WHITE)
                .setProgressColor(ContextCompat.getColor(this, R.color.AppPrimary));


        initview();
        initonclick();

    }

    private void initonclick() {
        loginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields only need to be non-empty. The account field is checked first, so
                // with both empty only the account prompt appears.
                if (loginPhoneEt.getText().length()==0){
                    Toast.makeText(getApplicationContext(),"请输入账号！",Toast.LENGTH_SHORT).show();
                }else if (loginCodeEt.getText().length()==0){
                    Toast.makeText(getApplicationContext(),"请输入密码！",Toast.LENGTH_SHORT).show();
                }else{
                    loadToast.show();
                    final HashMap<String,String> map=new HashMap<>();
                    map.put("phone",loginPhoneEt.getText().toString());
                    map.put("password",loginCodeEt.getText().toString());
                    // The 3 and 0 passed here match the handler's login-reply case and its
                    // network-error case.
                    MyHttpUtils.okHttpUtils(map,handler,3,0,MyUrl.URL+MyUrl.Login);

                }

            }
        });
    }

    private void initview() {
        loginPhoneEt = findViewById(R.id.login_phone_et);
        loginCodeEt = findViewById(R.id.login_code_et);
        loginBt = findViewById(R.id.login_bt);
    }


    /**
     * Created during field initialization on the main thread, so its messages, including the one
     * posted from the delay thread, are handled on the main thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // On a network failure the spinner turns to its error state and the button can
                    // be pressed again.
                    Toast.makeText(getApplicationContext(),"请检查网络！",Toast.LENGTH_SHORT).show();
                    loadToast.error();
                    break;
                //登录结果返回
                case 3:
                    String json = (String) msg.obj;
                    try {
                        JSONObject jsonObject=new JSONObject(json);
                        // 响应中含有token，只记录结果码
                        Log.e("登录：","code："+jsonObject.optString("code"));
                        // Only the string "1" counts as success. A reply without "code", "data" or
                        // "data.token" throws JSONException, which shows the error state.
                        if (jsonObject.getString("code").equals("1")){
                            loadToast.success();
                            JSONObject data = jsonObject.getJSONObject("data");
                            token = data.getString("token");
                            // The worker thread only sleeps about 1000 ms and posts message 4, so
                            // the success state stays on screen before the token is saved and the
                            // screen changes.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(1000);
                                        handler.sendEmptyMessage(4);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                        }else{
                            loadToast.error();
                            // A code other than "1" shows the server's message text; a reply with
                            // no "message" key throws and lands in the catch below.
                            Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadToast.error();
                    }
                    break;

                //jg推送别名
                case 4:
                    // A login screen destroyed during the delay goes no further.
                    if (!tag) {
                        break;
                    }
                    // The token is persisted only now, after the delay, so a later onCreate skips
                    // this screen.
                    SaveOrDeletePrefrence.save(getApplicationContext(),"token",token);
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("deviceid",((MyApp)getApplication()).getId());
                    Log.e("___","_"+((MyApp)getApplication()).getId());
                    map.put("device","android");
                    // Registers the device id with the push alias endpoint. Its reply arrives as
                    // what 5, which this switch has no case for, so navigation goes ahead without
                    // waiting.
                    MyHttpUtils.okHttpUtilsHead(getApplicationContext(),map,handler,5,0,MyUrl.URL+MyUrl.JGid);
                    Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                    finish();

                    break;

            }
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        tag=false;
    }

    /*
    * 正则表达式判断
    * */
    public static boolean checkPhone(String phone) {
        //确定正则表达式中的模式  ^：表示开始，$：表示结束
        Pattern pattern = Pattern.compile("^(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
        // The pattern needs exactly 11 digits: a listed three-digit prefix and 8 more.
        // "13812345678" matches through 13[0-9], while "16812345678" fails because 16 is not a
        // listed prefix.
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

}
