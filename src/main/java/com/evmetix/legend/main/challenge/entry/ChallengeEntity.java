/*
 * Holds the parsed challenge list: a result code, the finished and total counts, the sound flag
 * and the pages, each page holding its challenges. Every level is Serializable and offers getters
 * only, so the whole tree can be passed along as one value. ChallengeAdapter reads the pages and
 * ChallengeListAdapter reads one page's challenges. A missing list comes back null, and both
 * adapters treat null as zero rows.
 */
package com.evmetix.legend.main.challenge.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Challenge list of manage/challenge. is_play above 0 names the sound effect (1-based).
 */
public class ChallengeEntity implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int finished_count;
        private int all_count;
        private int is_play;
        private List<PageListBean> page_list;

        public int getFinished_count() {
            return finished_count;
        }

        public int getAll_count() {
            return all_count;
        }

        public int getIs_play() {
            return is_play;
        }

        public List<PageListBean> getPage_list() {
            return page_list;
        }

        /**
         * One page per item (id "1".."10"); an eleventh page holds the challenges over all items.
         */
        public static class PageListBean implements Serializable {

            /**
             * Kept as text. ChallengeAdapter passes it to DialogHelper.getManageIcon to pick the
             * tab icon.
             */
            private String id;
            private String icon;
            private List<RetListBean> ret_list;

            public String getId() {
                return id;
            }

            public String getIcon() {
                return icon;
            }

            public List<RetListBean> getRet_list() {
                return ret_list;
            }

            /**
             * One challenge: reach level on the page's item. status 1 is finished.
             */
            public static class RetListBean implements Serializable {

                private int level;
                private String desc;
                private int add_reward;
                /**
                 * Read by ChallengeListAdapter, which shows only 1 as finished and every other
                 * value as unfinished.
                 */
                private int status;

                public int getLevel() {
                    return level;
                }

                public String getDesc() {
                    return desc;
                }

                public int getAdd_reward() {
                    return add_reward;
                }

                public int getStatus() {
                    return status;
                }
            }
        }
    }
}
