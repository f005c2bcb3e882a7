/*
 * Two catch log kinds, LIVE and IMPORTED. getEntries returns one EnumEntries built once from
 * values().
 */
package com.galnenix.repository.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TypeCatchLog {
    LIVE(),
    IMPORTED();

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
