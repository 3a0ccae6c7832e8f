/*
 * Holds a withdraw-options response: a code and a data block with extract_list, one
 * ExtractListBean per option. Each option carries its id, amount, a type string, invite
 * requirements, a button state and a toast text. Fields have getters and no setters, so values
 * arrive only through deserialization.
 */
package com.evmetix.legend.main.withdraw.entry;

import java.io.Serializable;
import java.util.List;

public class WithdrawEntity implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ExtractListBean> extract_list;

        public List<ExtractListBean> getExtract_list() {
            return extract_list;
        }

        /**
         * A withdraw option; id is the tx_id sent with it. need_invite 1 asks for invite_num friends first,
         * btn_status 2 means they are invited and the option can be withdrawn.
         */
        public static class ExtractListBean implements Serializable {

            private int id;
            /**
             * Kept as a string like the other amounts, so it reaches the screen in exactly the
             * response's form.
             */
            private String amount;
            private String extract_type;
            private int need_invite;
            private int invite_num;
            private int btn_status;
            private String toast;

            public int getId() {
                return id;
            }

            public String getAmount() {
                return amount;
            }

            public String getExtract_type() {
                return extract_type;
            }

            public int getNeed_invite() {
                return need_invite;
            }

            public int getInvite_num() {
                return invite_num;
            }

            public int getBtn_status() {
                return btn_status;
            }

            public String getToast() {
                return toast;
            }
        }
    }
}
