/*
 * Holds the reply to a challenge update: a result code, an optional next level, and a list of
 * entries, each with an id, buffer type, value, reward and text. The Integer fields stay null when
 * the reply leaves them out, so they must be checked before unboxing. add_reward is a plain int
 * and reads 0 when it is missing.
 */
package com.evmetix.legend.main.challenge.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Offers getters only; nothing here changes a parsed reply.
 */
public class ChallengeUpdateEntity implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * next_level stays null when the server names no next challenge level.
     */
    public static class DataBean implements Serializable {

        private Integer next_level;
        private List<RetListBean> ret_list;

        public Integer getNext_level() {
            return next_level;
        }

        public List<RetListBean> getRet_list() {
            return ret_list;
        }

        /**
         * buffer_type 1: income time divided by add_value, 2: income multiplied by add_value, 3: offline reward coefficient.
         */
        public static class RetListBean implements Serializable {

            private String id;
            private Integer buffer_type;
            private Integer add_value;
            private int add_reward;
            private String desc;

            public String getId() {
                return id;
            }

            public Integer getBuffer_type() {
                return buffer_type;
            }

            /**
             * Unboxing a null add_value or buffer_type into an int throws NullPointerException.
             */
            public Integer getAdd_value() {
                return add_value;
            }

            public int getAdd_reward() {
                return add_reward;
            }

            public String getDesc() {
                return desc;
            }
        }
    }
}
