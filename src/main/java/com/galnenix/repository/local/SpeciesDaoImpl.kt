package com.galnenix.repository.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import entities.Species

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "ktlint:standard:class-naming"])
public class SpeciesDaoImpl {
  private class EntitySpeciesInsertionAdapter : EntityInsertAdapter<Species>() {
    /**
     * OR IGNORE leaves a row whose id already exists untouched, so this insert never overwrites
     * favourite or profile data.
     */
    protected override fun createQuery(): String = "INSERT OR IGNORE INTO `EntitySpecies` (`id`,`name`,`scientificName`,`thumbImageUrl`,`referenceImgUrl`,`regions`,`states`,`favourite`,`referenceImgUrls`,`regulations`,`profile`,`isKosher`,`isPoisonous`,`isSaltWater`,`isFreshWater`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Indices 1 to 15 follow the column order in createQuery. Reordering one requires reordering
     * the other.
     */
    protected override fun bind(statement: SQLiteStatement, entity: Species) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.name)
      statement.bindText(3, entity.scientificName)
      val _tmpThumbImageUrl: String? = entity.thumbImageUrl
      // Absent optional text is stored as SQL NULL, matching the nullable columns.
      if (_tmpThumbImageUrl == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpThumbImageUrl)
      }
      val _tmpReferenceImgUrl: String? = entity.referenceImgUrl
      if (_tmpReferenceImgUrl == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpReferenceImgUrl)
      }
      val _tmpRegions: String? = entity.regions
      if (_tmpRegions == null) {
        statement.bindNull(6)
      } else {
        statement.bindText(6, _tmpRegions)
      }
      val _tmpStates: String? = entity.states
      if (_tmpStates == null) {
        statement.bindNull(7)
      } else {
        statement.bindText(7, _tmpStates)
      }
      // Booleans are stored as INTEGER 0 or 1, so favourite = true binds 1.
      val _tmp: Int = if (entity.favourite) 1 else 0
      statement.bindLong(8, _tmp.toLong())
      val _tmpReferenceImgUrls: String? = entity.referenceImgUrls
      if (_tmpReferenceImgUrls == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _tmpReferenceImgUrls)
      }
      val _tmpRegulations: String? = entity.regulations
      if (_tmpRegulations == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _tmpRegulations)
      }
      val _tmpProfile: String? = entity.profile
      if (_tmpProfile == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _tmpProfile)
      }
      val _tmp_1: Int = if (entity.isKosher) 1 else 0
      statement.bindLong(12, _tmp_1.toLong())
      val _tmp_2: Int = if (entity.isPoisonous) 1 else 0
      statement.bindLong(13, _tmp_2.toLong())
      val _tmp_3: Int = if (entity.isSaltWater) 1 else 0
      statement.bindLong(14, _tmp_3.toLong())
      val _tmp_4: Int = if (entity.isFreshWater) 1 else 0
      statement.bindLong(15, _tmp_4.toLong())
    }
  }
}
