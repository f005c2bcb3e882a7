/*
 * Pages through a list of images in a ViewPager, with one zoomable PhotoView per page loaded by
 * Glide. instantiateItem inflates a page view, adds it to the container and returns that same view
 * as the page key. isViewFromObject matches pages by comparing that key for equality, and
 * destroyItem removes it.
 */
package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.galnenix.R
import com.github.chrisbanes.photoview.PhotoView
import java.io.File

class ImagePagerAdapter(
    private val context: Context,
    private val imagesList: List<String>,
    private val isLocal: Boolean
) : PagerAdapter() {
    
    override fun getCount(): Int = imagesList.size
    
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
    
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.view_image_full, container, false)
        val imageView: PhotoView = view.findViewById(R.id.image_view)
        
        val path = imagesList[position]
        // isLocal applies to the whole list. When it is true, every entry is treated as a file
        // path and wrapped in File; otherwise the string goes straight to Glide, for example as a
        // URL.
        if (isLocal) {
            Glide.with(context)
                .load(File(path))
                .dontAnimate()
                .fitCenter()
                .into(imageView)
        } else {
            Glide.with(context)
                .load(path)
                .dontAnimate()
                .fitCenter()
                .into(imageView)
        }
        
        container.addView(view)
        return view
    }
    
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
