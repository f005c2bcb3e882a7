/*
 * Shows a vertical list of blog posts and passes the chosen post to the host activity by way of
 * the view model. setupViews sets up the footer title and retry button and attaches the lazily
 * built adapter. observeViewModel then feeds each settingsList value into that adapter. A tap on a
 * row goes to viewModel.onAction, and each openBlog value the view model emits is forwarded to the
 * host's openBlog.
 */
package app.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SlidingListBinding
import app.ui.adapters.BlogAdapter
import app.ui.listeners.OnItemClickListener
import com.galnenix.R
import com.galnenix.repository.models.ModelBlog
import com.galnenix.viewmodels.BlogViewModel

/**
 * The fragment is its own item click listener, so the adapter built in createAdapter reports taps
 * straight back here.
 */
class BlogFragment:BaseFragment<BlogViewModel,SlidingListBinding>(), OnItemClickListener<ModelBlog> {
    companion object{
        const val EXTRA_BLOG_PAGE = "extra_blog_page"
    }

    private val adapter by lazy { createAdapter() }

    private fun createAdapter():BlogAdapter{
        return BlogAdapter(this)
    }

    /**
     * Nothing happens while there is no host activity, because hostActivity is reached through a
     * safe call.
     */
    private fun onBlogOpened(blog:ModelBlog){
        hostActivity?.openBlog(blog, true)
    }

    /**
     * A null value is ignored, so the adapter keeps the last list it was given.
     */
    private fun onPostsLoaded(posts:List<ModelBlog>?){
        posts?.let{
            adapter.setBlogs(it)

            // The requested page does not change what is shown
            val page = arguments?.getString(EXTRA_BLOG_PAGE)?.lowercase()
            when{
                page == "boating"->{

                }
                arguments?.getString(EXTRA_BLOG_PAGE) == ""->{

                }
                arguments?.getString(EXTRA_BLOG_PAGE) == ""->{

                }
            }
        }
    }

    /**
     * The view argument is unused, and a retry tap navigates up rather than reloading the posts.
     */
    private fun onRetryClick(view: View?){
        navigateUp()
    }

    /**
     * Hiding the button also clears its click listener, so a gone button no longer calls back into
     * this fragment.
     */
    fun setRetryVisible(visible:Boolean){
        when(visible){
            true->{
                binding.includedFooter.retryButton.visibility = View.VISIBLE
                binding.includedFooter.retryButton.setOnClickListener(this::onRetryClick)
            }
            false->{
                binding.includedFooter.retryButton.visibility = View.GONE
                binding.includedFooter.retryButton.setOnClickListener(null)
            }
        }
    }

    fun setToolbarTitle(title:String){
        binding.includedFooter.titleLabel.text = title
    }

    override fun setupViews() {
        setToolbarTitle(getString(R.string.title_blog))
        setRetryVisible(true)

        val list = binding.list

        list.layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        list.adapter = adapter
    }

    override fun observeViewModel() {
        viewModel.settingsList.observe(viewLifecycleOwner, ::onPostsLoaded)
        viewModel.openBlog.observe(viewLifecycleOwner,::onBlogOpened)
    }

    /**
     * The view model is scoped to this fragment, so each instance gets its own.
     */
    override fun createViewModel() = ViewModelProvider(this).get(BlogViewModel::class.java)
    override fun createBinding(inflater: LayoutInflater, parent: ViewGroup?) = SlidingListBinding.inflate(inflater, parent, false)

    override fun onItemClick(position: Int, item: ModelBlog) {
        viewModel.onAction(item)
    }
}
