/*
 * Checks the login screen. A stored login skips straight to the main screen. A correct login
 * stores a token, opens main and sends the push id to worker 1's record. Empty fields, a wrong
 * password and a stopped backend each leave the user on the screen with a toast.
 */
package com.telribex.reginet.yizhangbyg.mainUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.telribex.reginet.yizhangbyg.AppTest;
import com.telribex.reginet.yizhangbyg.MyApp;
import com.telribex.reginet.yizhangbyg.R;
import com.telribex.reginet.yizhangbyg.SaveOrDeletePrefrence;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * Overloads the one-argument logIn used elsewhere, and logs in through the screen's own fields
     * and button instead.
     */
    private static void logIn(LoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.login_phone_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_code_et)).setText(password);
        activity.findViewById(R.id.login_bt).performClick();
    }

    @Test
    public void savedLoginGoesStraightToMain() {
        // Without a stored login the screen stays open and starts nothing.
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        logIn("13800000001");
        // After logIn stores a login, a freshly built screen finishes itself during setup and
        // starts MainActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        started(again, MainActivity.class);
    }

    @Test
    public void logsInSendsThePushIdAndOpensMain() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(activity, "13800000001", "123456");
        await(() -> activity.isFinishing());
        started(activity, MainActivity.class);
        // The token must differ from defaul, the value kept while logged out.
        assertFalse(SaveOrDeletePrefrence.look(app, "token").equals("defaul"));
        final String pushId = ((MyApp) app).getId();
        assertFalse(pushId.isEmpty());
        // The push id reaches the backend in a later request, so the test waits for worker 1's
        // deviceid before comparing.
        await(() -> backend.worker("1").has("deviceid"));
        assertEquals(pushId, backend.worker("1").get("deviceid").getAsString());
    }

    @Test
    public void refusesEmptyFieldsWrongPasswordAndNoNetwork() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The empty-field checks run before any request, so their toasts are read at once; the
        // wrong-password toast needs await because it depends on the backend's answer.
        logIn(activity, "", "123456");
        assertEquals("请输入账号！", ShadowToast.getTextOfLatestToast());
        logIn(activity, "13800000001", "");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        logIn(activity, "13800000001", "654321");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // With the backend stopped the request fails, the screen stays open and the token stays
        // defaul.
        backend.stop();
        logIn(activity, "13800000001", "123456");
        await(() -> "请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("defaul", SaveOrDeletePrefrence.look(app, "token"));
    }
}
