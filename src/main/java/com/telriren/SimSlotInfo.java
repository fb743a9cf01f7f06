package com.telriren;

/**
 * Immutable row; slotIndex holds the provider row id, and number joins mcc and mnc.
 */
public final class SimSlotInfo {

    public final int slotIndex;
    public final String displayName;
    public final String number;

    public SimSlotInfo(int slot, String name, String carrierNumber) {
        slotIndex = slot;
        displayName = name;
        number = carrierNumber;
    }
}
