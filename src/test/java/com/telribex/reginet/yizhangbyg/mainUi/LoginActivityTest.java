package com.telribex.reginet.yizhangbyg.mainUi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telribex.reginet.yizhangbyg.AppTest;
import com.telribex.reginet.yizhangbyg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTest {

    @Test
    public void logsInToMainActivity() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone_et)).setText("13800000001");
        ((EditText) activity.findViewById(R.id.login_code_et)).setText("123456");
        activity.findViewById(R.id.login_bt).performClick();
        await(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
