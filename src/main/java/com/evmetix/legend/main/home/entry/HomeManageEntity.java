/*
 * Holds a nested data object as plain mutable fields: a status code, an optional encrypt flag and
 * a message at the top, and a DataBean with coin balances, the current level and a list of
 * PageListBean rows. Nothing here computes or validates anything. Each getter returns its field as
 * last set, and an object built without setters keeps Java defaults (0, 0f, false or null). Every
 * class in the tree implements Serializable, so the whole object can go through Java serialization
 * as long as the list stored in page_list is itself serializable.
 */
package com.evmetix.legend.main.home.entry;

import java.io.Serializable;
import java.util.List;

public class HomeManageEntity implements Serializable {

    /**
     * Primitive, so an unset code reads as 0, and a missing code cannot be told apart from a real
     * code of 0.
     */
    private int code;
    /**
     * Null until setData is called; callers must check it before reading the coin fields or
     * page_list.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Boxed Boolean rather than boolean, so getEncrypt can return null as a third state besides
     * true and false; unboxing it in a condition without a null check throws NullPointerException.
     */
    private Boolean encrypt;

    public Boolean getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(Boolean encrypt) {
        this.encrypt = encrypt;
    }

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so it can be created and serialized without an enclosing
     * HomeManageEntity instance.
     */
    public static class DataBean implements Serializable {
        /**
         * Each balance is a float paired with a separate int unit (coin_balance with coin_unit,
         * total_coin_balance with total_coin_unit); the class stores both halves without combining
         * or checking them, so code that shows a balance has to read the pair together.
         */
        private float coin_balance;
        private int coin_unit;
        private int current_level;

        public float getCoin_balance() {
            return coin_balance;
        }

        public void setCoin_balance(float coin_balance) {
            this.coin_balance = coin_balance;
        }

        public int getCoin_unit() {
            return coin_unit;
        }

        public void setCoin_unit(int coin_unit) {
            this.coin_unit = coin_unit;
        }

        public int getCurrent_level() {
            return current_level;
        }

        public void setCurrent_level(int current_level) {
            this.current_level = current_level;
        }

        public float getTotal_coin_balance() {
            return total_coin_balance;
        }

        public void setTotal_coin_balance(float total_coin_balance) {
            this.total_coin_balance = total_coin_balance;
        }

        public int getTotal_coin_unit() {
            return total_coin_unit;
        }

        public void setTotal_coin_unit(int total_coin_unit) {
            this.total_coin_unit = total_coin_unit;
        }

        private float total_coin_balance;
        private int total_coin_unit;
        /**
         * The getter hands back the same list reference that was set, so a caller that edits it
         * changes this object's contents; it is null when never set.
         */
        private List<PageListBean> page_list;

        public List<PageListBean> getPage_list() {
            return page_list;
        }

        public void setPage_list(List<PageListBean> page_list) {
            this.page_list = page_list;
        }

        /**
         * One row of the page list, mixing primitives, which read 0 when unset, with boxed Integer
         * fields, which stay null when unset.
         */
        public static class PageListBean implements Serializable {

            /**
             * 任务id
             */
            private int taskId;
            /**
             * 是否是gif
             */
            private int is_gif;
            private int level_up_count;
            /**
             * 基础收益改变
             */
            private float base_add;
            /**
             * 基础收益改变单位
             */
            private Integer base_add_unit;
            /**
             * 基础成本改变
             */
            private float base_cost;
            /**
             * 基础成本改变单位
             */
            private Integer base_cost_unit;
            /**
             * 基础秒数改变
             */
            private Integer base_time;
            /**
             * 成本改变
             */
            private float cost_add;
            /**
             * 行业id
             */
            private String id;
            /**
             * 升级条件等级
             */
            private Integer level;
            /**
             * 是否解锁
             */
            private Integer lock_status;
            private String name;

            private int challenge_level;//遭抢的挑战关卡等级

            /**
             * These two profit values are plain floats with no unit field beside them, unlike
             * base_add and base_cost.
             */
            private float base_add_profit;
            private float base_cast_profit;

            /**
             * Follows the value-plus-unit pattern, but this unit is a primitive int that reads 0
             * when unset, while base_add_unit and base_cost_unit are Integer and read null.
             */
            private float base_all_cast;
            private int base_all_cast_unit;

            /**
             * Defaults to false. The bean accessors drop the is prefix (isHaveBgAnimation and
             * setHaveBgAnimation, property haveBgAnimation), while a mapper that reads fields
             * directly sees the name isHaveBgAnimation.
             */
            private boolean isHaveBgAnimation=false;

            public int getTaskId() {
                return taskId;
            }

            public void setTaskId(int taskId) {
                this.taskId = taskId;
            }

            public boolean isHaveBgAnimation() {
                return isHaveBgAnimation;
            }

            public void setHaveBgAnimation(boolean haveBgAnimation) {
                isHaveBgAnimation = haveBgAnimation;
            }

            public int getIs_gif() {
                return is_gif;
            }

            public void setIs_gif(int is_gif) {
                this.is_gif = is_gif;
            }

            public int getChallenge_level() {
                return challenge_level;
            }

            public void setChallenge_level(int challenge_level) {
                this.challenge_level = challenge_level;
            }

            public float getBase_add_profit() {
                return base_add_profit;
            }

            public void setBase_add_profit(float base_add_profit) {
                this.base_add_profit = base_add_profit;
            }

            public float getBase_cast_profit() {
                return base_cast_profit;
            }

            public void setBase_cast_profit(float base_cast_profit) {
                this.base_cast_profit = base_cast_profit;
            }

            public float getBase_all_cast() {
                return base_all_cast;
            }

            public void setBase_all_cast(float base_all_cast) {
                this.base_all_cast = base_all_cast;
            }

            public int getBase_all_cast_unit() {
                return base_all_cast_unit;
            }

            public void setBase_all_cast_unit(int base_all_cast_unit) {
                this.base_all_cast_unit = base_all_cast_unit;
            }

            public int getLevel_up_count() {
                return level_up_count;
            }

            public void setLevel_up_count(int level_up_count) {
                this.level_up_count = level_up_count;
            }

            public float getBase_add() {
                return base_add;
            }

            public void setBase_add(float base_add) {
                this.base_add = base_add;
            }

            /**
             * Returns the boxed value as is, null included; assigning it to an int without a check
             * throws NullPointerException. The same holds for getBase_cost_unit, getBase_time,
             * getLevel and getLock_status.
             */
            public Integer getBase_add_unit() {
                return base_add_unit;
            }

            public void setBase_add_unit(Integer base_add_unit) {
                this.base_add_unit = base_add_unit;
            }

            public float getBase_cost() {
                return base_cost;
            }

            public void setBase_cost(float base_cost) {
                this.base_cost = base_cost;
            }

            public Integer getBase_cost_unit() {
                return base_cost_unit;
            }

            public void setBase_cost_unit(Integer base_cost_unit) {
                this.base_cost_unit = base_cost_unit;
            }

            public Integer getBase_time() {
                return base_time;
            }

            public void setBase_time(Integer base_time) {
                this.base_time = base_time;
            }

            public float getCost_add() {
                return cost_add;
            }

            public void setCost_add(float cost_add) {
                this.cost_add = cost_add;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public Integer getLevel() {
                return level;
            }

            public void setLevel(Integer level) {
                this.level = level;
            }

            public Integer getLock_status() {
                return lock_status;
            }

            public void setLock_status(Integer lock_status) {
                this.lock_status = lock_status;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
