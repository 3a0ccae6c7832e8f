/*
 * Holds the dividend-list response: a code and a data block with share_num and ret_list, whose
 * entries feed WithListAdapter with a nick name and an amount each. Getters only, so
 * deserialization fills every value.
 */
package com.evmetix.legend.main.withdraw.entry;

import java.io.Serializable;
import java.util.List;

public class WithdrawListEntity implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int share_num;
        /**
         * A null list is accepted downstream: the adapter shows no rows for it.
         */
        private List<RetListBean> ret_list;

        public int getShare_num() {
            return share_num;
        }

        public List<RetListBean> getRet_list() {
            return ret_list;
        }

        public static class RetListBean implements Serializable {

            private String nick_name;
            private String amount;

            public String getNick_name() {
                return nick_name;
            }

            public String getAmount() {
                return amount;
            }
        }
    }
}
