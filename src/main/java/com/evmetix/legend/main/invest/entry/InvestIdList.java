/*
 * Holds the list of ids for the request; setId stores the caller's list by reference, and no
 * getter reads it back here.
 */
package com.evmetix.legend.main.invest.entry;

import java.io.Serializable;
import java.util.List;

/**
 * Request body of manage/investment_update: the ids of the investors invested in.
 */
public class InvestIdList implements Serializable {

    private List<String> id;

    public void setId(List<String> id) {
        this.id = id;
    }
}
