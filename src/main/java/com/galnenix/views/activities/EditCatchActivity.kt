package com.galnenix.views.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import com.galnenix.R
import com.galnenix.repository.models.ModelEditCatch
import com.galnenix.repository.models.ModelLocation
import com.galnenix.repository.models.measurement.ModelMeasurement
import com.galnenix.repository.remote.pojo.PojoBaitLure
import com.galnenix.repository.remote.pojo.PojoCatchDetails
import com.galnenix.repository.remote.pojo.PojoCatchOptions
import com.galnenix.repository.remote.pojo.PojoFishingMethod
import com.galnenix.utils.AppUtils
import com.galnenix.viewmodels.EditCatchViewModel
import com.galnenix.views.custom.picker.WheelUnitPicker

import app.ui.binding.FormBinding2
import fragments.EditCatchFragment
import app.ui.helpers.beginAnimation
import app.ui.helpers.hideAnimated
import app.ui.helpers.hideKeyboard
import app.ui.helpers.setMenu
import app.ui.helpers.setTextColorRes
import app.ui.helpers.showAnimated
import app.ui.helpers.toggleVisibilityAnimated
import listeners.MeasurementListener
import listeners.OnItemChangedListener
import models.ModelSpecies2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The screen edits an existing catch passed in the launching intent. Edits are pushed into
 * EditCatchViewModel as they happen, and nothing is saved until the top button calls updateCatch.
 */
class EditCatchActivity : BindingActivity<FormBinding2, EditCatchViewModel>() {

    companion object {
        private const val EXTRA_LATITUDE = "extra_latitude"
        private const val EXTRA_LONGITUDE = "extra_longitude"
        private const val EXTRA_NEED_LOCATION = "extra_is_need_to_get_location_data"
        private const val BUNDLE_CATCH_LOG_ITEM = "bundle_extra_catch_log_item"
        private const val REQ_PICK_LOCATION = 101
    }

    private fun setCatchAndReleaseLabel(isReleased: Boolean) {
        binding.tvCatchAndReleaseValue.setText(
            if (isReleased) R.string.catch_and_release else R.string.kept
        )
    }

    private fun setCatchDate(date: Long) {
        val date = Date(date)
        binding.pickerCatchDate.setDefaultDate(date)
        // hh is 12-hour and "aa" is the AM/PM marker after a colon. For example, 14:07 shows as
        // "02:07:PM". Day and month names follow the device locale.
        binding.labelSix.text = SimpleDateFormat("EEE dd MMM hh:mm:aa", Locale.getDefault()).format(date)
    }

    private fun setLengthText(newLength: ModelMeasurement?) {
        binding.labelNine.text = (newLength?.getDisplayString() ?: "")
    }

    private fun setLocationText(location: ModelLocation?) {
        // A null location shows the "unknown" text. Otherwise the coordinates are given in
        // degrees, minutes and seconds, with the parts split onto separate lines.
        binding.labelEleven.text = (if (location == null) getString(R.string.unknown) else location.toDMSFormattedString("\n"))
    }

    private fun setFishingMethodText(method: PojoFishingMethod?) {
        binding.labelThirteen.text = (method?.name ?: "")
    }

    private fun setWeightText(newWeight: ModelMeasurement?) {
        binding.labelTwenty.text = (newWeight?.getDisplayString() ?: "")
    }

    /**
     * The delete runs only from the dialog's Yes callback. Dismissing the dialog another way never
     * reaches onDeleteConfirmed.
     */
    private fun showDeleteConfirmation() {
        AppUtils.showConfirmDialog(
            context = this,
            title = getString(R.string.alert),
            message = getString(R.string.delete_catch_body),
            onYes = ::onDeleteConfirmed
        )
    }

    private fun onDeleteConfirmed(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
        viewModel.onDeleteClick()
    }

    private fun setSpeciesName(name: String) {
        binding.tvSpeciesValue.setText(name)
        showSpeciesEditor()
    }

