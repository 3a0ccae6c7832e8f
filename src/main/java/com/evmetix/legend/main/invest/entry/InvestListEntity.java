/*
 * Response model for the investor list: a code, and a data block with an is_play value and the
 * investors. Each investor's price is a float count paired with an int unit index.
 * InvestListAdapter formats that pair for display and compares it with the held balance. Unlike
 * the other response models here, the investor entries also have setters, so code can build or
 * edit them as well as read them.
 */
package com.evmetix.legend.main.invest.entry;

import java.io.Serializable;
import java.util.List;

public class InvestListEntity implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int is_play;
        /**
         * Never assigned by this class except by whatever fills it, so it is null when absent;
         * check before handing it to an adapter.
         */
        private List<InvestmentListBean> investment_list;

        public int getIs_play() {
            return is_play;
        }

        public List<InvestmentListBean> getInvestment_list() {
            return investment_list;
        }

        /**
         * An investor: the price is count with its unit index, desc tells the buff.
         */
        public static class InvestmentListBean implements Serializable {

            private String id;
            private String icon;
            private String desc;
            /**
             * Read count and unit together; the same count under different unit indexes is a
             * different price.
             */
            private float count;
            private int unit;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public float getCount() {
                return count;
            }

            public void setCount(float count) {
                this.count = count;
            }

            public int getUnit() {
                return unit;
            }

            public void setUnit(int unit) {
                this.unit = unit;
            }
        }
    }
}
