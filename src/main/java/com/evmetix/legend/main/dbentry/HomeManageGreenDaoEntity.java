/*
 * Carries one item's stored state as a plain mutable bean: an id in two forms, level, name, income
 * and cost figures with their unit fields, lock state, profit figures and challenge level. Each
 * setter stores its value unchanged, with no checks and no derived values, so whoever fills a row
 * decides whether it is consistent. Boxed fields are null until set, while the float and int
 * fields start at zero.
 */
package com.evmetix.legend.main.dbentry;

import java.io.Serializable;

/**
 * One stored item row. _id is the numeric form of id; the other fields mirror
 * HomeManageEntity.DataBean.PageListBean.
 */
public class HomeManageGreenDaoEntity implements Serializable {

    /**
     * Nothing here ties _id to id. A caller setting one must keep the other in step, for example
     * id "3" with _id 3.
     */
    private long _id;
    private String id;
    /**
     * Integer, so an unset level is null, and unboxing it into an int throws NullPointerException.
     */
    private Integer level;
    private String name;
    /**
     * A primitive float beside a separate Integer unit field. An unset amount reads 0 and can't be
     * told apart from a stored 0.
     */
    private float base_add;
    private Integer base_add_unit;
    private Integer base_time;
    private float base_cost;
    private Integer base_cost_unit;
    private float cost_add;
    private Integer lock_status;
    private float base_add_profit;
    private float base_cast_profit;
    /**
     * Plain int, so a row that never had it set reads 0 rather than null.
     */
    private int challenge_level;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getBase_add() {
        return base_add;
    }

    public void setBase_add(float base_add) {
        this.base_add = base_add;
    }

    public Integer getBase_add_unit() {
        return base_add_unit;
    }

    public void setBase_add_unit(Integer base_add_unit) {
        this.base_add_unit = base_add_unit;
    }

    public Integer getBase_time() {
        return base_time;
    }

    public void setBase_time(Integer base_time) {
        this.base_time = base_time;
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

    public float getCost_add() {
        return cost_add;
    }

    public void setCost_add(float cost_add) {
        this.cost_add = cost_add;
    }

    public Integer getLock_status() {
        return lock_status;
    }

    public void setLock_status(Integer lock_status) {
        this.lock_status = lock_status;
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

    public int getChallenge_level() {
        return challenge_level;
    }

    public void setChallenge_level(int challenge_level) {
        this.challenge_level = challenge_level;
    }
}
