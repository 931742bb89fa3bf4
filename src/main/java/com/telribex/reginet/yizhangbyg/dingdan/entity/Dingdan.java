/*
 * Gson fills these classes from an order_list reply by matching JSON keys to field names. The
 * classes have only getters, so the data cannot be changed after parsing.
 */
package com.telribex.reginet.yizhangbyg.dingdan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * order_list 返回的订单列表
 */
public class Dingdan {

    /**
     * Null when the reply has no "data" key. The caller's addAll would then throw.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable so a single order can travel as the Intent extra "bean" when an order row is
     * opened. Every field is a String, including prices, coordinates and times, so callers parse
     * them where numbers are needed.
     */
    public static class DataBean implements Serializable {
        /**
         * Sent as order_number in the accept and transfer requests.
         */
        private String order_number;
        private String order_type;
        private String order_state;
        /**
         * wsid is sent with category to fetch the other workers who can take a transferred order.
         */
        private String wsid;
        private String workman_id;
        private String car_number;
        private String brand;
        private String car_color;
        private String category;
        /**
         * latitude and longitude stay strings and are handed on unparsed, for example to the
         * navigation link built in AMapUtil.
         */
        private String latitude;
        private String longitude;
        private String username;
        private String service_name;
        private String bespeak_time;
        private String address;
        private String phone;
        private String remark;
        /**
         * price and real_price come back as text, so any arithmetic needs a parse first.
         */
        private String price;
        private String real_price;
        private String pay_way;
        private String creat_time;

        public String getOrder_number() {
            return order_number;
        }

        public String getOrder_type() {
            return order_type;
        }

        public String getOrder_state() {
            return order_state;
        }

        public String getWsid() {
            return wsid;
        }

        public String getWorkman_id() {
            return workman_id;
        }

        public String getCar_number() {
            return car_number;
        }

        public String getBrand() {
            return brand;
        }

        public String getCar_color() {
            return car_color;
        }

        public String getCategory() {
            return category;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getUsername() {
            return username;
        }

        public String getService_name() {
            return service_name;
        }

        public String getBespeak_time() {
            return bespeak_time;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getRemark() {
            return remark;
        }

        public String getPrice() {
            return price;
        }

        public String getReal_price() {
            return real_price;
        }

        public String getPay_way() {
            return pay_way;
        }

        public String getCreat_time() {
            return creat_time;
        }
    }
}
