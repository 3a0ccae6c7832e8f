/*
 * Holds the diamond store reply: a result code, the current diamond balance and the list of goods.
 * The balance, and each good's limit, status and toast, have setters, so a held copy can be
 * changed in place and redrawn without a new reply. DiamondAdapter reads the name, price, limit
 * and status of each good.
 */
package com.evmetix.legend.main.diamond.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Getters only at this level; only the nested beans offer setters.
 */
public class DiamondEntity implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Plain int, so a reply without a balance reads 0.
         */
        private int diamond_balance;
        private List<DiamondListBean> diamond_list;

        public int getDiamond_balance() {
            return diamond_balance;
        }

        public void setDiamond_balance(int diamond_balance) {
            this.diamond_balance = diamond_balance;
        }

        public List<DiamondListBean> getDiamond_list() {
            return diamond_list;
        }

        /**
         * status 0 means the item can't be exchanged now; toast then says why.
         */
        public static class DiamondListBean implements Serializable {

            private String id;
            private String name;
            private int diamonds_num;
            /**
             * Shown by DiamondAdapter as the remaining count. setLimit_num lets a caller change it
             * in place.
             */
            private int limit_num;
            private int status;
            private String toast;
            private String ad_type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getDiamonds_num() {
                return diamonds_num;
            }

            public int getLimit_num() {
                return limit_num;
            }

            public void setLimit_num(int limit_num) {
                this.limit_num = limit_num;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getToast() {
                return toast;
            }

            public void setToast(String toast) {
                this.toast = toast;
            }

            public String getAd_type() {
                return ad_type;
            }
        }
    }
}
