package com.telriren;

/**
 * Immutable row; subId holds the provider row id, and operatorCode joins mcc and mnc.
 */
public final class SimSlotInfo {

    public final int subId;
    public final String displayName;
    public final String operatorCode;

    public SimSlotInfo(int rowId, String name, String code) {
        subId = rowId;
        displayName = name;
        operatorCode = code;
    }
}
