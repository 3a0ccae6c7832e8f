/*
 * Response model for a completed investment, with three parts. ret_li holds the per-id buffs,
 * profit_coe and change_coe hold new coefficient values, and investment_list holds the replacement
 * investors. Those replacement investors have the same fields as InvestListEntity's investor type,
 * but they are a separate, read-only type. InvestListAdapter.updateInvestments takes only
 * InvestListEntity's type, so these entries must be copied field by field into it before they can
 * be shown there.
 */
package com.evmetix.legend.main.invest.entry;

import java.io.Serializable;
import java.util.List;

public class InvestSuccessEntity implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<RetLiBean> ret_li;
        private float profit_coe;
        private float change_coe;
        private List<InvestmentListBean> investment_list;

        public List<RetLiBean> getRet_li() {
            return ret_li;
        }

        public float getProfit_coe() {
            return profit_coe;
        }

        public float getChange_coe() {
            return change_coe;
        }

        public List<InvestmentListBean> getInvestment_list() {
            return investment_list;
        }

        /**
         * buff_type 1: cost factor for item id, 2: income factor for item id, 3: offline gift, 4: daily voucher gift.
         */
        public static class RetLiBean implements Serializable {

            private String id;
            /**
             * A boxed Integer, so a missing buff_type stays null; comparing it with an int through
             * == unboxes it and throws NullPointerException on null, so check for null first.
             */
            private Integer buff_type;
            /**
             * Read only alongside buff_type, since the meaning of the value depends on which of
             * the types listed above it is.
             */
            private float buff_value;

            public String getId() {
                return id;
            }

            public Integer getBuff_type() {
                return buff_type;
            }

            public float getBuff_value() {
                return buff_value;
            }
        }

        /**
         * A new investor that replaces the one invested in.
         */
        public static class InvestmentListBean implements Serializable {

            private String id;
            private String icon;
            private String desc;
            /**
             * Pairs with unit as count and unit index, the same way as the list investor's price.
             */
            private float count;
            private int unit;

            public String getId() {
                return id;
            }

            public String getIcon() {
                return icon;
            }

            public String getDesc() {
                return desc;
            }

            public float getCount() {
                return count;
            }

            public int getUnit() {
                return unit;
            }
        }
    }
}
