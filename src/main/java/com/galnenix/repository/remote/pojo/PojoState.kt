package com.galnenix.repository.remote.pojo

/**
 * 地区 - 州
 */
data class PojoState(
    val id: String,
    val code: String,
    val name: String,
    val regions: List<PojoRegionDefault>,
    val zones: List<PojoRegionDefault>,
)
