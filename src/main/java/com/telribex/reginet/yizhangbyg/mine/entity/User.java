/*
 * Holds the loadWorkmanInfo reply that Gson parses for the station and wallet screens.
 */
package com.telribex.reginet.yizhangbyg.mine.entity;

/**
 * loadWorkmanInfo 返回的个人信息
 */
public class User {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String image_url;
        private String station_name;
        /**
         * Shown verbatim after the currency sign, with no number formatting.
         */
        private String balance;

        public String getName() {
            return name;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getStation_name() {
            return station_name;
        }

        public String getBalance() {
            return balance;
        }
    }
}
