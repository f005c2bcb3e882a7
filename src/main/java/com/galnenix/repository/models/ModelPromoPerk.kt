/*
 * Holds a perk text, its highlight list and an Int thumbnail value.
 */
package com.galnenix.repository.models

import java.util.ArrayList

data class ModelPromoPerk(val perk:String, val highlights:ArrayList<String>, val perkThumb:Int)
