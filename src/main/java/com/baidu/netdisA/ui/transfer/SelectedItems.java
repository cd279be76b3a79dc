package com.baidu.netdisA.ui.transfer;

import java.util.ArrayList;

/**
 * selectedIds is null until assigned, and allSelected starts as true.
 */
public class SelectedItems {

    /**
     * Selected Ids
     */
    public ArrayList<String> selectedIds;

    /**
     * all IS selected
     */
    public boolean allSelected = true;

}
