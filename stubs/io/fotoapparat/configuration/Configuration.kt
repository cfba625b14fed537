// Stand-in for the Fotoapparat camera library (io.fotoapparat): what to select when the camera opens.
package io.fotoapparat.configuration

import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.Selector
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.off

/**
 * Fewer choices than the library's configuration: there is no selector for JPEG quality, exposure
 * or anti-banding.
 */
data class CameraConfiguration(
    val flashMode: Selector<Flash> = off(),
    val focusMode: Selector<FocusMode> = firstAvailable(),
    val previewFpsRange: Selector<FpsRange> = highestFps(),
    val previewResolution: Selector<Resolution> = highestResolution(),
    val pictureResolution: Selector<Resolution> = highestResolution(),
    val frameProcessor: ((Frame) -> Unit)? = null
)

data class UpdateConfiguration(
    val flashMode: Selector<Flash>? = null,
    val focusMode: Selector<FocusMode>? = null
)
