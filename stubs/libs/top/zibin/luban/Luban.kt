// Stand-in for the Luban image compressor (top.zibin.luban), which no registry serves.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

fun interface CompressionPredicate {
    fun apply(path: String?): Boolean
}

interface OnCompressListener {
    fun onStart()

    fun onSuccess(file: File)

    fun onError(e: Throwable)
}

/**
 * Compresses each loaded image that the filter passes into a JPEG of at most 1280 px a side in the
 * app's cache, off the main thread; an image the filter refuses is handed back as it is.
 */
class Luban private constructor(private val context: Context) {
    private val paths = mutableListOf<String>()
    private var predicate: CompressionPredicate? = null
    private var listener: OnCompressListener? = null

    fun load(path: String) = apply { paths.add(path) }

    fun filter(predicate: CompressionPredicate) = apply { this.predicate = predicate }

    fun setCompressListener(listener: OnCompressListener) = apply { this.listener = listener }

    fun launch() {
        val main = Handler(Looper.getMainLooper())
        paths.forEach { path ->
            listener?.onStart()
            thread {
                val result = runCatching { if (predicate?.apply(path) == false) File(path) else compress(path) }
                main.post { result.fold({ listener?.onSuccess(it) }, { listener?.onError(it) }) }
            }
        }
    }

    private fun compress(path: String): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) sampleSize *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: throw IOException("not an image: $path")
        val dir = File(context.cacheDir, "luban").apply { mkdirs() }
        val out = File(dir, "${System.nanoTime()}.jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
        return out
    }

    companion object {
        private const val MAX_SIDE = 1280

        fun with(context: Context) = Luban(context)
    }
}
