/*
 * Turns a chosen blog into a list of articles for display. setData fetches and parses the blog's
 * feed on the IO dispatcher and maps each item to a ModelArticle. It then hands the list to
 * articleList on the main thread. onAction passes a tapped article to openArticle for observers to
 * act on.
 */
package com.galnenix.viewmodels

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.ui.helpers.AnalyticsLogger
import app.ui.helpers.SingleLiveEvent

import com.galnenix.repository.models.ModelArticle
import com.galnenix.repository.models.ModelBlog
import com.galnenix.repository.remote.ApiClientProvider

import com.prof.rssparser.Channel
import com.prof.rssparser.Parser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl.Companion.toHttpUrl

class ArticleListViewModel(application: Application) : BaseViewModel(application) {

    private val dummyArticleList: List<ModelArticle> by lazy {
        listOf(
            ModelArticle(
                "Reasons you should avoid fishing without a license",
                "Aliqum mullam blandit tempor sapien gravida donec ipsum, at porta justo. Velna vitae auctor congue magna nihil impedit ligula risus. Mauris donec ociis et magnis sapien etiam sapien sem sagittis congue tempor gravida donec enim ipsum porta justo integer at…",
                "https://www.angler-news.example/wp-content/uploads/2018/11/post-7-img-800x400.jpg",
                "https://www.angler-news.example/category/blog/how-to-fish/"
            ),
            ModelArticle(
                "Reasons you should avoid fishing without a license",
                "Aliqum mullam blandit tempor sapien gravida donec ipsum, at porta justo. Velna vitae auctor congue magna nihil impedit ligula risus. Mauris donec ociis et magnis sapien etiam sapien sem sagittis congue tempor gravida donec enim ipsum porta justo integer at…",
                "https://www.angler-news.example/wp-content/uploads/2018/11/post-7-img-800x400.jpg",
                "https://www.angler-news.example/category/blog/how-to-fish/"
            ),
            ModelArticle(
                "Reasons you should avoid fishing without a license",
                "Aliqum mullam blandit tempor sapien gravida donec ipsum, at porta justo. Velna vitae auctor congue magna nihil impedit ligula risus. Mauris donec ociis et magnis sapien etiam sapien sem sagittis congue tempor gravida donec enim ipsum porta justo integer at…",
                "https://www.angler-news.example/wp-content/uploads/2018/11/post-7-img-800x400.jpg",
                "https://www.angler-news.example/category/blog/how-to-fish/"
            ),
            ModelArticle(
                "Reasons you should avoid fishing without a license",
                "Aliqum mullam blandit tempor sapien gravida donec ipsum, at porta justo. Velna vitae auctor congue magna nihil impedit ligula risus. Mauris donec ociis et magnis sapien etiam sapien sem sagittis congue tempor gravida donec enim ipsum porta justo integer at…",
                "https://www.angler-news.example/wp-content/uploads/2018/11/post-7-img-800x400.jpg",
                "https://www.angler-news.example/category/blog/how-to-fish/"
            )
        )
    }

    /**
     * Stays unset until the first successful setData, and a failed parse leaves any earlier list
     * in place.
     */
    val articleList = MutableLiveData<List<ModelArticle>>()

    val openArticle = SingleLiveEvent<ModelArticle>()

    fun onAction(item: ModelArticle) {
        openArticle.value = item
    }

    /**
     * Logs the blog, then parses the article items from its url (one relative to the API's address is resolved
     * against it) and publishes them to articleList.
     */
    fun setData(it: ModelBlog) {
        AnalyticsLogger.getInstance(getApplication()).logBlog(it)
        // A new parser is built on each call, from the application context and not from a screen.
        val articleParser = Parser.Builder()
            .context(getApplication())
            .build()
        // The job runs in viewModelScope, so it is cancelled when the ViewModel is cleared. Each
        // call starts its own job, and if two overlap, whichever finishes last sets articleList.
        viewModelScope.launch(Dispatchers.IO) {
            val parsedResponse: Channel = try {
                articleParser.getChannel(ApiClientProvider.baseUrl.toHttpUrl().resolve(it.url)?.toString() ?: it.url)
            } catch (e: Exception) {
                // Any fetch or parse failure ends the job without a message and leaves articleList
                // unchanged.
                return@launch
            }
            val list = ArrayList<ModelArticle>()
            // Missing feed fields become empty strings, so no field of a ModelArticle built here
            // is null.
            parsedResponse.articles.forEach {
                list.add(ModelArticle(
                    it.title ?: "",
                    it.description ?: "",
                    it.image ?: "",
                    it.link ?: ""
                    )
                )
            }
            // LiveData.value may only be set on the main thread, which is why the code switches
            // back from IO.
            withContext(Dispatchers.Main) {
                articleList.value = list
            }
        }
    }


}
