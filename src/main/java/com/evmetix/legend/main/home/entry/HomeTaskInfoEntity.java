/*
 * Carries one task entry as flat mutable properties with no logic: counters and flags as ints,
 * ratio and reward as floats, names as strings. Each getter returns what its setter last stored,
 * and an instance made without setters reads 0, 0f or null.
 */
package com.evmetix.legend.main.home.entry;

import java.io.Serializable;

public class HomeTaskInfoEntity implements Serializable {

    private int count;
    /**
     * if_withdraw and is_novice are int flags rather than booleans, so any value is stored
     * unchanged, including values outside the ones callers test for; unset they read 0.
     */
    private int if_withdraw;
    private int is_novice;
    private float ratio;
    private int task_id;
    private String task_level_name;
    private int task_level_num;
    /**
     * The reward is held twice, as a float and as a ready-made string. The two setters are
     * independent, so nothing keeps them in agreement, and a caller that shows one should not
     * assume it matches the other.
     */
    private float task_level_reward;
    private String task_level_reward_str;
    private int task_status;
    private int task_type;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getIf_withdraw() {
        return if_withdraw;
    }

    public void setIf_withdraw(int if_withdraw) {
        this.if_withdraw = if_withdraw;
    }

    public int getIs_novice() {
        return is_novice;
    }

    public void setIs_novice(int is_novice) {
        this.is_novice = is_novice;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public String getTask_level_name() {
        return task_level_name;
    }

    public void setTask_level_name(String task_level_name) {
        this.task_level_name = task_level_name;
    }

    public int getTask_level_num() {
        return task_level_num;
    }

    public void setTask_level_num(int task_level_num) {
        this.task_level_num = task_level_num;
    }

    public float getTask_level_reward() {
        return task_level_reward;
    }

    public void setTask_level_reward(float task_level_reward) {
        this.task_level_reward = task_level_reward;
    }

    public String getTask_level_reward_str() {
        return task_level_reward_str;
    }

    public void setTask_level_reward_str(String task_level_reward_str) {
        this.task_level_reward_str = task_level_reward_str;
    }

    public int getTask_status() {
        return task_status;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    public int getTask_type() {
        return task_type;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }
}
