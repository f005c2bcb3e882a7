package com.galnenix.repository.models;

import N9.a_2;
import N9.b_2;

public enum LIST_TYPE {
    COUNTRIES,
    STATES,
    REGIONS,
    ZONES;

    /**
     * Built once from values(), in declaration order, and shared by every getEntries call.
     */
    private static final a_2 ENTRIES = b_2.enumEntries(values());

    public static a_2 getEntries() {
        return ENTRIES;
    }
}
