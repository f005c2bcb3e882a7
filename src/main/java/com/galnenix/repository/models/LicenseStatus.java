/*
 * Three license states. getEntries returns one EnumEntries list, built once from values() in
 * declaration order.
 */
package com.galnenix.repository.models;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LicenseStatus {
    VALID(),
    ABOUT_TO_EXPIRE(),
    EXPIRED();

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
