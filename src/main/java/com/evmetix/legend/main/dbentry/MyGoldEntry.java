/*
 * Holds an amount as money with its unit, plus a lifetime total with its own unit and a level, all
 * as mutable fields with plain getters and setters. The money and unit fields are read together,
 * since the amount depends on both.
 */
package com.evmetix.legend.main.dbentry;

import java.io.Serializable;

/**
 * The stored gold row, and any amount the money maths passes around: money in unit,
 * plus the lifetime total in its own unit and the player level.
 */
public class MyGoldEntry implements Serializable {

    private float money;
    private int unit;
    private float totalMoney;
    private int totalUnit;
    private int level;

    /**
     * Leaves every field at zero.
     */
    public MyGoldEntry() {
    }

    /**
     * Sets only the amount and its unit; totalMoney, totalUnit and level stay 0 until set.
     */
    public MyGoldEntry(float money, int unit) {
        this.money = money;
        this.unit = unit;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public float getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(float totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getTotalUnit() {
        return totalUnit;
    }

    public void setTotalUnit(int totalUnit) {
        this.totalUnit = totalUnit;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
