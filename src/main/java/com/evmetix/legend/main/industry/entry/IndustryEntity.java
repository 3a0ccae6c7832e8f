/*
 * Read-only response model: a code plus a data block holding a list of entries. Each entry has a
 * name, need_level, all_count and current_count, a reward string, a status and an icon string. No
 * field is assigned inside these classes, so every value comes from whatever fills the object.
 */
package com.evmetix.legend.main.industry.entry;

import java.io.Serializable;
import java.util.List;

public class IndustryEntity implements Serializable {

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
         * Never assigned here, so it is null unless the payload fills it; check before iterating.
         */
        private List<IndustryListBean> industry_list;

        public List<IndustryListBean> getIndustry_list() {
            return industry_list;
        }

        /**
         * status 0: not reached, 1: can be claimed, 2: claimed.
         */
        public static class IndustryListBean implements Serializable {

            private String name;
            private int need_level;
            private int all_count;
            private int current_count;
            /**
             * A String rather than a number, so the class does no arithmetic on it and passes it
             * along as given.
             */
            private String reward;
            private int status;
            private String icon;

            public String getName() {
                return name;
            }

            public int getNeed_level() {
                return need_level;
            }

            public int getAll_count() {
                return all_count;
            }

            public int getCurrent_count() {
                return current_count;
            }

            public String getReward() {
                return reward;
            }

            public int getStatus() {
                return status;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
