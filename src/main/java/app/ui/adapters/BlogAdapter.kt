package app.ui.adapters

import app.ui.listeners.OnItemClickListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.helpers.ThrottledClickListener
import com.galnenix.R
import com.galnenix.repository.models.ModelBlog

/**
 * Shows blog titles and forwards row taps to the listener with the row position and its blog.
 */
class BlogAdapter(private val listener: OnItemClickListener) : RecyclerView.Adapter<BlogAdapter.BlogHolder>() {
    private val blogs = mutableListOf<ModelBlog>()

    /**
     * Replaces the whole list rather than appending to it, and redraws every row because no
     * item-level change is reported.
     */
    fun setBlogs(data: List<ModelBlog>) {
        blogs.clear()
        blogs.addAll(data)
        notifyDataSetChanged()
    }

    private fun bindBlog(holder: BlogHolder, position: Int) {
        val blog = blogs[position]
        holder.bind(blog)
        // Reassigned on every bind because a recycled holder would otherwise keep the listener of
        // the row it showed before.
        holder.itemView.setOnClickListener(ThrottledClickListener {
            listener.onItemClick(position, blog)
        })
    }

    override fun getItemCount(): Int { return blogs.size }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlogHolder {
        return BlogHolder(parent)
    }

    override fun onBindViewHolder(holder: BlogHolder, position: Int) {
        bindBlog(holder, position)
    }

    class BlogHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Inflated with attachToRoot false, because RecyclerView attaches the view itself.
         */
        constructor(parent: ViewGroup) : this(LayoutInflater.from(parent.context).inflate(R.layout.blog_item, parent, false))

        private val titleView = itemView.findViewById<TextView>(R.id.blogTitleTextView)

        fun bind(item: ModelBlog) {
            titleView.text = item.title
        }
    }
}
