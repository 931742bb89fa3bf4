package com.telribex.reginet.yizhangbyg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.google.gson.Gson;
import com.telribex.reginet.yizhangbyg.dingdan.entity.Dingdan;
import com.telribex.reginet.yizhangbyg.mainUi.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Runs each test against a fresh backend replacement on 127.0.0.1, with MyUrl.URL pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer();
        MyUrl.URL = backend.url();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: replies come back on OkHttp's threads. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** Lays the list out in full and gives the view of data row index (position 0 is the header). */
    protected static View row(ListView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
    }

    /** Waits until the list shows this many data rows (header and footer aside). */
    protected static ListView rows(final Activity activity, int listId, final int count) throws Exception {
        final ListView list = (ListView) activity.findViewById(listId);
        await(() -> list.getAdapter().getCount() == count + 2);
        return list;
    }

    /** The main screen of the worker with this phone, logged in. */
    protected MainActivity main(String phone) {
        logIn(phone);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The next activity of this class that the activity started; other starts pass by. */
    protected static Intent started(Activity activity, Class<?> cls) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /** The order as the backend holds it, as the app reads it. */
    protected Dingdan.DataBean bean(String orderNumber) {
        return new Gson().fromJson(backend.order(orderNumber), Dingdan.DataBean.class);
    }

    /** Saves a token for the worker with this phone, as a login would. */
    protected void logIn(String phone) {
        SaveOrDeletePrefrence.save(app, "token", backend.login(phone, "123456"));
    }
}
