package app.fragments

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.listeners.OnItemClickListener
import app.ui.adapters.ArticleAdapter
import app.ui.binding.SlidingRecyclerBinding
import com.galnenix.R
import com.galnenix.repository.models.ModelArticle
import com.galnenix.repository.models.ModelBlog
import com.galnenix.viewmodels.ArticleListViewModel

/**
 * Lists the articles of the blog passed in the arguments. Tapping an item goes through the view
 * model before the host opens it.
 */
class ArticleListFragment : BaseFragment<ArticleListViewModel, SlidingRecyclerBinding>(),
    OnItemClickListener<ModelArticle> {

    /**
     * Created once per fragment instance and reused if the view is recreated.
     */
    private val adapter by lazy { createAdapter() }

    private fun createAdapter() = ArticleAdapter(this)

    override fun onItemClick(position: Int, item: ModelArticle) {
        viewModel.onAction(item)
    }

    // =========================================================================
    // OBSERVERS
    // =========================================================================
    private fun onArticlesLoaded(list: List<ModelArticle>?) {
        // A null list keeps the progress bar showing. An empty list still hides it and shows an
        // empty list.
        if (list == null) return
        binding.includedHeader.progressBar.visibility = View.GONE
        binding.list.visibility = View.VISIBLE
        adapter.setItems(list)
    }

    private fun onArticleOpened(item: ModelArticle) {
        hostActivity?.openArticle(item)
    }

    // =========================================================================
    // INTERNALS
    // =========================================================================
    private fun onBackClicked(view: View) {
        navigateUp()
    }

    // =========================================================================
    // HELPERS
    // =========================================================================
    fun setBackButtonVisible(visible: Boolean) {
        if (visible) {
            binding.includedFooter.closeButton.visibility = View.VISIBLE
            binding.includedFooter.closeButton.setOnClickListener { onBackClicked(it) }
        } else {
            binding.includedFooter.closeButton.visibility = View.GONE
            binding.includedFooter.closeButton.setOnClickListener(null)
        }
    }

    fun setToolbarTitle(title: String) {
        binding.includedFooter.toolbarTitle.text = title
    }

    override fun setupViews() {
        setToolbarTitle(getString(R.string.title_articles_label))
        setBackButtonVisible(true)
        binding.list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.list.adapter = adapter
        // API 33 and later use the typed getter. Older versions cast, so an entry of the wrong
        // type gives null.
        val blog: ModelBlog? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("extra_blog", ModelBlog::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<Parcelable>("extra_blog") as? ModelBlog
        }
        // Without a blog the generic title stays and the view model gets no data, so loading never
        // finishes.
        if (blog != null) {
            setToolbarTitle(blog.title)
            viewModel.setData(blog)
        }
    }

    override fun observeViewModel() {
        // Tied to the view lifecycle, so observers stop when the view is destroyed.
        viewModel.articleList.observe(viewLifecycleOwner) { onArticlesLoaded(it) }
        viewModel.openArticle.observe(viewLifecycleOwner) { onArticleOpened(it) }
    }

    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) = SlidingRecyclerBinding.inflate(inflater, parent, false)

    override fun createViewModel() = ViewModelProvider(this).get(ArticleListViewModel::class.java)

    companion object {
        fun newInstance(blog: ModelBlog) = ArticleListFragment().apply {
            arguments = Bundle().apply {
                // The key must match the one read in setupViews.
                putParcelable("extra_blog", blog)
            }
        }
    }

}
