/*
 * Holds the diamond record reply: a result code and a list of records. Each record's description,
 * amount and time are kept as strings for DiamondRecordAdapter to show unchanged.
 */
package com.evmetix.legend.main.diamond.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Getters only; a parsed reply is never changed here.
 */
public class DiamondRecordEntity implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<RetListBean> ret_list;

        public List<RetListBean> getRet_list() {
            return ret_list;
        }

        public static class RetListBean implements Serializable {

            private String desc;
            /**
             * Text rather than a number, so any sign or formatting comes from the data itself.
             */
            private String amount;
            private String time;

            public String getDesc() {
                return desc;
            }

            public String getAmount() {
                return amount;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