    /**
     * performCompletion commits any pending dropdown text before the row collapses. Layout params
     * are reassigned because editing the weight in place does not relayout the view.
     */
    private fun showSpeciesEditor() {
        binding.tvSpeciesValue.hideKeyboard()
        binding.tvSpeciesValue.clearFocus()
        binding.tvSpeciesValue.performCompletion()

        val params = binding.tvSpeciesValue.layoutParams as ConstraintLayout.LayoutParams
        params.horizontalWeight = 1f
        binding.tvSpeciesValue.layoutParams = params

        binding.tvSpeciesTitle.showAnimated(binding.parentView, false)
        binding.ivSpeciesCancel.hideAnimated(binding.parentView, false)
        binding.tvSpeciesValue.setTextColorRes(R.color.colorPrimary)
        binding.parentView.beginAnimation()
    }

    /**
     * The inverse of showSpeciesEditor. A weight of 0 gives the value field its own width again,
     * and the cancel icon becomes reachable.
     */
    private fun showSpeciesTitle() {
        binding.tvSpeciesTitle.hideAnimated(binding.parentView, false)
        val params = binding.tvSpeciesValue.layoutParams as ConstraintLayout.LayoutParams
        params.horizontalWeight = 0f
        binding.tvSpeciesValue.layoutParams = params
        binding.ivSpeciesCancel.showAnimated(binding.parentView, false)
        binding.tvSpeciesValue.setTextColorRes(R.color.intime_black1)
        binding.parentView.beginAnimation()
    }

    /**
     * This compares the menu title string, so it depends on the current locale's translation.
     */
    private fun isCatchAndRelease(catchTypeName: String): Boolean {
        return catchTypeName == getString(R.string.catch_and_release)
    }

    private fun finishActivity() {
        navigateBack()
    }

    /**
     * The fragment goes into R.id.container, sliding in from the right and sliding back out on
     * pop.
     */
    private fun showBaitPicker() {
        doFragmentTransaction(
            containerId = R.id.container,
            fragment = EditCatchFragment(),
            enterTransition = R.anim.slide_in_right,
            popExitTransition = R.anim.slide_out_right
        )
    }

