package app.match

import app.scan.SearchingObject
import com.galnenix.repository.remote.pojo.PojoMatchResult

/**
 * Receives the outcome of a SearchEngine search, on the main thread.
 */
interface SearchCallback {
    fun onSearchSuccess(detectedObject: SearchingObject, result: PojoMatchResult)
    fun onSearchFailed(detectedObject: SearchingObject, error: String)
    fun onSearchOffline(detectedObject: SearchingObject)
}
