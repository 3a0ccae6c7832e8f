/*
 * Read-only config row: level number, name, and the required need_coin amount with its
 * need_coin_unit index; LevelListAdapter matches level against the current level.
 */
package com.evmetix.legend.main.me.entry;

import java.io.Serializable;

/**
 * A player level from the config: reached when the lifetime total gets to need_coin in unit need_coin_unit.
 */
public class LevelListEntity implements Serializable {

    private int level;
    private String name;
    private float need_coin;
    private int need_coin_unit;

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public float getNeed_coin() {
        return need_coin;
    }

    public int getNeed_coin_unit() {
        return need_coin_unit;
    }
}
