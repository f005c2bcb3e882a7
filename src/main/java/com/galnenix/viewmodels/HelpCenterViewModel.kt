/*
 * Builds the help-center settings list once at construction and turns taps on its rows into UI
 * events. The rows are the fixed entries from helpCenterSettings, then an optional delete-account
 * row, then the version entry last. onAction maps each row's integer code to one event: openUrl
 * for the page rows, contactSupport for code 18, and the confirm dialog for code 19. deleteAccount
 * sends the deletion request on the IO dispatcher and publishes the outcome on the main thread. It
 * shares the loader and error helpers from BaseViewModel.
 */
package com.galnenix.viewmodels

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.ui.helpers.SingleLiveEvent
import com.galnenix.R
import com.galnenix.repository.models.SettingsModel
import com.galnenix.repository.remote.ApiCallHelper
import com.galnenix.repository.remote.ApiClientProvider
import com.galnenix.repository.remote.ApiResult
import com.galnenix.utils.AuthManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Help Center  ViewModel
 */
class HelpCenterViewModel(application: Application) : BaseViewModel(application){

    /**
     * Read only once, in init; each code passed here must match a branch in onAction, or tapping
     * that row does nothing.
     */
    private val helpCenterSettings: List<SettingsModel> by lazy {
        listOf(
            SettingsModel.SettingsTitle(resources.getString(R.string.help).uppercase(Locale.getDefault())),
            SettingsModel.SettingsItemOnlyLabel(resources.getString(R.string.about_settings), 13),
            SettingsModel.SettingsItemOnlyLabel(resources.getString(R.string.faqs_settings), 14),
            SettingsModel.SettingsItemOnlyLabel(resources.getString(R.string.privacy_settings), 15),
            SettingsModel.SettingsItemOnlyLabel(resources.getString(R.string.tos_settings), 16),
            SettingsModel.SettingsItemOnlyLabel(resources.getString(R.string.faqs_partner_settings), 17),
            SettingsModel.SettingsItemOnlyLabel(resources.getString(R.string.contact_label), 18))
    }

    /**
     * Fired for code 19; it only asks the UI to confirm and deletes nothing itself.
     */
    val showDeleteAccountConfirmDialog = SingleLiveEvent<Boolean>()
    /**
     * Assigned once in init, so it does not change if the user signs in or out while this
     * ViewModel lives.
     */
    val settingsList: MutableLiveData<List<SettingsModel>> = MutableLiveData()
    /**
     * First is the page title, taken from the same string resource as the row label; second is the
     * address to open.
     */
    val openUrl = SingleLiveEvent<Pair<String, String>>()
    val contactSupport = SingleLiveEvent<Boolean>()
    val successAccountDeleteResId = SingleLiveEvent<Int>()

    init {

        // Order matters for display: fixed entries first, then the optional delete row, with the
        // version entry always last.
        val finalList : ArrayList<SettingsModel> = arrayListOf()
        finalList.addAll(helpCenterSettings)
        val user = AuthManager.getInstance().getCurrentUser()
        // The delete-account row (code 19) is added only when a current user exists and isAnonymous is
        // false.
        if(user != null && !user.isAnonymous) {
            finalList.add(SettingsModel.SettingsItemDeleteAccount(resources.getString(R.string.delete_account), 19))
        }

        // Added unconditionally and without arguments, so every user sees it at the end of the
        // list.
        finalList.add(SettingsModel.SettingsVersion)

        settingsList.value = finalList
    }

    /**
     * Codes outside 13 to 19, for example 12 or 20, match no branch and are ignored.
     */
    fun onAction(action: Int) {
        when(action) {

            13 -> openUrl.value = Pair(resources.getString(R.string.about_settings), "https://www.company.example/about/")
            14 -> openUrl.value = Pair(resources.getString(R.string.faqs_settings), "https://www.company.example/faqs/")
            15 -> openUrl.value = Pair(resources.getString(R.string.privacy_settings), "https://www.company.example/privacy/")
            16 -> openUrl.value = Pair(resources.getString(R.string.tos_settings), "https://www.company.example/tos/")
            17 -> openUrl.value = Pair(resources.getString(R.string.faqs_partner_settings), "https://www.company.example/faqs-partner/")
            18 -> contactSupport.value = true
            19 -> showDeleteAccountConfirmDialog.value = true
        }
    }

    /**
     * Performs no confirmation check of its own; the dialog raised by code 19 is the only gate
     * before it.
     */
    fun deleteAccount() {
        isShowLoader.value = true

        CoroutineScope(Dispatchers.IO).launch {

            val networkResponse = ApiCallHelper.safeApiCall(Dispatchers.IO) {
                ApiClientProvider.getApiClient().deleteAccount()
            }

            // Switches to the main thread because the loader and event values below are set with
            // .value.
            withContext(Dispatchers.Main) {

                isShowLoader.value = false

                when (networkResponse) {

                    is ApiResult.Success -> {
                        // As in the feedback flow, a Success with a null body only hides the
                        // loader and reports nothing.
                        if(networkResponse.value.body()?.body != null) {
                            successAccountDeleteResId.value = R.string.delete_success
                        }
                    }

                    is ApiResult.GenericError -> showGenericError(networkResponse.code, networkResponse.error)
                    is ApiResult.NetworkError -> showNetworkError()
                }
            }
        }
    }

}
