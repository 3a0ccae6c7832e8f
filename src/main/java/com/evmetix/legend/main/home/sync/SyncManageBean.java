/*
 * Write-only request object: callers fill it through the setters, and no getter reads any field
 * back here. Money values travel as a float amount plus an int unit index: coin_balance with
 * coin_unit, and total_coin_balance with total_coin_unit. Each pair only means something as a
 * whole.
 */
package com.evmetix.legend.main.home.sync;

import com.evmetix.legend.main.dbentry.HomeManageGreenDaoEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Request body of manage/sync: every stored item row, the gold row and the coefficients.
 */
public class SyncManageBean implements Serializable {

    /**
     * Stored by reference, not copied, so changes the caller makes to its list before sending also
     * appear in this body.
     */
    private List<HomeManageGreenDaoEntity> page_list;
    /**
     * Set this together with coin_unit; the same amount under another unit index is a different
     * value.
     */
    private float coin_balance;
    private int coin_unit;
    private float total_coin_balance;
    private int total_coin_unit;
    private int current_level;
    private float change_coe;
    private float profit_coe;

    public void setPage_list(List<HomeManageGreenDaoEntity> page_list) {
        this.page_list = page_list;
    }

    public void setCoin_balance(float coin_balance) {
        this.coin_balance = coin_balance;
    }

    public void setCoin_unit(int coin_unit) {
        this.coin_unit = coin_unit;
    }

    public void setTotal_coin_balance(float total_coin_balance) {
        this.total_coin_balance = total_coin_balance;
    }

    public void setTotal_coin_unit(int total_coin_unit) {
        this.total_coin_unit = total_coin_unit;
    }

    public void setCurrent_level(int current_level) {
        this.current_level = current_level;
    }

    public void setChange_coe(float change_coe) {
        this.change_coe = change_coe;
    }

    public void setProfit_coe(float profit_coe) {
        this.profit_coe = profit_coe;
    }
}
