// Stand-in for the Matisse image picker (com.zhihu.matisse): the choice is made in the system's
// image picker, and the chosen types and filters are applied to what comes back.
package com.zhihu.matisse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.UriUtils
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.entity.Item
import java.io.File

class Matisse private constructor(private val activity: Activity?, private val fragment: Fragment?) {

    fun choose(mimeTypes: Set<MimeType>, mediaTypeExclusive: Boolean) = SelectionCreator(this, mimeTypes)

    internal fun start(intent: Intent, requestCode: Int) {
        if (fragment != null) fragment.startActivityForResult(intent, requestCode)
        else activity?.startActivityForResult(intent, requestCode)
    }

    internal val context: Context get() = (activity ?: fragment!!.requireContext()).applicationContext

    companion object {
        internal var spec: SelectionCreator? = null

        fun from(activity: Activity) = Matisse(activity, null)

        fun from(fragment: Fragment) = Matisse(null, fragment)

        /** Paths of the picked images of a chosen type that every filter accepts. */
        fun obtainPathResult(data: Intent?): List<String> {
            val spec = spec ?: return emptyList()
            val uris = data?.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } }
                ?: listOfNotNull(data?.data)
            return uris.mapNotNull { uri ->
                val path = (if (uri.scheme == "file") uri.path else UriUtils.uri2File(uri)?.absolutePath) ?: return@mapNotNull null
                val type = MimeType.ofPath(path)
                if (type == null || type !in spec.mimeTypes) return@mapNotNull null
                val item = Item(Uri.fromFile(File(path)), File(path).length(), type)
                val cause = spec.filters.firstNotNullOfOrNull { it.filter(spec.matisse.context, item) }
                if (cause != null) Toast.makeText(spec.matisse.context, cause.message, Toast.LENGTH_LONG).show()
                path.takeIf { cause == null }
            }
        }
    }
}

class SelectionCreator internal constructor(internal val matisse: Matisse, internal val mimeTypes: Set<MimeType>) {
    internal val filters = mutableListOf<Filter>()
    private var maxSelectable = 1

    /**
     * These setters ignore their argument and return the creator unchanged, unlike Matisse, which
     * applies each setting to its own picker screen.
     */
    fun countable(countable: Boolean) = this

    fun capture(enable: Boolean) = this

    fun captureStrategy(strategy: CaptureStrategy) = this

    fun maxSelectable(maxSelectable: Int) = apply { this.maxSelectable = maxSelectable }

    fun addFilter(filter: Filter) = apply { filters.add(filter) }

    fun gridExpectedSize(size: Int) = this

    fun restrictOrientation(orientation: Int) = this

    fun thumbnailScale(scale: Float) = this

    fun imageEngine(engine: GlideEngine) = this

    fun showSingleMediaType(showSingleMediaType: Boolean) = this

    fun originalEnable(enable: Boolean) = this

    fun maxOriginalSize(size: Int) = this

    fun autoHideToolbarOnSingleTap(enable: Boolean) = this

    /** Opens the system's image picker; its result comes back under [requestCode]. */
    fun forResult(requestCode: Int) {
        Matisse.spec = this
        // The intent only allows several picks when maxSelectable exceeds 1 and puts no cap on how
        // many come back, unlike Matisse, which stops the selection at maxSelectable.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
        matisse.start(intent, requestCode)
    }
}
