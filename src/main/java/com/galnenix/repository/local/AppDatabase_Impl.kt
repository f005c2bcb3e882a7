/*
 * Supplies the concrete database behind AppDatabase. It creates the single EntitySpecies table,
 * checks on every open that the table on disk has exactly the expected columns, and registers that
 * table with the invalidation tracker that drives the LiveData queries in SpeciesDaoImpl. The DAO
 * is built on the first read of appDao and shared after that. No migrations, auto-migrations, type
 * converters, views, indices or foreign keys are declared, so a version change falls to the
 * destructive fallback set in AppDatabase.
 */
package com.galnenix.repository.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress(names = ["CAST_NEVER_SUCCEEDS", "ktlint:standard:class-naming"])
class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy uses synchronized mode by default, so concurrent first reads of appDao still get
   * one SpeciesDaoImpl bound to this database.
   */
  private val _appDao: Lazy<SpeciesDao> = lazy {
    SpeciesDaoImpl(this)
  }


  protected override fun createOpenDelegate(): RoomOpenDelegate = object : RoomOpenDelegate(3, "3a35ec523097b6d8b5f727e558da3ee5", "ba2a52dc6a6645d08169e5ab5d9b878e") {
    public override fun createAllTables(connection: SQLiteConnection) {
      // Each Boolean field is stored as INTEGER NOT NULL holding 0 or 1. Nullable strings are TEXT
      // with no NOT NULL. The text id is the only primary key, so inserting a duplicate id
      // conflicts.
      connection.execSQL("CREATE TABLE IF NOT EXISTS `EntitySpecies` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `scientificName` TEXT NOT NULL, `thumbImageUrl` TEXT, `referenceImgUrl` TEXT, `regions` TEXT, `states` TEXT, `favourite` INTEGER NOT NULL, `referenceImgUrls` TEXT, `regulations` TEXT, `profile` TEXT, `isKosher` INTEGER NOT NULL, `isPoisonous` INTEGER NOT NULL, `isSaltWater` INTEGER NOT NULL, `isFreshWater` INTEGER NOT NULL, PRIMARY KEY(`id`))")
      connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
      // Stores the identity hash that was also passed to the delegate, so a later open can tell
      // whether the schema on disk matches this code.
      connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a35ec523097b6d8b5f727e558da3ee5')")
    }

    public override fun dropAllTables(connection: SQLiteConnection) {
      // Used when the database is rebuilt. It removes the one table so that createAllTables can
      // start fresh.
      connection.execSQL("DROP TABLE IF EXISTS `EntitySpecies`")
    }

    public override fun onCreate(connection: SQLiteConnection) {
    }

    public override fun onOpen(connection: SQLiteConnection) {
      // Starts invalidation tracking on each open; without it, LiveData from the DAO would not
      // re-query after writes.
      internalInitInvalidationTracker(connection)
    }

    public override fun onPostMigrate(connection: SQLiteConnection) {
    }

    public override fun onPreMigrate(connection: SQLiteConnection) {
      // Runs before any migration steps.
      dropFtsSyncTriggers(connection)
    }

    public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
      // Each Column gives the name, type, the not-null flag and the primary key position, which is
      // 1 only for id. These must agree with the CREATE statement above, or every open fails
      // validation.
      val _columnsEntitySpecies: MutableMap<String, TableInfo.Column> = mutableMapOf()
      _columnsEntitySpecies.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
      _columnsEntitySpecies.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
      _columnsEntitySpecies.put("scientificName", TableInfo.Column("scientificName", "TEXT", true, 0, null, 1))
      _columnsEntitySpecies.put("thumbImageUrl", TableInfo.Column("thumbImageUrl", "TEXT", false, 0, null, 1))
      _columnsEntitySpecies.put("referenceImgUrl", TableInfo.Column("referenceImgUrl", "TEXT", false, 0, null, 1))
      _columnsEntitySpecies.put("regions", TableInfo.Column("regions", "TEXT", false, 0, null, 1))
      _columnsEntitySpecies.put("states", TableInfo.Column("states", "TEXT", false, 0, null, 1))
      _columnsEntitySpecies.put("favourite", TableInfo.Column("favourite", "INTEGER", true, 0, null, 1))
      _columnsEntitySpecies.put("referenceImgUrls", TableInfo.Column("referenceImgUrls", "TEXT", false, 0, null, 1))
      _columnsEntitySpecies.put("regulations", TableInfo.Column("regulations", "TEXT", false, 0, null, 1))
      _columnsEntitySpecies.put("profile", TableInfo.Column("profile", "TEXT", false, 0, null, 1))
      _columnsEntitySpecies.put("isKosher", TableInfo.Column("isKosher", "INTEGER", true, 0, null, 1))
      _columnsEntitySpecies.put("isPoisonous", TableInfo.Column("isPoisonous", "INTEGER", true, 0, null, 1))
      _columnsEntitySpecies.put("isSaltWater", TableInfo.Column("isSaltWater", "INTEGER", true, 0, null, 1))
      _columnsEntitySpecies.put("isFreshWater", TableInfo.Column("isFreshWater", "INTEGER", true, 0, null, 1))
      val _foreignKeysEntitySpecies: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
      val _indicesEntitySpecies: MutableSet<TableInfo.Index> = mutableSetOf()
      val _infoEntitySpecies: TableInfo = TableInfo("EntitySpecies", _columnsEntitySpecies, _foreignKeysEntitySpecies, _indicesEntitySpecies)
      val _existingEntitySpecies: TableInfo = TableInfo.read(connection, "EntitySpecies")
      // TableInfo equality compares columns, foreign keys and indices. Any difference, such as a
      // nullable name column, returns a failure whose Expected and Found text goes into the error
      // that stops the database opening.
      if (!_infoEntitySpecies.equals(_existingEntitySpecies)) {
        return RoomOpenDelegate.ValidationResult(false, "EntitySpecies(com.galnenix.repository.local.entities.EntitySpecies).\n Expected:\n" + _infoEntitySpecies + "\n Found:\n" + _existingEntitySpecies)
      }
      return RoomOpenDelegate.ValidationResult(true, null)
    }
  }

  public override fun clearAllTables() {
    // Empties EntitySpecies, the only table listed; the schema and the master table are left in
    // place.
    super.performClear(false, "EntitySpecies")
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // EntitySpecies is the single observed table, and it is the name every createLiveData call in
    // SpeciesDaoImpl passes.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "EntitySpecies")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // SpeciesDao needs no type converters, because the companion of SpeciesDaoImpl returns an
    // empty list.
    _typeConvertersMap.put(SpeciesDao::class, SpeciesDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the lazily built DAO, so every caller shares one instance.
   */
  public override val appDao: SpeciesDao
    get() = _appDao.value
}
