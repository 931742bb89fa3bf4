/*
 * Holds a get_workman reply: each entry is a worker's id and name, which become one choice in the
 * transfer picker.
 */
package com.telribex.reginet.yizhangbyg.dingdan.entity;

import java.util.List;

/**
 * 同站点的其他工人
 */
public class Gongren {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * wid arrives as text and is parsed to an int when the worker is picked.
         */
        private String wid;
        private String name;

        public String getWid() {
            return wid;
        }

        public String getName() {
            return name;
        }
    }
}