    private fun bindEditCatch(modelEditCatch: ModelEditCatch) {
        setCatchDate(modelEditCatch.date)
        binding.tvSpeciesValue.setText(modelEditCatch.speciesName)
        // Pickers get their starting values before the labels are written, so opening a picker
        // starts from the saved measurement.
        binding.pickerLength.setDefaultMeasurement(modelEditCatch.length)
        binding.pickerWeight.setDefaultMeasurement(modelEditCatch.weight)
        setLengthText(modelEditCatch.length)
        setWeightText(modelEditCatch.weight)
        setCatchAndReleaseLabel(modelEditCatch.catchAndRelease)
        binding.etTagValue.setText(modelEditCatch.tagId)
        binding.toggleSwitch.isChecked = modelEditCatch.isPrivateActivity
        setLocationText(modelEditCatch.location)
        setFishingMethodText(modelEditCatch.fishingMethodUsed)
        setBaitAndLuresText(modelEditCatch.baitAndLuresUsed)
        binding.etNotesValue.setText(modelEditCatch.notes)
        // Live catches show date and location without the edit icon
        if (modelEditCatch.catchType == "LIVE") {
            binding.labelSix.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.labelEleven.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        else {
            binding.labelSix.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0)
            binding.labelEleven.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit, 0)
        }
    }

    private fun bindSpeciesList(speciesList: List<ModelSpecies2>) {
        binding.tvSpeciesValue.setAdapter(
            ArrayAdapter(baseContext, android.R.layout.simple_dropdown_item_1line, speciesList)
        )
        // Picks that are not ModelSpecies2 are ignored. A valid pick updates the view model first,
        // then the label and layout.
        binding.tvSpeciesValue.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val item = parent.getItemAtPosition(position) as? ModelSpecies2
                item?.let { it ->
                    viewModel.setSpecies(it)
                    setSpeciesName(it.name)
                }
            }
    }

    /**
     * Null options leave the method picker untouched. If options arrive before the catch, nothing
     * is preselected because modelEditCatch has no value yet.
     */
    private fun bindCatchOptions(catchOptions: PojoCatchOptions?) {
        catchOptions?.let {
            binding.pickerMethod.setItems(
                it.fishingMethods,
                viewModel.modelEditCatch.value?.fishingMethodUsed
            )
        }
    }

    private fun openHomeActivity() {
        Intent(this, HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .let { startActivity(it) }
    }

    private fun setBaitAndLuresText(bait: List<PojoBaitLure>?) {
        // Bait names go one per line. A null or empty list gives an empty label.
        binding.labelTwo.text = bait?.joinToString("\n") { it.name } ?: ""
    }

    /**
     * A hidden button gets its listener cleared, so a gone button keeps no reference to the passed
     * listener.
     */
    fun setTopActionButton(isVisible: Boolean, label: String, listener: View.OnClickListener?) {
        if (isVisible) {
            binding.actionButtons.topButton.visibility = View.VISIBLE
            binding.actionButtons.topButton.text = label
            binding.actionButtons.topButton.setOnClickListener(listener)
        }
        else {
            binding.actionButtons.topButton.visibility = View.GONE
            binding.actionButtons.topButton.setOnClickListener(null)
        }
    }

    /**
     * The bottom button always leaves through navigateBack. Only its label can change.
     */
    fun setBottomActionButton(isVisible: Boolean, label: String = getString(R.string.cancel)) {
        if (isVisible) {
            binding.actionButtons.bottomButton.visibility = View.VISIBLE
            binding.actionButtons.bottomButton.text = label
            binding.actionButtons.bottomButton.setOnClickListener { finishActivity() }
        }
        else {
            binding.actionButtons.bottomButton.visibility = View.GONE
            binding.actionButtons.bottomButton.setOnClickListener(null)
        }
    }

    override fun afterViewsReady() {
        viewModel.modelEditCatch.observe(this) {
            bindEditCatch(it as ModelEditCatch)
        }

        viewModel.speciesList.observe(this) {
            bindSpeciesList(it as List<ModelSpecies2>)
        }

        viewModel.speciesCancelEvent.observe(this) {
            setSpeciesName(it as String)
        }

        // Each edit event toggles its own picker and hides the other three. The matching label's
        // enabled state flips with the picker, and the other labels are disabled. Focus moves to
        // parentView so the notes field loses focus and its keyboard closes.
        viewModel.dateEditEvent.observe(this) {
            binding.pickerCatchDate.toggleVisibilityAnimated(binding.parentView, false)
            binding.pickerLength.hideAnimated(binding.parentView, false)
            binding.pickerWeight.hideAnimated(binding.parentView, false)
            binding.pickerMethod.hideAnimated(binding.parentView, false)
            binding.labelSix.isEnabled = !binding.labelSix.isEnabled
            binding.labelNine.isEnabled = false
            binding.labelTwenty.isEnabled = false
            binding.labelThirteen.isEnabled = false
            binding.etNotesValue.hideKeyboard()
            binding.parentView.requestFocus()
            binding.parentView.beginAnimation()
        }

        viewModel.lengthEditEvent.observe(this) {
            binding.pickerCatchDate.hideAnimated(binding.parentView, false)
            binding.pickerLength.toggleVisibilityAnimated(binding.parentView, false)
            binding.pickerWeight.hideAnimated(binding.parentView, false)
            binding.pickerMethod.hideAnimated(binding.parentView, false)
            binding.labelSix.isEnabled = false
            binding.labelNine.isEnabled = !binding.labelNine.isEnabled
            binding.labelTwenty.isEnabled = false
            binding.labelThirteen.isEnabled = false
            binding.etNotesValue.hideKeyboard()
            binding.parentView.requestFocus()
            binding.parentView.beginAnimation()
        }

        viewModel.weightEditEvent.observe(this) {
            binding.pickerCatchDate.hideAnimated(binding.parentView, false)
            binding.pickerLength.hideAnimated(binding.parentView, false)
            binding.pickerWeight.toggleVisibilityAnimated(binding.parentView, false)
            binding.pickerMethod.hideAnimated(binding.parentView, false)
            binding.labelSix.isEnabled = false
            binding.labelNine.isEnabled = false
            binding.labelThirteen.isEnabled = false
            binding.labelTwenty.isEnabled = !binding.labelTwenty.isEnabled
            binding.etNotesValue.hideKeyboard()
            binding.parentView.requestFocus()
            binding.parentView.beginAnimation()
        }

        viewModel.methodEditEvent.observe(this) {
            binding.pickerCatchDate.hideAnimated(binding.parentView, false)
            binding.pickerLength.hideAnimated(binding.parentView, false)
            binding.pickerWeight.hideAnimated(binding.parentView, false)
            binding.pickerMethod.toggleVisibilityAnimated(binding.parentView, false)
            binding.labelSix.isEnabled = false
            binding.labelNine.isEnabled = false
            binding.labelTwenty.isEnabled = false
            binding.labelThirteen.isEnabled = !binding.labelThirteen.isEnabled
            binding.etNotesValue.hideKeyboard()
            binding.parentView.requestFocus()
            binding.parentView.beginAnimation()
        }

        viewModel.catchOptions.observe(this) {
            bindCatchOptions(it as PojoCatchOptions?)
        }

        viewModel.updateBaitLure.observe(this) {
            setBaitAndLuresText(it as List<PojoBaitLure>)
        }

        viewModel.locationClickEvent.observe(this) {
            // The current location may be null. The picker is also told not to fetch a location
            // itself.
            startActivityForResult(
                Intent(this, PickLocationActivity::class.java)
                    .putExtra(EXTRA_LATITUDE, (it as ModelLocation?)?.lat)
                    .putExtra(EXTRA_LONGITUDE, it?.lng)
                    .putExtra(EXTRA_NEED_LOCATION, false),
                REQ_PICK_LOCATION
            )
        }

        // Only a true value navigates. FLAG_ACTIVITY_CLEAR_TOP removes activities above an
        // existing HomeActivity in the task, this one included.
        viewModel.deleteEvent.observe(this) {
            if (it as Boolean) {
                openHomeActivity()
            }
        }
    }

    override fun createViewModel() = ViewModelProvider(this)[EditCatchViewModel::class.java]

    override fun inflateBinding(inflater: LayoutInflater) = FormBinding2.inflate(inflater)

    override fun initViews() {
        setBottomActionButton(true)
        setTopActionButton(true, getString(R.string.save)) { viewModel.updateCatch() }
        // From API 33 the typed getParcelableExtra is used. Older versions read an untyped
        // Parcelable, and the safe cast turns a wrong type into null.
        val catchDetails = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(BUNDLE_CATCH_LOG_ITEM, PojoCatchDetails::class.java)
        }
        else {
            intent.getParcelableExtra<Parcelable>(BUNDLE_CATCH_LOG_ITEM) as? PojoCatchDetails
        }
        // The screen cannot run without a PojoCatchDetails under BUNDLE_CATCH_LOG_ITEM. A missing
        // extra, or one of another type, throws here before any picker is set up.
        viewModel.setData(catchDetails!!)
        // A one-minute step lets the picker reach any minute instead of rounding.
        binding.pickerCatchDate.setStepMinutes(1)
        binding.pickerCatchDate.setOnDateSelectedListener { _, date ->
            viewModel.setDate(date.time)
            setCatchDate(date.time)
        }
        binding.pickerLength.setUnitType(WheelUnitPicker.UnitType.LENGTH)
        binding.pickerLength.setOnMeasurementChangedListener(object : MeasurementListener {
            override fun onMeasurementChanged(measurement: ModelMeasurement) {
                viewModel.setLength(measurement)
                setLengthText(measurement)
            }
        })
        binding.pickerWeight.setUnitType(WheelUnitPicker.UnitType.WEIGHT)
        binding.pickerWeight.setOnMeasurementChangedListener(object : MeasurementListener {
            override fun onMeasurementChanged(measurement: ModelMeasurement) {
                viewModel.setWeight(measurement)
                setWeightText(measurement)
            }
        })
        binding.pickerMethod.setOnItemChangedListener(object : OnItemChangedListener {
            override fun onItemChanged(item: Any) {
                val fishingMethod = item as? PojoFishingMethod
                fishingMethod?.let {
                    viewModel.setMethod(it)
                    setFishingMethodText(it)
                }
            }
        })
        binding.fieldDividerThree.setOnClickListener { viewModel.onLengthClicked() }
        binding.fieldDividerFive.setOnClickListener { viewModel.onWeightClicked() }
        binding.fieldDividerTwo.setOnClickListener { viewModel.onDateClicked() }
        binding.fieldDividerFour.setOnClickListener { viewModel.onMethodClicked() }
        binding.fieldDividerOne.setOnClickListener { showBaitPicker() }
        // Gaining focus enters typing mode. Losing focus hands back to the view model, whose
        // speciesCancelEvent restores a name through setSpeciesName.
        binding.tvSpeciesValue.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) showSpeciesTitle()
            else viewModel.onSpeciesUnselected()
        }
        // Returning true for Done consumes the action, so the default IME handling does not also
        // run.
        binding.tvSpeciesValue.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.onSpeciesUnselected()
                true
            }
            else false
        }
        // labelFourteen is visible only while notes has focus. Tapping it moves focus away, and
        // the listener below then hides it again.
        binding.labelFourteen.setOnClickListener {
            binding.etNotesValue.hideKeyboard()
            binding.parentView.requestFocus()
        }
        binding.etNotesValue.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) binding.labelFourteen.visibility = View.VISIBLE
            else binding.labelFourteen.visibility = View.GONE
        }
        binding.ivSpeciesCancel.setOnClickListener { viewModel.onSpeciesUnselected() }
        binding.tvSpeciesTitle.setOnClickListener { binding.tvSpeciesValue.requestFocus() }
        binding.toggleSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setPrivateActivity(isChecked)
        }
        // The kept/released flag comes from comparing the menu item's title with
        // R.string.catch_and_release. Any other title counts as kept, so the menu titles must
        // match that string.
        binding.tvCatchAndReleaseValue.setMenu(R.menu.menu_catch_type) {
            it?.title?.toString()?.let {
                binding.tvCatchAndReleaseValue.text = it
                viewModel.setCatchRelease(isCatchAndRelease(it))
            }
            true
        }
        // TextWatcher also fires for programmatic setText, so every bindEditCatch pushes the bound
        // notes back through updateNotes, not only user typing.
        binding.etNotesValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.updateNotes(binding.etNotesValue.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // As with notes, binding the tag with setText also calls updateTag.
        binding.etTagValue.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.updateTag(binding.etTagValue.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        binding.labelEleven.setOnClickListener { viewModel.onLocationClicked() }
        binding.rootLayout.setOnClickListener { showDeleteConfirmation() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored. A key missing from the result
        // reads as 0.0, since Bundle.getDouble defaults to zero.
        if (requestCode == REQ_PICK_LOCATION && resultCode == Activity.RESULT_OK && data != null) {
            data.extras?.let {
                val modelLocation = ModelLocation(
                    it.getDouble(EXTRA_LATITUDE),
                    it.getDouble(EXTRA_LONGITUDE)
                )
                // The label and the view model are updated together so the shown location matches
                // what updateCatch would save.
                setLocationText(modelLocation)
                viewModel.setLocation(modelLocation)
            }
        }
    }
}
