package com.galnenix.views.activities

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.galnenix.R
import com.galnenix.repository.models.ModelEditLicense
import com.galnenix.repository.models.ModelLicense
import com.galnenix.repository.models.ModelLicenseType
import com.galnenix.repository.models.ModelReminder
import com.galnenix.utils.AppUtils
import com.galnenix.viewmodels.EditLicenseViewModel
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getCustomerInfoWith
import app.ui.binding.DateTimePickerSheetBinding
import app.ui.helpers.PermissionHelper
import app.ui.helpers.PermissionHelper.PermissionType
import helpers.RoundedTransform
import app.ui.helpers.ThrottledClickListener
import app.ui.helpers.beginAnimation
import app.ui.helpers.hideAnimated
import app.ui.helpers.hideKeyboard
import app.ui.helpers.isPremiumActive
import app.ui.helpers.openFullScreen
import app.ui.helpers.setMenu
import app.ui.helpers.showAnimated
import app.ui.helpers.showMenu
import app.ui.helpers.toggleVisibilityAnimated
import app.camera.detection.ImageFileLoader
import listeners.OnItemChangedListener
import permissions.PermissionResult
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EditLicenseActivity :
    BindingActivity<DateTimePickerSheetBinding, EditLicenseViewModel>() {

    /**
     * Registered as a property initializer so the launcher exists before the activity starts.
     * Registering later in the lifecycle is rejected by the Activity Result API.
     */
    private val pickMediaLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            onGalleryUriResult(uri)
        }

    /**
     * Hiding the button also clears its listener, so a hidden button keeps no stale action.
     */
    fun setPrimaryButton(

        visible: Boolean,
        text: String,
        listener: View.OnClickListener?
    ) {
        if (visible) {
            binding.rowBinding.primaryButton.visibility = View.VISIBLE
            binding.rowBinding.primaryButton.text = text
            binding.rowBinding.primaryButton.setOnClickListener(listener)
        } else {
            binding.rowBinding.primaryButton.visibility = View.GONE
            binding.rowBinding.primaryButton.setOnClickListener(null)
        }
    }

    /**
     * A visible secondary button always navigates back. The label defaults to the back string.
     */
    fun setSecondaryButton(visible: Boolean, text: String = getString(R.string.button_back)) {
        if (visible) {
            binding.rowBinding.secondaryButton.visibility = View.VISIBLE
            binding.rowBinding.secondaryButton.text = text
            binding.rowBinding.secondaryButton.setOnClickListener { goBack() }
        } else {
            binding.rowBinding.secondaryButton.visibility = View.GONE
            binding.rowBinding.secondaryButton.setOnClickListener(null)
        }
    }

    private fun goBack() {
        navigateBack()
    }

    /**
     * Every observer is tied to this activity's lifecycle, so events are delivered only while it
     * is at least started.
     */
    override fun afterViewsReady() {
        viewModel.modelEditLicense.observe(this) { license -> populateLicense(license) }
        viewModel.expiryDateEditEvent.observe(this) { startMs -> showExpiryPicker(startMs) }
        viewModel.typeEditEvent.observe(this) { type -> showTypePicker(type) }
        viewModel.reminderEditEvent.observe(this) { reminder -> showReminderPicker(reminder) }
        viewModel.licenseTypes.observe(this) { types -> populateLicenseTypePicker(types) }
        viewModel.reminderTypes.observe(this) { items -> populateReminderPicker(items) }
        viewModel.frontFileChange.observe(this) { file -> onFrontFileChanged(file) }
        viewModel.backFileChange.observe(this) { file -> onBackFileChanged(file) }
        viewModel.cameraPermissionEvent.observe(this) { granted -> onCameraPermissionResult(granted) }
        viewModel.galleryPermissionEvent.observe(this) { granted -> onGalleryPermissionResult(granted) }
        viewModel.openCamera.observe(this) { file -> onOpenCamera(file) }
        viewModel.openGallery.observe(this) { ready -> launchGalleryPicker(ready) }
        viewModel.zoomImageFile.observe(this) { file -> openFullScreenFile(file) }
        viewModel.zoomImageUrl.observe(this) { url -> openFullScreenUrl(url) }
        viewModel.openGalleryCropper.observe(this) { uri -> onOpenGalleryCropper(uri) }
        viewModel.openCameraCropper.observe(this) { file -> onOpenCameraCropper(file) }
    }

    /**
     * The permission request starts only when the event carries true. A grant notifies the view
     * model, and every result also goes to PermissionHelper.handlePermissionResult.
     */
    private fun onCameraPermissionResult(result: Boolean) {
        if (result) {
            PermissionHelper.askPermission(
                activity = this@EditLicenseActivity, type = PermissionType.CAMERA,
                onPermissionGranted = { result -> onCameraPermissionGranted(result) }
            ).onResult { result ->
                handleCameraResult(result)
            }
        }
    }

    private fun onCameraPermissionGranted(result: PermissionResult) {
        viewModel.cameraPermissionGranted()
    }

    private fun handleCameraResult(result: PermissionResult) {
        PermissionHelper.handlePermissionResult(
            activity = this@EditLicenseActivity,
            type = PermissionType.CAMERA,
            result = result
        )
    }

    /**
     * Same flow as the camera permission, for gallery access.
     */
    private fun onGalleryPermissionResult(result: Boolean) {
        if (result) {
            PermissionHelper.askPermission(
                activity = this@EditLicenseActivity, type = PermissionType.GALLERY,
                onPermissionGranted = { result -> onGalleryPermissionGranted(result) }
            ).onResult { result ->
                handleGalleryResult(result)
            }
        }
    }

    private fun onGalleryPermissionGranted(result: PermissionResult) {
        viewModel.galleryPermissionGranted()
    }

    private fun handleGalleryResult(result: PermissionResult) {
        PermissionHelper.handlePermissionResult(
            activity = this@EditLicenseActivity,
            type = PermissionType.GALLERY,
            result = result
        )
    }

    private fun onOpenCamera(file: File) {
        ImageFileLoader.openCamera(activity = this@EditLicenseActivity, file = file)
    }

    /**
     * A false event is ignored. The picker is limited to images.
     */
    private fun launchGalleryPicker(ready: Boolean) {
        if (ready) {
            pickMediaLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        }
    }

    private fun openFullScreenFile(file: File) {
        openFullScreen(activity = this@EditLicenseActivity, file = file)
    }

    private fun openFullScreenUrl(url: String) {
        openFullScreen(activity = this@EditLicenseActivity, url = url)
    }

    private fun onOpenGalleryCropper(uri: Uri) {
        ImageFileLoader.openGalleryCropper(activity = this@EditLicenseActivity, uri = uri)
    }

    private fun onOpenCameraCropper(file: File) {
        ImageFileLoader.openCameraCropper(activity = this@EditLicenseActivity, file = file)
    }

    private fun onFrontFileChanged(file: File) {
        loadImageFile(file = file, isFront = true)
    }

    private fun onBackFileChanged(file: File) {
        loadImageFile(file = file, isFront = false)
    }

    override fun initViews() {
        setSecondaryButton(true)
        // From API 33 the typed overload is used. Older releases use the deprecated call with a
        // safe cast. Either way a missing or wrongly typed extra yields null, which setData
        // receives as is.
        val licenseItem: ModelLicense? = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("bundle_extra_license_item", ModelLicense::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>("bundle_extra_license_item") as? ModelLicense
        }
        viewModel.setData(licenseItem)
        // The watcher reads the field rather than the callback argument. It also fires when
        // populateLicense calls setText, so the view model gets back the name it just supplied.
        binding.etOtherValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.onOtherNameChange(binding.etOtherValue.text.toString())
            }
        })

        binding.pickerExpiryDate.setOnDateSelectedListener { id, date ->
            onExpiryDateSelected(id = id, date = date)
        }
        binding.pickerType.setOnItemChangedListener(object : OnItemChangedListener {
            override fun onItemChanged(item: Any) {
                (item as? ModelLicenseType)?.let { type ->
                    viewModel.setType(type)
                    setLicenseTypeText(type)
                }
            }
        })
        binding.pickerReminder.setOnItemChangedListener(object : OnItemChangedListener {
            override fun onItemChanged(item: Any) {
                (item as? ModelReminder)?.let { reminder ->
                    viewModel.setReminder(reminder)
                    setReminderText(reminder)
                }
            }
        })
        binding.dividerEleven.setOnClickListener { viewModel.onTypeClicked() }
        binding.dividerEight.setOnClickListener { viewModel.onExpiryClicked() }
        binding.dividerTen.setOnClickListener { viewModel.onReminderClicked() }
        binding.bottomIcon.setOnClickListener { viewModel.onZoomFrontClicked() }
        binding.topIcon.setOnClickListener { viewModel.onZoomBackClicked() }
        // The add prompt on tvAddFront drives the front-side actions and tvAddBack the back-side
        // ones. Both share the same menu resource.
        showBackPhotoMenu(binding.tvAddFront)
        showBackAddMenu(binding.tvAddBack)
        binding.tvChangePhoto.setMenu(R.menu.menu_viewer) { item -> onBackChangeMenuItemSelected(item) }
        binding.weekLabel.setOnClickListener { onNotesContainerClicked(it) }
        binding.etNotesValue.setOnFocusChangeListener { view, hasFocus ->
            onNotesFocusChanged(view = view, hasFocus = hasFocus)
        }
        // Like the other-name watcher, this also fires on the programmatic setText in
        // populateLicense.
        binding.etNotesValue.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                viewModel.updateNotes(binding.etNotesValue.text.toString())
            }
        })
        binding.titleText.setOnClickListener { onDeleteClick2(it) }
    }

    /**
     * Moving focus to parentView takes it off the notes field, which hides weekLabel again through
     * onNotesFocusChanged.
     */
    private fun onNotesContainerClicked(v: View) {
        binding.etNotesValue.hideKeyboard()
        binding.parentView.requestFocus()
    }

    /**
     * weekLabel is visible only while the notes field has focus.
     */
    private fun onNotesFocusChanged(view: View?, hasFocus: Boolean) {
        binding.weekLabel.isVisible = hasFocus
    }

    private fun onDeleteClick2(v: View) {
        showDeleteConfirmation()
    }

    private fun showDeleteConfirmation() {
        AppUtils.showConfirmDialog(
            this@EditLicenseActivity,
            getString(R.string.msg_delete_driving_license),
            getString(R.string.button_delete)
        ) { dialog, which ->
            onDeleteConfirmed(di = dialog, i = which)
        }
    }

    /**
     * The dialog is dismissed before the delete request is sent.
     */
    private fun onDeleteConfirmed(di: DialogInterface, i: Int) {
        di.dismiss()
        viewModel.onDeleteClick()
    }

    private fun onExpiryDateSelected(id: String, date: Date) {
        val ms = date.time
        viewModel.setExpiryDate(ms)
        setExpiryDateText(ms)
    }

    private fun showBackPhotoMenu(view: android.widget.TextView) {
        view.setMenu(R.menu.menu_driver_license) { item -> onFrontAddMenuItemSelected(item) }
    }

    private fun onFrontAddMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_new -> viewModel.onFrontCameraClick()
            R.id.action_alternative -> viewModel.onFrontGalleryClick()
        }
        return true
    }

    private fun showBackAddMenu(view: android.widget.TextView) {
        view.setMenu(R.menu.menu_driver_license) { item -> onBackAddMenuItemSelected(item) }
    }

    private fun onBackAddMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_new -> viewModel.onBackCameraClick()
            R.id.action_alternative -> viewModel.onBackGalleryClick()
        }
        return true
    }

    /**
     * Both entries of tvChangePhoto's menu open a second menu on the same view: action_change
     * routes to the back-side actions and action_edit to the front-side ones. Returning false
     * leaves this outer selection unconsumed, unlike the inner handlers, which return true.
     */
    private fun onBackChangeMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_change -> binding.tvChangePhoto.showMenu(
                R.menu.menu_driver_license
            ) { item2 -> onBackChangeMenuItemSelected2(item2) }

            R.id.action_edit -> binding.tvChangePhoto.showMenu(R.menu.menu_driver_license) { item2 ->
                onFrontChangeMenuItemSelected(item2)
            }
        }
        return false
    }

    private fun onFrontChangeMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_new -> viewModel.onFrontCameraClick()
            R.id.action_alternative -> viewModel.onFrontGalleryClick()
        }
        return true
    }

    private fun onBackChangeMenuItemSelected2(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_new -> viewModel.onBackCameraClick()
            R.id.action_alternative -> viewModel.onBackGalleryClick()
        }
        return true
    }

    /**
     * A null URI means the user closed the picker without choosing, so nothing is forwarded.
     */
    private fun onGalleryUriResult(uri: Uri?) {
        if (uri != null) {
            viewModel.onGalleryResult(uri)
        }
    }

    private fun populateLicense(license: ModelEditLicense) {
        val licenseFile = license.licenseFile
        val showFront: Boolean
        // Each side prefers a newly picked local file, then the stored URL, then the placeholder.
        // showFront and showBack record whether a real image is shown.
        if (licenseFile != null) {
            loadImageFile(file = licenseFile, isFront = true)
            showFront = true
        } else if (license.licensePhotoUrl == null) {
            loadPlaceholderImage(isFront = true)
            showFront = false
        } else {
            // The else-if above has already ruled out a null URL, so the non-null assertion holds
            // in this branch.
            loadImageUrl(url = (license.licensePhotoUrl)!!, isFront = true)
            showFront = true
        }
        val licenseFileBack = license.licenseFileBack
        val showBack: Boolean
        if (licenseFileBack != null) {
            loadImageFile(file = licenseFileBack, isFront = false)
            showBack = true
        } else if (license.licensePhotoUrlBack == null) {
            loadPlaceholderImage(isFront = false)
            showBack = false
        } else {
            loadImageUrl(url = (license.licensePhotoUrlBack)!!, isFront = false)
            showBack = true
        }
        // Runs after both sides are loaded, because loadImageFile and loadImageUrl overwrite
        // tvChangePhoto with upload_id. The upload hint therefore appears only when neither side
        // has a photo.
        if (!showFront && !showBack) {
            binding.tvChangePhoto.setText(R.string.hint_tap_to_upload_front)
        }
        // Without a stored expiry date the picker opens on the current time, but the label still
        // reads "Select" until a date is chosen.
        binding.pickerExpiryDate.setDefaultDate(
            Date(
                license.expiryDate?.toLong() ?: System.currentTimeMillis()
            )
        )
        setExpiryDateText(license.expiryDate?.toLong())
        setLicenseTypeText(license.licenseType)
        setReminderText(license.reminder)
        binding.etNotesValue.setText(license.notes)
        binding.etOtherValue.setText(license.licenseOtherName)

        // A new license has nothing to delete, so the delete control is hidden. Both the primary
        // button and subtitleText save; the subtitleText click is throttled.
        if (license.isNewLicense) {
            binding.titleText.isVisible = false
            binding.amPmLabel.text = getString(R.string.hint_save_license)
            setPrimaryButton(
                visible = true,
                text = getString(R.string.msg_delete_permit),
                listener = { onNewLicenseSaveClicked(it) })
            binding.subtitleText.setOnClickListener(
                ThrottledClickListener(onClick = { v ->
                    onSaveClicked(v)
                })
            )
        } else {
            binding.titleText.isVisible = true
            binding.amPmLabel.text = getString(R.string.label_edit_driving_license)
            // Existing licenses take their editable state from the premium check. If the lookup
            // fails, setFormEnabled is never called and the views stay as the layout left them.
            val purchases = Purchases.sharedInstance
            purchases.getCustomerInfoWith(
                onError = { error -> ignoreError(error) },
                onSuccess = { customerInfo -> updatePremiumState(info = customerInfo) }
            )
        }
    }

    private fun onNewLicenseSaveClicked(v: View) {
        viewModel.updateLicense()
    }

    private fun onSaveClicked(v: View) {
        viewModel.updateLicense()
    }

    private fun loadImageFile(file: File, isFront: Boolean) {
        val options =
            Glide.with(this).load(file).transform(CenterCrop(), buildRoundedTransform(isFront))
        // The front image goes into rightIcon and the back into leftIcon. bottomIcon zooms the
        // front and topIcon zooms the back.
        options.into(if (isFront) binding.rightIcon else binding.leftIcon)
        binding.tvChangePhoto.setText(R.string.upload_id)
        if (isFront) {
            binding.helperLabel.visibility = View.VISIBLE
            binding.tvAddFront.visibility = View.GONE
            binding.bottomIcon.visibility = View.VISIBLE
        } else {
            binding.errorLabel.visibility = View.VISIBLE
            binding.tvAddBack.visibility = View.GONE
            binding.topIcon.visibility = View.VISIBLE
        }
    }

    private fun loadImageUrl(url: String, isFront: Boolean) {
        val options =
            Glide.with(this).load(url).transform(CenterCrop(), buildRoundedTransform(isFront))
        options.into(if (isFront) binding.rightIcon else binding.leftIcon)
        binding.tvChangePhoto.setText(R.string.upload_id)
        if (isFront) {
            binding.helperLabel.visibility = View.VISIBLE
            binding.tvAddFront.visibility = View.GONE
            binding.bottomIcon.visibility = View.VISIBLE
        } else {
            binding.errorLabel.visibility = View.VISIBLE
            binding.tvAddBack.visibility = View.GONE
            binding.topIcon.visibility = View.VISIBLE
        }
    }

    /**
     * Front images round their LEFT corners and back images their RIGHT corners, using the large
     * card radius in pixels. The second argument is 0.
     */
    private fun buildRoundedTransform(isFront: Boolean): RoundedTransform {
        val radiusPx = resources.getDimensionPixelSize(R.dimen.card_corner_radius_large)
        val corner = if (isFront) RoundedTransform.Corner.LEFT else RoundedTransform.Corner.RIGHT
        return RoundedTransform(radiusPx, 0, corner)
    }

    /**
     * Placeholders skip the crop and rounding transforms. They also hide the zoom icon and show
     * the add prompt for that side, reversing what loadImageFile does.
     */
    private fun loadPlaceholderImage(isFront: Boolean) {
        Glide.with(this).load(R.drawable.placeholder_license)
            .into(if (isFront) binding.rightIcon else binding.leftIcon)
        if (isFront) {
            binding.helperLabel.visibility = View.GONE
            binding.tvAddFront.visibility = View.VISIBLE
            binding.bottomIcon.visibility = View.GONE
        } else {
            binding.errorLabel.visibility = View.GONE
            binding.tvAddBack.visibility = View.VISIBLE
            binding.topIcon.visibility = View.GONE
        }
    }

    /**
     * The pattern gives the full month name, a two-digit day and a four-digit year, in the
     * device's default locale.
     */
    private fun setExpiryDateText(epochMs: Long?) {
        if (epochMs != null) {
            binding.minuteLabel.text =
                SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(Date(epochMs))
        } else {
            binding.minuteLabel.text = getString(R.string.label_select)
        }
    }

    /**
     * Choosing an "other" license type hides the type picker and reveals the free-text name field.
     * Any other type hides that field again.
     */
    private fun setLicenseTypeText(type: ModelLicenseType?) {
        binding.hintLabel.text = type?.name ?: getString(R.string.label_select)
        if (type?.isOtherLicense == true) {
            binding.pickerType.hideAnimated(binding.parentView, false)
            binding.stroke5.showAnimated(binding.parentView, false)
            binding.tvOtherHeading.showAnimated(binding.parentView)
        } else {
            binding.stroke5.hideAnimated(binding.parentView, false)
            binding.tvOtherHeading.hideAnimated(binding.parentView)
        }
    }

    private fun setReminderText(reminder: ModelReminder?) {
        binding.cancelButton.text = reminder?.toString() ?: getString(R.string.label_select)
    }

    private fun setFormEnabled(enabled: Boolean) {
        // subtitleText is hidden and loses its listener while the form is locked.
        binding.subtitleText.isVisible = enabled
        binding.subtitleText.setOnClickListener(
            if (enabled) ThrottledClickListener(onClick = { v ->
                onUpdateClicked(
                    v
                )
            }) else null
        )
        // A disabled form hides the primary button entirely and clears its listener, rather than
        // just greying it out.
        setPrimaryButton(enabled, getString(R.string.button_save)) { onSaveClickedView(it) }
        binding.tvChangePhoto.isEnabled = enabled
        binding.tvAddFront.isEnabled = enabled
        binding.tvAddBack.isEnabled = enabled
        binding.dividerEleven.isEnabled = enabled
        binding.dividerEight.isEnabled = enabled
        binding.dividerTen.isEnabled = enabled
        binding.etNotesValue.isEnabled = enabled
        binding.etOtherValue.isEnabled = enabled
        // Delete and back stay enabled even when editing is locked, so a locked license can still
        // be removed or left.
        binding.titleText.isEnabled = true
        binding.rowBinding.secondaryButton.isEnabled = true
    }

    private fun onUpdateClicked(v: View) {
        viewModel.updateLicense()
    }

    private fun onSaveClickedView(v: View) {
        viewModel.updateLicense()
    }

    private fun ignoreError(error: PurchasesError) {}

    private fun updatePremiumState(info: CustomerInfo) {
        // Any one of the four sources is enough to enable editing; all four must be false to lock
        // the form.
        val active = info.isPremiumActive() || viewModel.mySubscriptionManager.isTrialActive()
                || viewModel.mySubscriptionManager.isSubscribed()
                || viewModel.prefsManager.isPremiumOverride()
        setFormEnabled(active)
    }

    /**
     * Opening one picker toggles it and hides the other two. Its row label's enabled flag flips
     * while the other two labels are disabled, and the notes keyboard is dismissed so the picker
     * is not covered.
     */
    private fun showExpiryPicker(startEpochMs: Long) {
        binding.pickerExpiryDate.toggleVisibilityAnimated(binding.parentView, false)
        binding.pickerType.hideAnimated(binding.parentView, false)
        binding.pickerReminder.hideAnimated(binding.parentView, false)
        // Flipped rather than set, so a second tap closes the picker and restores the label.
        binding.minuteLabel.isEnabled = !binding.minuteLabel.isEnabled
        binding.hintLabel.isEnabled = false
        binding.cancelButton.isEnabled = false
        binding.etNotesValue.hideKeyboard()
        binding.parentView.requestFocus()
        binding.parentView.beginAnimation()
    }

    private fun showTypePicker(type: ModelLicenseType) {
        binding.pickerExpiryDate.hideAnimated(binding.parentView, false)
        binding.pickerType.toggleVisibilityAnimated(binding.parentView, false)
        binding.pickerReminder.hideAnimated(binding.parentView, false)
        binding.minuteLabel.isEnabled = false
        binding.hintLabel.isEnabled = !binding.hintLabel.isEnabled
        binding.cancelButton.isEnabled = false
        binding.etNotesValue.hideKeyboard()
        binding.parentView.requestFocus()
        binding.parentView.beginAnimation()
    }

    private fun showReminderPicker(reminder: ModelReminder?) {
        binding.pickerExpiryDate.hideAnimated(binding.parentView, false)
        binding.pickerType.hideAnimated(binding.parentView, false)
        binding.pickerReminder.toggleVisibilityAnimated(binding.parentView, false)
        binding.minuteLabel.isEnabled = false
        binding.hintLabel.isEnabled = false
        binding.cancelButton.isEnabled = !binding.cancelButton.isEnabled
        binding.etNotesValue.hideKeyboard()
        binding.parentView.requestFocus()
        binding.parentView.beginAnimation()
    }

    /**
     * The current license type is preselected. If this list arrives before modelEditLicense has a
     * value, no item is preselected.
     */
    private fun populateLicenseTypePicker(types: List<ModelLicenseType>?) {
        types?.let { binding.pickerType.setItems(items = it, selectedItem = viewModel.modelEditLicense.value?.licenseType) }
    }

    /**
     * Same preselection rule as the type picker, using the license's current reminder.
     */
    private fun populateReminderPicker(items: List<ModelReminder>?) {
        items?.let { binding.pickerReminder.setItems(items = it, selectedItem = viewModel.modelEditLicense.value?.reminder) }
    }

    /**
     * Request codes follow the inline list. A cancelled result is ignored, while any other non-OK
     * result is reported as a failure. An OK result with an unlisted request code does nothing,
     * and a missing intent or URI is passed on as null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes: 1 gallery, 2 camera, 3 cropper
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                1 -> viewModel.onGalleryResult(data?.data)
                2 -> viewModel.onCameraResult()
                3 -> viewModel.onCropperResult(data?.data)
            }

            RESULT_CANCELED -> {}
            else -> viewModel.onImageFailed()
        }
    }

    override fun createViewModel(): EditLicenseViewModel {
        return ViewModelProvider(this).get(EditLicenseViewModel::class.java)
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): DateTimePickerSheetBinding {
        return DateTimePickerSheetBinding.inflate(layoutInflater)
    }

    companion object
}
