// Stand-in for the Fotoapparat camera library (io.fotoapparat): the view the camera preview is drawn on.
package io.fotoapparat.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import android.widget.FrameLayout

class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val textureView = TextureView(context)
    private var pending: ((SurfaceTexture) -> Unit)? = null

    init {
        // The texture view always fills the whole view here, whereas Fotoapparat's CameraView fits
        // the preview to its aspect ratio according to its scale type.
        addView(textureView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                pending?.invoke(surface)
                pending = null
            }
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
        }
    }

    /** Hands the preview surface to [use], now or once the view has one. */
    internal fun whenSurfaceReady(use: (SurfaceTexture) -> Unit) {
        val surface = textureView.surfaceTexture
        if (surface != null) use(surface) else pending = use
    }
}
