// Stand-in for the Baidu track (鹰眼) SDK's client: no track server is reached. It keeps the state a
// track server would (which trace runs, whether it gathers) and answers each call through its
// callback on the main thread: status 0 when the call is valid, a non-zero status and a message when not.
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.trace.model.OnTraceListener;

public class LBSTraceClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private Trace running;
    private boolean gathering;

    public LBSTraceClient(Context context) {
    }

    public void setInterval(int gatherInterval, int packInterval) {
        // positions are not gathered on this stand-in, so the intervals change nothing
    }

    public void startTrace(Trace trace, final OnTraceListener listener) {
        final String error = trace == null || TextUtils.isEmpty(trace.getEntityName()) ? "实体名称为空"
                : running != null ? "轨迹服务已开启" : null;
        if (error == null) {
            running = trace;
        }
        main.post(() -> listener.onStartTraceCallback(error == null ? 0 : 1, error == null ? "成功" : error));
    }

    public void startGather(final OnTraceListener listener) {
        final String error = running == null ? "轨迹服务未开启" : gathering ? "采集已开启" : null;
        if (error == null) {
            gathering = true;
        }
        main.post(() -> listener.onStartGatherCallback(error == null ? 0 : 1, error == null ? "成功" : error));
    }

    public void stopGather(final OnTraceListener listener) {
        final boolean ok = gathering;
        gathering = false;
        main.post(() -> listener.onStopGatherCallback(ok ? 0 : 1, ok ? "成功" : "采集未开启"));
    }

    public void stopTrace(Trace trace, final OnTraceListener listener) {
        final boolean ok = trace != null && trace == running;
        if (ok) {
            running = null;
            gathering = false;
        }
        main.post(() -> listener.onStopTraceCallback(ok ? 0 : 1, ok ? "成功" : "轨迹服务未开启"));
    }
}
