/*
 * Implements SpeciesDao over the EntitySpecies table through Room's connection API. Writes and
 * one-off reads run through performBlocking, and writes run inside a transaction. Each observe
 * method wraps its SQL in invalidation-tracker LiveData that runs again whenever EntitySpecies
 * changes. The keyword observers differ only in their WHERE flags: each passes its SQL to
 * observeKeywordQuery, which calls readSpeciesList to bind the keyword and map the rows, and
 * getRegionsOf and getStatesOf reuse readSpeciesList under a blocking read. Rows are mapped by
 * column name; INTEGER flags become true when nonzero, and NULL text becomes Kotlin null.
 */
package com.galnenix.repository.local

import androidx.lifecycle.LiveData
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import com.galnenix.repository.local.entities.EntitySpecies as Species
import kotlin.reflect.KClass

/**
 * Every method uses the database passed in for its connections and invalidation tracker.
 */
@Suppress("UNCHECKED_CAST")
class SpeciesDaoImpl(
  private val db: RoomDatabase,
) : SpeciesDao {
  /**
   * Turns one Species into one row of INSERT OR IGNORE; a primary-key clash on id skips that row
   * and does not fail the batch.
   */
  private class EntitySpeciesInsertionAdapter : EntityInsertAdapter<Species>() {
    /**
     * The column order here fixes the placeholder positions 1 to 15 used in bind; adding a column
     * means changing both places in step.
     */
    protected override fun createQuery(): String = "INSERT OR IGNORE INTO `EntitySpecies` (`id`,`name`,`scientificName`,`thumbImageUrl`,`referenceImgUrl`,`regions`,`states`,`favourite`,`referenceImgUrls`,`regulations`,`profile`,`isKosher`,`isPoisonous`,`isSaltWater`,`isFreshWater`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    /**
     * Position 1 is the id, 2 the name and 3 the scientific name; these are non-null and are bound
     * as text directly.
     */
    protected override fun bind(statement: SQLiteStatement, entity: Species) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.name)
      statement.bindText(3, entity.scientificName)
      val _tmpThumbImageUrl: String? = entity.thumbImageUrl
      // Null fields bind SQL NULL, because the nullable columns have no NOT NULL constraint.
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
      // true is stored as 1 and false as 0. The same mapping fills positions 12 to 15 for kosher,
      // poisonous, salt water and fresh water.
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

  /**
   * One adapter is created per DAO and reused for every insert call.
   */
  private val insertAdapter: EntityInsertAdapter<Species> = EntitySpeciesInsertionAdapter()

  /**
   * The flags false and true mean a write inside a transaction, so the list goes in as one unit;
   * an empty list writes nothing.
   */
  public override fun insertSpecies(species: MutableList<Species>): Unit = performBlocking(db, false, true) CoroutineCallback@ { _connection ->
    insertAdapter.insert(_connection, species)
  }

  public override fun updateSpecies(
    id: String,
    name: String,
    scientificName: String,
    thumbImageUrl: String?,
    referenceImgUrl: String?,
    regions: String?,
    favourite: Boolean,
    isKosher: Boolean,
    isPoisonous: Boolean,
    isSaltWater: Boolean,
    isFreshWater: Boolean,
  ): Unit = performBlocking(db, false, true) CoroutineCallback@ { _connection ->
    val _sql: String = "UPDATE EntitySpecies  SET name = ?, scientificName = ?, thumbImageUrl = ?, referenceImgUrl = ?, regions = ?, favourite = ?, isFreshWater = ?, isSaltWater = ?, isKosher = ?, isPoisonous = ? WHERE id = ?"
    // Placeholders follow the SQL's column order, not the parameter order. After favourite, the
    // SQL lists isFreshWater, isSaltWater, isKosher, isPoisonous, so the bind positions 7 to 10
    // follow that order.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, name)
      _argIndex = 2
      _stmt.bindText(_argIndex, scientificName)
      _argIndex = 3
      // A null thumbnail URL clears the stored value, so this update can null out columns that
      // were set before.
      if (thumbImageUrl == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, thumbImageUrl)
      }
      _argIndex = 4
      if (referenceImgUrl == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, referenceImgUrl)
      }
      _argIndex = 5
      if (regions == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, regions)
      }
      _argIndex = 6
      val _tmp: Int = if (favourite) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      // Position 7 is isFreshWater, even though it is the last parameter; moving columns in the
      // SQL means renumbering these binds.
      _argIndex = 7
      val _tmp_1: Int = if (isFreshWater) 1 else 0
      _stmt.bindLong(_argIndex, _tmp_1.toLong())
      _argIndex = 8
      val _tmp_2: Int = if (isSaltWater) 1 else 0
      _stmt.bindLong(_argIndex, _tmp_2.toLong())
      _argIndex = 9
      val _tmp_3: Int = if (isKosher) 1 else 0
      _stmt.bindLong(_argIndex, _tmp_3.toLong())
      _argIndex = 10
      val _tmp_4: Int = if (isPoisonous) 1 else 0
      _stmt.bindLong(_argIndex, _tmp_4.toLong())
      // The id fills the WHERE placeholder, which is the eleventh and last.
      _argIndex = 11
      _stmt.bindText(_argIndex, id)
      // A single step runs the update. An id with no row changes nothing and raises no error.
      _stmt.step()
    }
  }

  /**
   * Replaces the three detail columns in one write transaction. A null argument stores NULL, which
   * makes the row match getRegionsOf and getStatesOf again when regulations is null.
   */
  public override fun updateSpeciesProfile(
    id: String,
    referenceImgUrls: String?,
    regulations: String?,
    profile: String?,
  ): Unit = performBlocking(db, false, true) CoroutineCallback@ { _connection ->
    val _sql: String = "UPDATE EntitySpecies  SET referenceImgUrls = ?, regulations = ?, profile = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      if (referenceImgUrls == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, referenceImgUrls)
      }
      _argIndex = 2
      if (regulations == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, regulations)
      }
      _argIndex = 3
      if (profile == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, profile)
      }
      // The id is the only WHERE placeholder and comes after the three SET values.
      _argIndex = 4
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Write transaction touching only the favourite column, so other columns of the row stay as they
   * are.
   */
  public override fun setFavourite(id: String, favourite: Boolean): Unit = performBlocking(db, false, true) CoroutineCallback@ { _connection ->
    val _sql: String = "UPDATE EntitySpecies  SET favourite = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: Int = if (favourite) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Removes at most one row, because id is the primary key; an unknown id is a no-op.
   */
  public override fun deleteSpecies(id: String): Unit = performBlocking(db, false, true) CoroutineCallback@ { _connection ->
    val _sql: String = "DELETE from EntitySpecies where id=?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * The flags true and false mean a read-only connection with no transaction.
   */
  public override fun getSpeciesById(id: String): Species? = performBlocking(db, true, false) CoroutineCallback@ { _connection ->
    val _sql: String = "SELECT * from EntitySpecies WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // getColumnIndexOrThrow fails fast if a column is missing from the result, so a schema drift
      // shows up here and not as wrong data.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfScientificName: Int = getColumnIndexOrThrow(_stmt, "scientificName")
      val _columnIndexOfThumbImageUrl: Int = getColumnIndexOrThrow(_stmt, "thumbImageUrl")
      val _columnIndexOfReferenceImgUrl: Int = getColumnIndexOrThrow(_stmt, "referenceImgUrl")
      val _columnIndexOfRegions: Int = getColumnIndexOrThrow(_stmt, "regions")
      val _columnIndexOfStates: Int = getColumnIndexOrThrow(_stmt, "states")
      val _columnIndexOfFavourite: Int = getColumnIndexOrThrow(_stmt, "favourite")
      val _columnIndexOfReferenceImgUrls: Int = getColumnIndexOrThrow(_stmt, "referenceImgUrls")
      val _columnIndexOfRegulations: Int = getColumnIndexOrThrow(_stmt, "regulations")
      val _columnIndexOfProfile: Int = getColumnIndexOrThrow(_stmt, "profile")
      val _columnIndexOfIsKosher: Int = getColumnIndexOrThrow(_stmt, "isKosher")
      val _columnIndexOfIsPoisonous: Int = getColumnIndexOrThrow(_stmt, "isPoisonous")
      val _columnIndexOfIsSaltWater: Int = getColumnIndexOrThrow(_stmt, "isSaltWater")
      val _columnIndexOfIsFreshWater: Int = getColumnIndexOrThrow(_stmt, "isFreshWater")
      // Stays null unless step() yields a row; the primary key guarantees at most one row.
      val _result: Species?
      if (_stmt.step()) {
        val _tmpId: String
        // id, name and scientificName are NOT NULL in the schema, so they are read with no null
        // check.
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpScientificName: String
        _tmpScientificName = _stmt.getText(_columnIndexOfScientificName)
        // isNull is checked first so that a stored NULL comes back as Kotlin null and the nullable
        // field is not filled with text.
        val _tmpThumbImageUrl: String?
        if (_stmt.isNull(_columnIndexOfThumbImageUrl)) {
          _tmpThumbImageUrl = null
        } else {
          _tmpThumbImageUrl = _stmt.getText(_columnIndexOfThumbImageUrl)
        }
        val _tmpReferenceImgUrl: String?
        if (_stmt.isNull(_columnIndexOfReferenceImgUrl)) {
          _tmpReferenceImgUrl = null
        } else {
          _tmpReferenceImgUrl = _stmt.getText(_columnIndexOfReferenceImgUrl)
        }
        val _tmpRegions: String?
        if (_stmt.isNull(_columnIndexOfRegions)) {
          _tmpRegions = null
        } else {
          _tmpRegions = _stmt.getText(_columnIndexOfRegions)
        }
        val _tmpStates: String?
        if (_stmt.isNull(_columnIndexOfStates)) {
          _tmpStates = null
        } else {
          _tmpStates = _stmt.getText(_columnIndexOfStates)
        }
        val _tmpFavourite: Boolean
        val _tmp: Int
        // Any nonzero value counts as true; for example 1 gives true and 0 gives false.
        _tmp = _stmt.getLong(_columnIndexOfFavourite).toInt()
        _tmpFavourite = _tmp != 0
        val _tmpReferenceImgUrls: String?
        if (_stmt.isNull(_columnIndexOfReferenceImgUrls)) {
          _tmpReferenceImgUrls = null
        } else {
          _tmpReferenceImgUrls = _stmt.getText(_columnIndexOfReferenceImgUrls)
        }
        val _tmpRegulations: String?
        if (_stmt.isNull(_columnIndexOfRegulations)) {
          _tmpRegulations = null
        } else {
          _tmpRegulations = _stmt.getText(_columnIndexOfRegulations)
        }
        val _tmpProfile: String?
        if (_stmt.isNull(_columnIndexOfProfile)) {
          _tmpProfile = null
        } else {
          _tmpProfile = _stmt.getText(_columnIndexOfProfile)
        }
        val _tmpIsKosher: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsKosher).toInt()
        _tmpIsKosher = _tmp_1 != 0
        val _tmpIsPoisonous: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfIsPoisonous).toInt()
        _tmpIsPoisonous = _tmp_2 != 0
        val _tmpIsSaltWater: Boolean
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsSaltWater).toInt()
        _tmpIsSaltWater = _tmp_3 != 0
        val _tmpIsFreshWater: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfIsFreshWater).toInt()
        _tmpIsFreshWater = _tmp_4 != 0
        // Arguments are positional in table column order, so their order must follow the Species
        // constructor.
        _result = Species(_tmpId,_tmpName,_tmpScientificName,_tmpThumbImageUrl,_tmpReferenceImgUrl,_tmpRegions,_tmpStates,_tmpFavourite,_tmpReferenceImgUrls,_tmpRegulations,_tmpProfile,_tmpIsKosher,_tmpIsPoisonous,_tmpIsSaltWater,_tmpIsFreshWater)
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * count(*) counts every row; the blocking read uses no transaction.
   */
  public override fun getSpeciesCount(): Int = performBlocking(db, true, false) CoroutineCallback@ { _connection ->
    val _sql: String = "SELECT count(*) from EntitySpecies"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Int
      // An aggregate query always returns one row, so an empty table gives 0 through the first
      // branch.
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      _result
    }
  }

  /**
   * There is no ORDER BY, so callers must not rely on the order of the ids.
   */
  public override fun getSpeciesIds(): List<String> = performBlocking(db, true, false) CoroutineCallback@ { _connection ->
    val _sql: String = "SELECT id from EntitySpecies"
    _connection.prepare(_sql).use { _stmt ->
      val _result: MutableList<String> = mutableListOf()
      while (_stmt.step()) {
        val _item: String
        // Index 0 is the only selected column.
        _item = _stmt.getText(0)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Passes this DAO and the given list to replaceSpecies: ids absent from the list are deleted,
   * existing rows are updated and new ones are inserted. Each of those DAO calls runs its own
   * performBlocking block.
   */
  public override fun deleteSpeciesList(species: MutableList<Species>): Unit = performBlocking(db, false, true) CoroutineCallback@ { _connection ->
    SpeciesDao.SpeciesDaoHelper.replaceSpecies(this@SpeciesDaoImpl, species)
  }

  /**
   * Runs the same statement as the annotated clearSpecies, inside a write transaction.
   */
  public override fun clearSpecies(): Unit = performBlocking(db, false, true) CoroutineCallback@ { _connection ->
    val _sql: String = "DELETE from EntitySpecies"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * LOWER(name) makes the sort case-insensitive, so "apple" comes before "Banana". The false
   * argument runs the query outside a transaction, and the LiveData queries again after any write
   * to EntitySpecies.
   */
  public override fun observeAllSpecies(): LiveData<List<Species>> {
    val _sql: String = "SELECT * from EntitySpecies ORDER BY LOWER(name) ASC"
    return db.invalidationTracker.createLiveData(arrayOf("EntitySpecies"), false,
        CallableCoroutine@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // prepare is not wrapped in use, so the finally block closes the statement even if mapping a
      // row throws.
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfScientificName: Int = getColumnIndexOrThrow(_stmt, "scientificName")
        val _columnIndexOfThumbImageUrl: Int = getColumnIndexOrThrow(_stmt, "thumbImageUrl")
        val _columnIndexOfReferenceImgUrl: Int = getColumnIndexOrThrow(_stmt, "referenceImgUrl")
        val _columnIndexOfRegions: Int = getColumnIndexOrThrow(_stmt, "regions")
        val _columnIndexOfStates: Int = getColumnIndexOrThrow(_stmt, "states")
        val _columnIndexOfFavourite: Int = getColumnIndexOrThrow(_stmt, "favourite")
        val _columnIndexOfReferenceImgUrls: Int = getColumnIndexOrThrow(_stmt, "referenceImgUrls")
        val _columnIndexOfRegulations: Int = getColumnIndexOrThrow(_stmt, "regulations")
        val _columnIndexOfProfile: Int = getColumnIndexOrThrow(_stmt, "profile")
        val _columnIndexOfIsKosher: Int = getColumnIndexOrThrow(_stmt, "isKosher")
        val _columnIndexOfIsPoisonous: Int = getColumnIndexOrThrow(_stmt, "isPoisonous")
        val _columnIndexOfIsSaltWater: Int = getColumnIndexOrThrow(_stmt, "isSaltWater")
        val _columnIndexOfIsFreshWater: Int = getColumnIndexOrThrow(_stmt, "isFreshWater")
        val _result: MutableList<Species> = mutableListOf()
        // Each step moves to the next row; an empty table gives an empty list, not null.
        while (_stmt.step()) {
          val _item: Species
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpScientificName: String
          _tmpScientificName = _stmt.getText(_columnIndexOfScientificName)
          val _tmpThumbImageUrl: String?
          if (_stmt.isNull(_columnIndexOfThumbImageUrl)) {
            _tmpThumbImageUrl = null
          } else {
            _tmpThumbImageUrl = _stmt.getText(_columnIndexOfThumbImageUrl)
          }
          val _tmpReferenceImgUrl: String?
          if (_stmt.isNull(_columnIndexOfReferenceImgUrl)) {
            _tmpReferenceImgUrl = null
          } else {
            _tmpReferenceImgUrl = _stmt.getText(_columnIndexOfReferenceImgUrl)
          }
          val _tmpRegions: String?
          if (_stmt.isNull(_columnIndexOfRegions)) {
            _tmpRegions = null
          } else {
            _tmpRegions = _stmt.getText(_columnIndexOfRegions)
          }
          val _tmpStates: String?
          if (_stmt.isNull(_columnIndexOfStates)) {
            _tmpStates = null
          } else {
            _tmpStates = _stmt.getText(_columnIndexOfStates)
          }
          val _tmpFavourite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFavourite).toInt()
          _tmpFavourite = _tmp != 0
          val _tmpReferenceImgUrls: String?
          if (_stmt.isNull(_columnIndexOfReferenceImgUrls)) {
            _tmpReferenceImgUrls = null
          } else {
            _tmpReferenceImgUrls = _stmt.getText(_columnIndexOfReferenceImgUrls)
          }
          val _tmpRegulations: String?
          if (_stmt.isNull(_columnIndexOfRegulations)) {
            _tmpRegulations = null
          } else {
            _tmpRegulations = _stmt.getText(_columnIndexOfRegulations)
          }
          val _tmpProfile: String?
          if (_stmt.isNull(_columnIndexOfProfile)) {
            _tmpProfile = null
          } else {
            _tmpProfile = _stmt.getText(_columnIndexOfProfile)
          }
          val _tmpIsKosher: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsKosher).toInt()
          _tmpIsKosher = _tmp_1 != 0
          val _tmpIsPoisonous: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsPoisonous).toInt()
          _tmpIsPoisonous = _tmp_2 != 0
          val _tmpIsSaltWater: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsSaltWater).toInt()
          _tmpIsSaltWater = _tmp_3 != 0
          val _tmpIsFreshWater: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsFreshWater).toInt()
          _tmpIsFreshWater = _tmp_4 != 0
          _item = Species(_tmpId,_tmpName,_tmpScientificName,_tmpThumbImageUrl,_tmpReferenceImgUrl,_tmpRegions,_tmpStates,_tmpFavourite,_tmpReferenceImgUrls,_tmpRegulations,_tmpProfile,_tmpIsKosher,_tmpIsPoisonous,_tmpIsSaltWater,_tmpIsFreshWater)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  /**
   * Needs all four flags plus favourite. A row that is fresh water, favourite and kosher but not
   * poisonous fails here but passes observeSpeciesFavourite.
   */
  public override fun observeSpeciesCategory(keyword: String): LiveData<List<Species>> {
    // The keyword is bound as a parameter and wrapped in % on both sides, so "bass" matches "Sea
    // Bass". SQLite's LIKE ignores ASCII case, and % or _ typed in the keyword acts as a wildcard.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isFreshWater = 1 AND favourite = 1 AND isKosher = 1 AND isPoisonous = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSpeciesDetail(keyword: String): LiveData<List<Species>> {
    // This is the only query that pairs favourite with kosher and puts no water flag in its
    // filter.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND  favourite = 1 AND isKosher = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSpeciesFavourite(keyword: String): LiveData<List<Species>> {
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isFreshWater = 1 AND favourite = 1 AND isKosher = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSpeciesRegions(keyword: String): LiveData<List<Species>> {
    // Filters only on favourite, so favourites from fresh and salt water both appear.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND  favourite = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSpeciesZones(keyword: String): LiveData<List<Species>> {
    // A row flagged both salt and fresh water still matches, because isFreshWater is not checked.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isSaltWater = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSpeciesByName(keyword: String): LiveData<List<Species>> {
    // Example: a salt-water row with isPoisonous 0 is excluded; favourite and kosher do not
    // matter.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isSaltWater = 1 AND  isPoisonous = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSpeciesByStateList(keyword: String): LiveData<List<Species>> {
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isKosher = 1 AND isPoisonous = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSpeciesRegionList(keyword: String): LiveData<List<Species>> {
    // Three flags are required; dropping isPoisonous gives the observeSpeciesRegulations filter.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isSaltWater = 1 AND favourite = 1 AND isPoisonous = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSpeciesRegulations(keyword: String): LiveData<List<Species>> {
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isSaltWater = 1 AND  favourite = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  /**
   * Emits null while the id is absent and emits again when a row with that id is inserted, updated
   * or deleted.
   */
  public override fun observeSpeciesNames(id: String): LiveData<Species?> {
    val _sql: String = "SELECT * from EntitySpecies WHERE id = ?"
    return db.invalidationTracker.createLiveData(arrayOf("EntitySpecies"), false,
        CallableCoroutine@ { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is the only placeholder, bound at position 1 before the statement steps.
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfScientificName: Int = getColumnIndexOrThrow(_stmt, "scientificName")
        val _columnIndexOfThumbImageUrl: Int = getColumnIndexOrThrow(_stmt, "thumbImageUrl")
        val _columnIndexOfReferenceImgUrl: Int = getColumnIndexOrThrow(_stmt, "referenceImgUrl")
        val _columnIndexOfRegions: Int = getColumnIndexOrThrow(_stmt, "regions")
        val _columnIndexOfStates: Int = getColumnIndexOrThrow(_stmt, "states")
        val _columnIndexOfFavourite: Int = getColumnIndexOrThrow(_stmt, "favourite")
        val _columnIndexOfReferenceImgUrls: Int = getColumnIndexOrThrow(_stmt, "referenceImgUrls")
        val _columnIndexOfRegulations: Int = getColumnIndexOrThrow(_stmt, "regulations")
        val _columnIndexOfProfile: Int = getColumnIndexOrThrow(_stmt, "profile")
        val _columnIndexOfIsKosher: Int = getColumnIndexOrThrow(_stmt, "isKosher")
        val _columnIndexOfIsPoisonous: Int = getColumnIndexOrThrow(_stmt, "isPoisonous")
        val _columnIndexOfIsSaltWater: Int = getColumnIndexOrThrow(_stmt, "isSaltWater")
        val _columnIndexOfIsFreshWater: Int = getColumnIndexOrThrow(_stmt, "isFreshWater")
        // Stays null unless step() yields a row; the primary key makes at most one row possible.
        val _result: Species?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpScientificName: String
          _tmpScientificName = _stmt.getText(_columnIndexOfScientificName)
          val _tmpThumbImageUrl: String?
          if (_stmt.isNull(_columnIndexOfThumbImageUrl)) {
            _tmpThumbImageUrl = null
          } else {
            _tmpThumbImageUrl = _stmt.getText(_columnIndexOfThumbImageUrl)
          }
          val _tmpReferenceImgUrl: String?
          if (_stmt.isNull(_columnIndexOfReferenceImgUrl)) {
            _tmpReferenceImgUrl = null
          } else {
            _tmpReferenceImgUrl = _stmt.getText(_columnIndexOfReferenceImgUrl)
          }
          val _tmpRegions: String?
          if (_stmt.isNull(_columnIndexOfRegions)) {
            _tmpRegions = null
          } else {
            _tmpRegions = _stmt.getText(_columnIndexOfRegions)
          }
          val _tmpStates: String?
          if (_stmt.isNull(_columnIndexOfStates)) {
            _tmpStates = null
          } else {
            _tmpStates = _stmt.getText(_columnIndexOfStates)
          }
          val _tmpFavourite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfFavourite).toInt()
          _tmpFavourite = _tmp != 0
          val _tmpReferenceImgUrls: String?
          if (_stmt.isNull(_columnIndexOfReferenceImgUrls)) {
            _tmpReferenceImgUrls = null
          } else {
            _tmpReferenceImgUrls = _stmt.getText(_columnIndexOfReferenceImgUrls)
          }
          val _tmpRegulations: String?
          if (_stmt.isNull(_columnIndexOfRegulations)) {
            _tmpRegulations = null
          } else {
            _tmpRegulations = _stmt.getText(_columnIndexOfRegulations)
          }
          val _tmpProfile: String?
          if (_stmt.isNull(_columnIndexOfProfile)) {
            _tmpProfile = null
          } else {
            _tmpProfile = _stmt.getText(_columnIndexOfProfile)
          }
          val _tmpIsKosher: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsKosher).toInt()
          _tmpIsKosher = _tmp_1 != 0
          val _tmpIsPoisonous: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfIsPoisonous).toInt()
          _tmpIsPoisonous = _tmp_2 != 0
          val _tmpIsSaltWater: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfIsSaltWater).toInt()
          _tmpIsSaltWater = _tmp_3 != 0
          val _tmpIsFreshWater: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfIsFreshWater).toInt()
          _tmpIsFreshWater = _tmp_4 != 0
          _result = Species(_tmpId,_tmpName,_tmpScientificName,_tmpThumbImageUrl,_tmpReferenceImgUrl,_tmpRegions,_tmpStates,_tmpFavourite,_tmpReferenceImgUrls,_tmpRegulations,_tmpProfile,_tmpIsKosher,_tmpIsPoisonous,_tmpIsSaltWater,_tmpIsFreshWater)
        } else {
          _result = null
        }
        // This value becomes the next LiveData emission; the finally block below still closes the
        // statement.
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override fun observeSpeciesImage(keyword: String): LiveData<List<Species>> {
    // Needs fresh water and poisonous; a poisonous salt-water-only row is left out.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isFreshWater = 1 AND  isPoisonous = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSpeciesIsKosher(keyword: String): LiveData<List<Species>> {
    // Same as observeSpeciesCategory without the kosher condition.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isFreshWater = 1 AND favourite = 1 AND isPoisonous = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSpeciesScientificName(keyword: String): LiveData<List<Species>> {
    // Only the fresh-water flag is checked besides the name.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isFreshWater = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeRegulations(keyword: String): LiveData<List<Species>> {
    // Favourite and poisonous, with no water flag, so both habitats are included.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND  favourite = 1 AND isPoisonous = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSpeciesStates(keyword: String): LiveData<List<Species>> {
    // Fresh water and kosher; favourite and poisonous are not checked.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isFreshWater = 1 AND  isKosher = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSpeciesFreshWater(keyword: String): LiveData<List<Species>> {
    // Adding favourite = 1 to this filter gives the observeSpeciesCategory query.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isFreshWater = 1 AND isKosher = 1 AND isPoisonous = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSpeciesThumbnail(keyword: String): LiveData<List<Species>> {
    // The same three flags as observeSaltWaterFavouriteKosherPoisonous, without the salt-water
    // condition.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND  favourite = 1 AND isKosher = 1 AND isPoisonous = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeFreshWaterFavourites(keyword: String): LiveData<List<Species>> {
    // Example: a fresh-water favourite that is neither kosher nor poisonous is included.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isFreshWater = 1 AND  favourite = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSaltWaterFavouriteKosherPoisonous(keyword: String): LiveData<List<Species>> {
    // This is the only salt-water query that requires all four remaining flags.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isSaltWater = 1 AND favourite = 1 AND isKosher = 1 AND isPoisonous = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeKosherSpecies(keyword: String): LiveData<List<Species>> {
    // Kosher alone, over every habitat.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND  isKosher = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observePoisonousSpecies(keyword: String): LiveData<List<Species>> {
    // Poisonous alone, over every habitat.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND  isPoisonous = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSaltWaterKosher(keyword: String): LiveData<List<Species>> {
    // Salt water and kosher; the favourite flag is ignored.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isSaltWater = 1 AND  isKosher = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSaltWaterFavouriteKosher(keyword: String): LiveData<List<Species>> {
    // Narrows observeSaltWaterKosher to favourites.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isSaltWater = 1 AND favourite = 1 AND isKosher = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  public override fun observeSaltWaterKosherPoisonous(keyword: String): LiveData<List<Species>> {
    // Narrows observeSaltWaterKosher to poisonous rows, whatever their favourite flag.
    val _sql: String = "SELECT * from EntitySpecies WHERE name LIKE '%' || ?|| '%' AND isSaltWater = 1 AND isKosher = 1 AND isPoisonous = 1 ORDER BY LOWER(name) ASC"
    return observeKeywordQuery(_sql, keyword)
  }

  // Runs a query with a single bound keyword and maps each row to a Species.
  private fun readSpeciesList(_connection: androidx.sqlite.SQLiteConnection, _sql: String, keyword: String): MutableList<Species> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // Position 1 receives either a name keyword or a region or state id, depending on which
      // caller supplied the SQL.
      _stmt.bindText(_argIndex, keyword)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
      val _columnIndexOfScientificName: Int = getColumnIndexOrThrow(_stmt, "scientificName")
      val _columnIndexOfThumbImageUrl: Int = getColumnIndexOrThrow(_stmt, "thumbImageUrl")
      val _columnIndexOfReferenceImgUrl: Int = getColumnIndexOrThrow(_stmt, "referenceImgUrl")
      val _columnIndexOfRegions: Int = getColumnIndexOrThrow(_stmt, "regions")
      val _columnIndexOfStates: Int = getColumnIndexOrThrow(_stmt, "states")
      val _columnIndexOfFavourite: Int = getColumnIndexOrThrow(_stmt, "favourite")
      val _columnIndexOfReferenceImgUrls: Int = getColumnIndexOrThrow(_stmt, "referenceImgUrls")
      val _columnIndexOfRegulations: Int = getColumnIndexOrThrow(_stmt, "regulations")
      val _columnIndexOfProfile: Int = getColumnIndexOrThrow(_stmt, "profile")
      val _columnIndexOfIsKosher: Int = getColumnIndexOrThrow(_stmt, "isKosher")
      val _columnIndexOfIsPoisonous: Int = getColumnIndexOrThrow(_stmt, "isPoisonous")
      val _columnIndexOfIsSaltWater: Int = getColumnIndexOrThrow(_stmt, "isSaltWater")
      val _columnIndexOfIsFreshWater: Int = getColumnIndexOrThrow(_stmt, "isFreshWater")
      val _result: MutableList<Species> = mutableListOf()
      // Rows come out in the SQL's ORDER BY; with no match the loop never runs and an empty list
      // is returned.
      while (_stmt.step()) {
        val _item: Species
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpName: String
        _tmpName = _stmt.getText(_columnIndexOfName)
        val _tmpScientificName: String
        _tmpScientificName = _stmt.getText(_columnIndexOfScientificName)
        val _tmpThumbImageUrl: String?
        if (_stmt.isNull(_columnIndexOfThumbImageUrl)) {
          _tmpThumbImageUrl = null
        } else {
          _tmpThumbImageUrl = _stmt.getText(_columnIndexOfThumbImageUrl)
        }
        val _tmpReferenceImgUrl: String?
        if (_stmt.isNull(_columnIndexOfReferenceImgUrl)) {
          _tmpReferenceImgUrl = null
        } else {
          _tmpReferenceImgUrl = _stmt.getText(_columnIndexOfReferenceImgUrl)
        }
        val _tmpRegions: String?
        if (_stmt.isNull(_columnIndexOfRegions)) {
          _tmpRegions = null
        } else {
          _tmpRegions = _stmt.getText(_columnIndexOfRegions)
        }
        val _tmpStates: String?
        if (_stmt.isNull(_columnIndexOfStates)) {
          _tmpStates = null
        } else {
          _tmpStates = _stmt.getText(_columnIndexOfStates)
        }
        val _tmpFavourite: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfFavourite).toInt()
        _tmpFavourite = _tmp != 0
        val _tmpReferenceImgUrls: String?
        if (_stmt.isNull(_columnIndexOfReferenceImgUrls)) {
          _tmpReferenceImgUrls = null
        } else {
          _tmpReferenceImgUrls = _stmt.getText(_columnIndexOfReferenceImgUrls)
        }
        val _tmpRegulations: String?
        if (_stmt.isNull(_columnIndexOfRegulations)) {
          _tmpRegulations = null
        } else {
          _tmpRegulations = _stmt.getText(_columnIndexOfRegulations)
        }
        val _tmpProfile: String?
        if (_stmt.isNull(_columnIndexOfProfile)) {
          _tmpProfile = null
        } else {
          _tmpProfile = _stmt.getText(_columnIndexOfProfile)
        }
        val _tmpIsKosher: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsKosher).toInt()
        _tmpIsKosher = _tmp_1 != 0
        val _tmpIsPoisonous: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfIsPoisonous).toInt()
        _tmpIsPoisonous = _tmp_2 != 0
        val _tmpIsSaltWater: Boolean
        val _tmp_3: Int
        _tmp_3 = _stmt.getLong(_columnIndexOfIsSaltWater).toInt()
        _tmpIsSaltWater = _tmp_3 != 0
        val _tmpIsFreshWater: Boolean
        val _tmp_4: Int
        _tmp_4 = _stmt.getLong(_columnIndexOfIsFreshWater).toInt()
        _tmpIsFreshWater = _tmp_4 != 0
        _item = Species(_tmpId,_tmpName,_tmpScientificName,_tmpThumbImageUrl,_tmpReferenceImgUrl,_tmpRegions,_tmpStates,_tmpFavourite,_tmpReferenceImgUrls,_tmpRegulations,_tmpProfile,_tmpIsKosher,_tmpIsPoisonous,_tmpIsSaltWater,_tmpIsFreshWater)
        _result.add(_item)
      }
      // The return sits inside try, so the finally block still closes the statement after the list
      // is built.
      return _result
    } finally {
      _stmt.close()
    }
  }

  // LiveData over EntitySpecies for a keyword-bound query.
  private fun observeKeywordQuery(_sql: String, keyword: String): LiveData<List<Species>> =
      db.invalidationTracker.createLiveData(arrayOf("EntitySpecies"), false,
          CallableCoroutine@ { _connection ->
        readSpeciesList(_connection, _sql, keyword)
      })

  /**
   * Substring match on the regions text, so an id like "12" also matches regions text containing
   * "112" or "120". Only rows whose regulations column is NULL are returned, and a read-only
   * blocking connection is used.
   */
  public override fun getRegionsOf(regionId: String): List<Species> {
    val _sql: String = "SELECT * from EntitySpecies WHERE regions LIKE '%' || ?|| '%' AND regulations IS NULL ORDER BY LOWER(name) ASC"
    return performBlocking(db, true, false) CoroutineCallback@ { _connection ->
      readSpeciesList(_connection, _sql, regionId)
    }
  }

  /**
   * Same rule as getRegionsOf, applied to the states column; clearing regulations through
   * updateSpeciesProfile makes a row eligible again.
   */
  public override fun getStatesOf(stateId: String): List<Species> {
    val _sql: String = "SELECT * from EntitySpecies WHERE states LIKE '%' || ?|| '%' AND regulations IS NULL ORDER BY LOWER(name) ASC"
    return performBlocking(db, true, false) CoroutineCallback@ { _connection ->
      readSpeciesList(_connection, _sql, stateId)
    }
  }

  companion object {
    /**
     * AppDatabase_Impl reports this empty list as the converters SpeciesDao needs.
     */
    fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
