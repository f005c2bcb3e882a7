/*
 * Holds a read-only title and value pair, and is open so subclasses can extend it.
 */
package com.galnenix.repository.models

open class SpeciesDetailItem(val title: String, val value: String)
