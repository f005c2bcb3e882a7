/*
 * Defines the row kinds of a settings list as a sealed hierarchy. Each subclass passes one TYPE
 * constant up as its viewType, and rows that respond to taps carry one of the ACTION codes.
 */
package com.galnenix.repository.models

import androidx.annotation.DrawableRes

/**
 * Each subclass fixes viewType in its constructor call, so every instance of one subclass has the
 * same value.
 */
sealed class SettingsModel(val viewType: Int) {
  companion object {
    /**
     * The type codes run from 1 to 7, one per subclass.
     */
    const val TYPE_SETTINGS_HEADER = 1
    const val TYPE_SETTINGS_TITLE = 2
    const val TYPE_SETTINGS_ITEM = 3
    const val TYPE_SETTINGS_ONLY_LABEL = 4
    const val TYPE_SETTINGS_VERSION = 5
    const val TYPE_SETTINGS_TAB_SPACE = 6
    const val TYPE_SETTINGS_DELETE_ACCOUNT = 7

    /**
     * Action codes are plain Ints compared by value, so each must differ from every other action
     * code.
     */
    const val ACTION_SETTINGS_WEATHER = 0
    const val ACTION_SETTINGS_LOCATION = 1
    const val ACTION_SETTINGS_WALLET = 2
    const val ACTION_SETTINGS_SUBSCRIPTIONS = 4
    const val ACTION_SETTINGS_REVIEW_CATCH = 5
    const val ACTION_SETTINGS_HELP_CENTER = 6
    const val ACTION_SETTINGS_BLOG = 7
    const val ACTION_SETTINGS_RATE = 8
    const val ACTION_SETTINGS_HOME = 9
    const val ACTION_SETTINGS_LOGOUT = 10
    const val ACTION_SETTINGS_FACEBOOK = 11
    const val ACTION_SETTINGS_INSTAGRAM = 12

    const val ACTION_HELP_CENTER_ABOUT = 13
    const val ACTION_HELP_CENTER_FAQ = 14
    const val ACTION_HELP_CENTER_POLICY = 15
    const val ACTION_HELP_CENTER_TERMS = 16
    const val ACTION_HELP_CENTER_TAMU = 17
    const val ACTION_HELP_CENTER_SUPPORT = 18
    const val ACTION_HELP_CENTER_DELETE_ACCOUNT = 19
    const val ACTION_SETTINGS_LOGIN = 20
    const val ACTION_SETTINGS_HEADER = 21
  }

  /**
   * The header row carries the user's info rather than a text label.
   */
  data class SettingsHeader(val userInfo: ModelUserInfo) : SettingsModel(TYPE_SETTINGS_HEADER)

  data class SettingsTitle(val title: String) : SettingsModel(TYPE_SETTINGS_TITLE)

  /**
   * subHeading is a var declared in the constructor, so it takes part in equals and hashCode, and
   * changing it changes equality.
   */
  data class SettingsItem(
    @DrawableRes val icon: Int,
    val heading: String,
    var subHeading: String? = null,
    val action: Int,
    val stroke: Boolean = true
  ) : SettingsModel(TYPE_SETTINGS_ITEM)

  data class SettingsItemOnlyLabel(val label: String, val action: Int) :
    SettingsModel(TYPE_SETTINGS_ONLY_LABEL)

  data class SettingsItemDeleteAccount(val label: String, val action: Int) :
    SettingsModel(TYPE_SETTINGS_DELETE_ACCOUNT)

  /**
   * The version and spacer rows carry no data, so a single shared object serves every use.
   */
  object SettingsVersion : SettingsModel(TYPE_SETTINGS_VERSION)

  object SettingsTabSpace : SettingsModel(TYPE_SETTINGS_TAB_SPACE)
}
