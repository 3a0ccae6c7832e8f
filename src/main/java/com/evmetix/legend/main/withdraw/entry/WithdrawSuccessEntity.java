/*
 * Holds a withdraw result: a code and a data block carrying one desc string, read through getters
 * only.
 */
package com.evmetix.legend.main.withdraw.entry;

import java.io.Serializable;

public class WithdrawSuccessEntity implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String desc;

        public String getDesc() {
            return desc;
        }
    }
}
