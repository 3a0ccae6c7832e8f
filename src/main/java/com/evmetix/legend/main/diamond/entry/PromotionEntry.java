/*
 * Holds the reply for one promotion or live-show entry: result code, title, description, time in
 * minutes, remaining count, ad type and sound flag. The title alone tells which of the two an
 * entry is.
 */
package com.evmetix.legend.main.diamond.entry;

import java.io.Serializable;

/**
 * Getters only. A missing string field reads null and a missing number reads 0.
 */
public class PromotionEntry implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * An empty title is the promotion, any other the live show. gold_time is in minutes.
     */
    public static class DataBean implements Serializable {

        private String title;
        private String desc;
        /**
         * In minutes, so 5 means 300 seconds.
         */
        private int gold_time;
        private int left_num;
        private String ad_type;
        private int is_play;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public int getGold_time() {
            return gold_time;
        }

        public int getLeft_num() {
            return left_num;
        }

        public String getAd_type() {
            return ad_type;
        }

        public int getIs_play() {
            return is_play;
        }
    }
}
