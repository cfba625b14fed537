// Stand-in for the Fotoapparat camera library (io.fotoapparat): results that arrive later, off the main thread.
package io.fotoapparat.result

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import io.fotoapparat.parameter.Resolution
import java.util.concurrent.Executors

/** A taken picture: its JPEG bytes and how far it must be turned to stand upright. */
class Photo(val encodedImage: ByteArray, val rotationDegrees: Int)

class BitmapPhoto(val bitmap: Bitmap, val rotationDegrees: Int)

class PendingResult<T> internal constructor() {
    private var value: T? = null
    private var done = false
    private val callbacks = mutableListOf<(T) -> Unit>()

    internal fun complete(result: T) {
        val toRun = synchronized(this) {
            value = result
            done = true
            callbacks.toList().also { callbacks.clear() }
        }
        toRun.forEach { it(result) }
    }

    private fun onDone(callback: (T) -> Unit) {
        val now = synchronized(this) {
            if (!done) callbacks.add(callback)
            done
        }
        @Suppress("UNCHECKED_CAST")
        if (now) callback(value as T)
    }

    /** Runs [transformer] on a worker thread once the value is there. */
    fun <R> transform(transformer: (T) -> R): PendingResult<R> {
        val next = PendingResult<R>()
        // Fotoapparat's whenAvailable hands its callback null when the result fails. Here, a
        // transformer that throws on the worker thread leaves next never completed, so the
        // callbacks waiting on it never run.
        onDone { value -> worker.execute { next.complete(transformer(value)) } }
        return next
    }

    /** Calls [callback] on the main thread once the value is there. */
    fun whenAvailable(callback: (T?) -> Unit) {
        onDone { value -> mainHandler.post { callback(value) } }
    }

    companion object {
        private val worker = Executors.newSingleThreadExecutor()
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }
}

class PhotoResult internal constructor(internal val pendingResult: PendingResult<Photo>) {

    /** Decodes the picture, scaled to the size that [sizeTransformer] gives for its own size. */
    fun toBitmap(sizeTransformer: (Resolution) -> Resolution = { it }): PendingResult<BitmapPhoto> =
        pendingResult.transform { photo ->
            val decoded = BitmapFactory.decodeByteArray(photo.encodedImage, 0, photo.encodedImage.size)
            val size = sizeTransformer(Resolution(decoded.width, decoded.height))
            val bitmap = if (size.width == decoded.width && size.height == decoded.height) decoded
            else Bitmap.createScaledBitmap(decoded, size.width, size.height, true)
            BitmapPhoto(bitmap, photo.rotationDegrees)
        }
}
