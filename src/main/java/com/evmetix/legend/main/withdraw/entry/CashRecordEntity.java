/*
 * Holds a cash-record response: a code and a data block whose records feed CashRecordAdapter, each
 * with amount, time and status kept as strings and shown unchanged. Fields are private with
 * getters only, so only deserialization fills them.
 */
package com.evmetix.legend.main.withdraw.entry;

import java.io.Serializable;
import java.util.List;

public class CashRecordEntity implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean implements Serializable {

            private String amount;
            private String time;
            private String status;

            public String getAmount() {
                return amount;
            }

            public String getTime() {
                return time;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
