/*
 * Supplies the list of blogs for display. The "blogs" array in ApplicationGlobal.blogsJson is
 * parsed with Gson into ModelBlog items and copied into settingsList at construction. onAction
 * passes a tapped blog on through openBlog.
 */
package com.galnenix.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData

import app.ui.helpers.SingleLiveEvent

import com.galnenix.repository.models.ModelBlog
import com.galnenix.utils.ApplicationGlobal
import com.google.gson.Gson

import org.json.JSONObject

class BlogViewModel(application: Application) : BaseViewModel(application) {

    private val blogSettings: List<ModelBlog> by lazy {
        // Throws JSONException if the text has no "blogs" array, and because init reads this lazy
        // value, construction then fails.
        val jsonArray = JSONObject(ApplicationGlobal.blogsJson).getJSONArray("blogs")
        val list = Gson().fromJson(jsonArray.toString(),
            Array<ModelBlog>::class.java).toMutableList()
        list
    }

    val settingsList = MutableLiveData<List<ModelBlog>>()

    val openBlog = SingleLiveEvent<ModelBlog>()

    init {
        settingsList.value = ArrayList<ModelBlog>().let {
            it.addAll(blogSettings)
            it
        }
    }

    fun onAction(item: ModelBlog) {
        openBlog.value = item
    }
}
