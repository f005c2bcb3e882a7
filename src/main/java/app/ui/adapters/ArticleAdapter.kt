package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.A_2
import com.bumptech.glide.load.resource.bitmap.k_2
import com.galnenix.R
import com.galnenix.repository.models.ModelArticle
import app.ui.helpers.ThrottledClickListener
import app.ui.listeners.OnItemClickListener

/**
 * Only the footer view reacts to taps, through a ThrottledClickListener.
 */
class ArticleAdapter(private val itemClickListener: OnItemClickListener) : RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder>() {

    private val items = ArrayList<ModelArticle>()

    private fun handleArticleClick(position: Int, article: ModelArticle, view: View) {
        itemClickListener.onItemClick(position, article)
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        val article = items[position]
        holder.bindArticle(article)
        // The listener captures the position and article at bind time. setItems rebinds every row,
        // so these captured values stay matched to the list.
        holder.getFooterView().setOnClickListener(ThrottledClickListener { view -> handleArticleClick(position, article, view) })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ArticleViewHolder(parent)

    fun setItems(items: List<ModelArticle>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val description: TextView = itemView.findViewById(R.id.description)
        private val footerView: TextView = itemView.findViewById(R.id.footerView)

        /**
         * Inflates list_item_post without attaching it, because RecyclerView attaches the row
         * itself.
         */
        constructor(parent: ViewGroup) : this(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.list_item_post,
                    parent,
                    false
                )
        )

        fun getFooterView() = footerView

        fun bindArticle(item: ModelArticle) {
            // The load is tied to the icon view, using article_placeholder and the
            // article_crop_size dimension.
            Glide.with(icon)
                .load(item.imageUrl)
                .Z(R.drawable.article_placeholder)
                .m0(k_2(), A_2(itemView.resources.getDimensionPixelSize(R.dimen.article_crop_size)))
                .into(icon)
            title.text = item.title
            // The description is parsed as HTML. Flag 0 is HtmlCompat's legacy mode.
            description.text = HtmlCompat.fromHtml(item.description, 0)
        }
    }
}
