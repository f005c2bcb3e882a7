/*
 * Shows one trip's details and lets the user edit its title, comments, catch list and survey
 * answers, then save or delete it. initHere wires the views: lists for catches and pre- and
 * post-survey questions, text watchers that write edits into the view model's trip, a species
 * autocomplete that appends catches, and a delete confirmation dialog. It then reads the trip id
 * from the intent and starts the fetch. bindObservers handles the results: a loaded trip fills
 * every view and list, the species list feeds the autocomplete and both question adapters, answers
 * go to both question lists, and a finished save or delete closes the screen. Question taps go
 * through onQuestionClicked, which stores the choice in the view model and opens the question
 * fragment.
 */
package com.galnenix.views.activities

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.data.common.ViewUtils
import app.core.data.common.species.Species
import app.core.data.helpers.TripQuestionsHelper
import app.core.data.remote.pojo.PojoQuesAnswers
import app.core.data.remote.pojo.PojoTripCatch
import app.core.data.remote.pojo.PojoTripDetails
import app.core.ui.adapters.CatchesAdapter
import app.core.ui.adapters.QuestionsAdapter
import app.core.ui.base.BaseActivity
import app.core.ui.base.DeleteTripClickListener
import app.core.ui.base.showFragment
import app.core.ui.fragments.QuestionFragment
import app.core.ui.listeners.QuestionClickListener
import app.core.viewmodels.BaseViewModel
import app.core.viewmodels.EditTripViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galnenix.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Editing a user trip, viewing trip details
 */
class EditTripActivity : BaseActivity(), QuestionClickListener {
    
    /**
     * Helpers take the activity as a parameter; as companion members they can reach its private
     * lazy adapter fields.
     */
    companion object {

        /**
         * Hides the keyboard, drops focus and then calls performCompletion, which turns any
         * highlighted dropdown item into the field's text. It is used both when the field loses
         * focus and when the keyboard's Done action is pressed.
         */
        private fun completeSpeciesInput(activity: EditTripActivity) {
            ViewUtils.hideKeyboard(activity.findViewById<AutoCompleteTextView>(R.id.tvSpeciesValue))
            activity.findViewById<AutoCompleteTextView>(R.id.tvSpeciesValue).clearFocus()
            activity.findViewById<AutoCompleteTextView>(R.id.tvSpeciesValue).performCompletion()
        }

        /**
         * Reading value creates the adapter on the first call, so every caller gets the same
         * instance that initHere attached to the list.
         */
        private fun catchesAdapterOf(activity: EditTripActivity) : CatchesAdapter {
            return activity.catchesAdapter.value as CatchesAdapter
        }

        /**
         * The pre-survey adapter calls findViewById when it is created, so its first access must
         * come after the layout is in place.
         */
        private fun preQuestionsAdapterOf(activity: EditTripActivity) : QuestionsAdapter {
            return activity.preQuestionsAdapter.value as QuestionsAdapter
        }

        private fun postQuestionsAdapterOf(activity: EditTripActivity) : QuestionsAdapter {
            return activity.postQuestionsAdapter.value as QuestionsAdapter
        }
    }

    /**
     * Catches adapter list
     */
    private val catchesAdapter = lazy { CatchesAdapter() }

    /**
     * Pre-questions adapter
     */
    private val preQuestionsAdapter = lazy { QuestionsAdapter(
        this,
        findViewById<ConstraintLayout>(R.id.parentViewGroup),
        findViewById<NestedScrollView>(R.id.nsvScroll),
        ArrayList<Species>()
    ) }

    /**
     * Post-questions adapter
     */
    private val postQuestionsAdapter = lazy { QuestionsAdapter(
        this,
        findViewById<ConstraintLayout>(R.id.parentViewGroup),
        findViewById<NestedScrollView>(R.id.nsvScroll),
        ArrayList<Species>()
    ) }

