// Stands in for the RSS reader library the app imports as parser.ArticleParser / ArticleAttributes (not served here):
// fetches a feed and reads each <item>'s title, description, link and image.
package parser

import android.content.Context
import android.util.Xml
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import java.net.URL

class Article(val title: String?, val description: String?, val image: String?, val link: String?)

class ArticleAttributes(val items: List<Article>)

class ArticleParser private constructor() {

    class Builder {
        fun context(context: Context) = this
        fun build() = ArticleParser()
    }

    /** Downloads the feed at url and returns its items in feed order. */
    suspend fun parse(url: String): ArticleAttributes = withContext(Dispatchers.IO) {
        URL(url).openStream().use { stream ->
            val xml = Xml.newPullParser().apply { setInput(stream, null) }
            val items = ArrayList<Article>()
            var fields: MutableMap<String, String>? = null
            while (xml.next() != XmlPullParser.END_DOCUMENT) {
                val name = xml.name?.substringAfter(':')
                when {
                    xml.eventType == XmlPullParser.START_TAG && name == "item" -> fields = HashMap()
                    xml.eventType == XmlPullParser.END_TAG && name == "item" -> fields?.let {
                        items.add(Article(it["title"], it["description"], it["image"], it["link"]))
                        fields = null
                    }
                    xml.eventType == XmlPullParser.START_TAG && fields != null -> {
                        // Media and enclosure tags carry the picture in their url attribute.
                        val src = xml.getAttributeValue(null, "url")
                        if (src != null && name in setOf("content", "thumbnail", "enclosure")) fields!!.putIfAbsent("image", src)
                        else if (name in setOf("title", "description", "link")) fields!![name!!] = xml.nextText().trim()
                    }
                }
            }
            ArticleAttributes(items)
        }
    }
}
