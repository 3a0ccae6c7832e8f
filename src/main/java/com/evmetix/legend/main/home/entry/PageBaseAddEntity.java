/*
 * Carries a float base_add amount and its int base_add_unit index as a read-only pair; nothing in
 * the class assigns them, so both stay 0 unless filled from outside.
 */
package com.evmetix.legend.main.home.entry;

import java.io.Serializable;

/**
 * Base income of one item position from the config, an amount plus unit index.
 */
public class PageBaseAddEntity implements Serializable {

    private float base_add;
    private int base_add_unit;

    public float getBase_add() {
        return base_add;
    }

    public int getBase_add_unit() {
        return base_add_unit;
    }
}