    /**
     * Created on first use. It is only needed once a trip arrives, to split the trip's questions
     * into pre- and post-survey lists.
     */
    private val tripHelper = lazy { TripQuestionsHelper(this)  }

    /**
     * Sets up the views and starts loading the selected trip
     */
    override fun initHere() {
        // setup view appearance
        setupToolbar(true); setToolbarAction(true, getString(R.string.save), View.OnClickListener { (vm as EditTripViewModel).saveTrip(catchesAdapter.value.data) })

        // setup recycler views
        findViewById<RecyclerView>(R.id.rvTripCatches).apply { layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false); adapter = catchesAdapter.value }

        // The pre- and post-survey lists each get their own QuestionsAdapter instance, so each
        // list keeps its own questions.
        findViewById<RecyclerView>(R.id.rvTripQuestionsPre).apply { layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false); adapter = preQuestionsAdapter.value }
        findViewById<RecyclerView>(R.id.rvTripQuestionsPost).apply { layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false); adapter = postQuestionsAdapter.value }

        // on change text listeners
        // update the trip title on change
        findViewById<EditText>(R.id.etTitle).addTextChangedListener(object : TextWatcher {
            // This also runs when the trip observer calls setText. Setting a field on the trip
            // value does not post a new LiveData value, so the observer is not triggered again and
            // no loop forms.
            override fun afterTextChanged(s: Editable?) {
                (vm as EditTripViewModel).apply { 
                    val newVal = this@EditTripActivity.findViewById<EditText>(R.id.etTitle).text.toString()
                    // If the trip has not loaded yet, value is null and the edit is not stored.
                    trip.value?.title = newVal
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        // update the trip description on change
        findViewById<EditText>(R.id.etEnterComments).addTextChangedListener(object : TextWatcher {
            // Works like the title watcher, but copies the comments text into the trip's
            // description.
            override fun afterTextChanged(s: Editable?) {
                (vm as EditTripViewModel).apply {
                    val newVal = this@EditTripActivity.findViewById<EditText>(R.id.etEnterComments).text.toString()
                    trip.value?.description = newVal
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        // hide keyboard for comments section
        findViewById<TextView>(R.id.tvCommentsDone).setOnClickListener {
            // Hides the keyboard, then moves focus to the scroll view, so the comments field's
            // focus listener can hide this Done button.
            ViewUtils.hideKeyboard(findViewById<EditText>(R.id.etEnterComments))
            findViewById<NestedScrollView>(R.id.nsvScroll).requestFocus()
        }

        // on change focus shows or hides keyboard done button
        findViewById<EditText>(R.id.etEnterComments).setOnFocusChangeListener { v, hasFocus ->
            // listen for when the editText looses focus
            when(hasFocus) {
                // The Done button is shown only while the comments field has focus.
                false -> findViewById<TextView>(R.id.tvCommentsDone).visibility = View.GONE
                true -> findViewById<TextView>(R.id.tvCommentsDone).visibility = View.VISIBLE
            }
        }

        // Asks for confirmation first. Only the Yes button reaches DeleteTripClickListener, and
        // the tripDeleted observer closes the screen when deletion reports success.
        findViewById<TextView>(R.id.btnDeleteTrip).setOnClickListener {

            // show dialog window
            val title = getString(R.string.delete_trip)
            val message = getString(R.string.are_you_sure_delete_trip)
            val action = DeleteTripClickListener(this)
            MaterialAlertDialogBuilder(this).apply {
                setTitle(title)
                setMessage(message)
                setPositiveButton(getString(R.string.yes), action)
                // No only closes the dialog and leaves the trip untouched.
                setNegativeButton(getString(R.string.no)) { dialog, _ ->
                    // nothing to do here, just escape
                    dialog.dismiss()
                }
                create().show()
            }
        }

        // Shows the hidden pre-survey section once, then scrolls to the top over 250 ms so it
        // comes into view.
        findViewById<TextView>(R.id.tvViewPreSurvey).setOnClickListener {
            // hide button
            findViewById<TextView>(R.id.tvViewPreSurvey).visibility = View.GONE

            // show pre-survey questions
            findViewById<View>(R.id.viewSurveyPre).visibility = View.VISIBLE
            findViewById<NestedScrollView>(R.id.nsvScroll).apply { smoothScrollTo(0, 0, 250) }
        }

        // The dropdown adapter is built from the species list, so its items are Species. A
        // non-Species item fails the safe cast and nothing is added.
        findViewById<AutoCompleteTextView>(R.id.tvSpeciesValue).setOnItemClickListener { parent, _, position, _ ->
            // add the chosen species as a new catch and clear the input
            val species = parent.getItemAtPosition(position) as? Species
            if (species != null) {
                val adapter = catchesAdapterOf(this@EditTripActivity)
                adapter.data.add(PojoTripCatch(null, species.name, false, species.id))
                // Only the new last row is announced. With 3 catches, the new one lands at index 3
                // and only that row is bound.
                adapter.notifyItemInserted(adapter.data.lastIndex)

                // Clearing the text means the next search starts from an empty field.
                findViewById<AutoCompleteTextView>(R.id.tvSpeciesValue).setText("")
            } }

        // on focus click outside, complete the action
        findViewById<AutoCompleteTextView>(R.id.tvSpeciesValue).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> if(!hasFocus) { completeSpeciesInput(this@EditTripActivity) } }

        // Returning true consumes only the Done action. Any other action returns false and keeps
        // its default handling.
        findViewById<AutoCompleteTextView>(R.id.tvSpeciesValue).setOnEditorActionListener { v, actionId, event -> if(actionId == EditorInfo.IME_ACTION_DONE) {
            completeSpeciesInput(this@EditTripActivity)
            true
        } else { false } }

        // retrieve and display the trip item
        (vm as EditTripViewModel).apply {
            // retrieve data from extra
            tripId = intent.getParcelableExtra<PojoTripDetails>("bundle_extra_trip_log_item")!!.tripId

            // fetch the trip details
            dataManager().tripRepository().fetchTripDetails(tripCallback())
        }
    }

    /**
     * Bind the view model
     */
    override fun bindVm(): BaseViewModel = ViewModelProvider(this).get(EditTripViewModel::class.java)

    /**
     * Bind view model observers
     */
    override fun bindObservers() {
        // observe the primary selected trip data
        (vm as EditTripViewModel).trip.observe(this, Observer {
            // display the data
            it?.apply {
                // delay loading the image until the image view has been laid out, so its size is known
                this@EditTripActivity.findViewById<ImageView>(R.id.ivTripImage).doOnLayout {
                    // Runs inside doOnLayout so the image view's width and height are known when
                    // they are passed to imageUrl. The image is shown with rounded corners from
                    // the common corner radius dimension.
                    Glide.with(this@EditTripActivity).load(imageUrl(this@EditTripActivity.findViewById<ImageView>(R.id.ivTripImage).width, this@EditTripActivity.findViewById<ImageView>(R.id.ivTripImage).height)).transform(RoundedCorners(this@EditTripActivity.resources.getDimensionPixelSize(R.dimen.corner_radius_common))).into(this@EditTripActivity.findViewById<ImageView>(R.id.ivTripImage))
                }

                // set other appearance data
                this@EditTripActivity.findViewById<EditText>(R.id.etTitle).setText(title ?: "")
                // A null title or description shows as an empty field. These setText calls fire
                // the watchers, which write the same values back into the trip.
                this@EditTripActivity.findViewById<EditText>(R.id.etEnterComments).setText(description ?: "")

                // The adapter's list is refilled in place with the trip's catches and then fully
                // redrawn, because the whole list may have changed.
                val adapter = catchesAdapterOf(this@EditTripActivity)
                adapter.data.clear()
                adapter.data.addAll(catches)
                adapter.notifyDataSetChanged()

                // splitQuestions returns a pair: first holds the pre-survey questions and second
                // the post-survey ones.
                val questions = tripHelper.value.splitQuestions(this)
                preQuestionsAdapterOf(this@EditTripActivity).setQuestions(questions.first)
                postQuestionsAdapterOf(this@EditTripActivity).setQuestions(questions.second)

                // scroll to question list if we came from the post-survey page
                if(this@EditTripActivity.intent.getBooleanExtra("extra_post_survey", false)) { this@EditTripActivity.findViewById<NestedScrollView>(R.id.nsvScroll).apply { smoothScrollTo(0, (this@EditTripActivity.findViewById<RecyclerView>(R.id.rvTripQuestionsPost).y.toInt()), 500) }
                // When the intent flag is set, this scroll and focus step runs each time a trip
                // value is emitted, not only the first time.
                this@EditTripActivity.findViewById<RecyclerView>(R.id.rvTripQuestionsPost).apply { requestFocus() } }

                // The count comes from the loaded trip's own catch list, not from the adapter's
                // list.
                this@EditTripActivity.findViewById<TextView>(R.id.tvValueCatches).text = catches.size.toString()
                // The distance is formatted through a string resource that takes the trip's
                // distance as its argument.
                this@EditTripActivity.findViewById<TextView>(R.id.tvValueDistance).text = this@EditTripActivity.getString(R.string.distance_miles_builder, distance)
                this@EditTripActivity.findViewById<TextView>(R.id.tvValueTime).text = time
            }
        })

        (vm as EditTripViewModel).speciesRepository.species().observe(this, Observer {
            // A new species list refreshes both question adapters and replaces the autocomplete's
            // adapter. The new adapter uses the root layout's context.
            if (it != null) {
                preQuestionsAdapterOf(this@EditTripActivity).updateDefaultData(it)
                postQuestionsAdapterOf(this@EditTripActivity).updateDefaultData(it)

                // setup autocomplete adapter with new species list
                findViewById<AutoCompleteTextView>(R.id.tvSpeciesValue).setAdapter(ArrayAdapter(findViewById<ConstraintLayout>(R.id.parentViewGroup).context, android.R.layout.simple_dropdown_item_1line, it))
            }
        })

        // show the question screen when a question has been selected
        (vm as EditTripViewModel).showQuestion.observe(this, Observer {
            // Only a true value opens the question fragment in parentContainer, sliding it up on
            // entry and down when popped.
            if(it == true) { showFragment(containerId = R.id.parentContainer, fragment = QuestionFragment(), enterAnim = R.animator.slide_up, popExitAnim = R.animator.slide_down) }
        })

        // update the answers in both question lists
        (vm as EditTripViewModel).answers.observe(this, Observer {
            // The same answer pair goes to both question lists.
            if (it != null) {
                preQuestionsAdapterOf(this@EditTripActivity).onResult(it.first, it.second)
                postQuestionsAdapterOf(this@EditTripActivity).onResult(it.first, it.second)
            }
        })

        (vm as EditTripViewModel).tripSaved.observe(this, Observer {
            // When the save succeeds, the screen closes through the normal back path.
            if(it == true) {
                //  pass control back to the activity that started it
                onBackPressed()
            }
        })

        (vm as EditTripViewModel).tripDeleted.observe(this, Observer {
            // When the trip is deleted, the screen closes the same way as after saving.
            if(it == true) { onBackPressed() }
        })
    }

    /**
     * The layout resource this screen supplies to BaseActivity.
     */
    override fun layoutId(): Int = R.layout.activity_edit_trip

    override fun onQuestionClicked(quesAnswers: PojoQuesAnswers) {
        (vm as EditTripViewModel).apply {
            // selectedQuestion is set before showQuestion becomes true, so the choice is already
            // stored when the observer above opens the question fragment.
            selectedQuestion = quesAnswers
            showQuestion.value = true
        }
    }
}
