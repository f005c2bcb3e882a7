/*
 * Describes a country by id, code and name, plus its states.
 */
package com.galnenix.repository.remote.pojo

data class PojoCountry(val id : String, val code : String, val name : String, val states : List<PojoState>)
