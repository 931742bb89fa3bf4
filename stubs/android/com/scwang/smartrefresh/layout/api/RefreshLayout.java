// Replacement for SmartRefreshLayout's RefreshLayout interface (library not served).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    void setEnableLoadmore(boolean enabled);

    void setOnRefreshListener(OnRefreshListener listener);

    void finishRefresh(int delayed);
}
