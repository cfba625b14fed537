// Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by Maven Central): drives the
// device camera through android.hardware.Camera. Without a camera of the selected lens, start() and
// takePicture() report a CameraException to cameraErrorCallback and no picture ever arrives.
package io.fotoapparat

import android.content.Context
import android.hardware.Camera
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.log.Logger
import io.fotoapparat.log.logcat
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.LensPosition
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.preview.Frame
import io.fotoapparat.result.PendingResult
import io.fotoapparat.result.Photo
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.Selector
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraView

@Suppress("DEPRECATION")
class Fotoapparat @JvmOverloads constructor(
    private val context: Context,
    private val view: CameraView,
    private val lensPosition: Selector<LensPosition> = back(),
    private var cameraConfiguration: CameraConfiguration = CameraConfiguration(),
    private val cameraErrorCallback: (CameraException) -> Unit = {},
    private val logger: Logger = logcat()
) {
    private var camera: Camera? = null
    private var orientation = 0

    fun start() {
        if (camera != null) return
        val ids = (0 until Camera.getNumberOfCameras()).associateBy { id ->
            val info = Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) LensPosition.Front else LensPosition.Back
        }
        val id = lensPosition(ids.keys)?.let { ids[it] }
        if (id == null) {
            fail(CameraException("No camera for the selected lens position"))
            return
        }
        try {
            // The camera is opened and configured on the calling thread here; the library does
            // this work on its own background thread.
            val opened = Camera.open(id)
            orientation = Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }.orientation
            camera = opened
            applyConfiguration(opened, cameraConfiguration)
            cameraConfiguration.frameProcessor?.let { process ->
                opened.setPreviewCallback { data, cam ->
                    val size = cam.parameters.previewSize
                    process(Frame(Resolution(size.width, size.height), data, orientation))
                }
            }
            view.whenSurfaceReady { surface ->
                camera?.run {
                    setPreviewTexture(surface)
                    startPreview()
                }
            }
            logger.log("Camera $id started")
        } catch (e: RuntimeException) {
            camera = null
            fail(CameraException("Failed to open camera", e))
        }
    }

    fun stop() {
        camera?.run {
            setPreviewCallback(null)
            stopPreview()
            release()
            logger.log("Camera stopped")
        }
        camera = null
    }

    fun takePicture(): PhotoResult {
        val pending = PendingResult<Photo>()
        val current = camera
        if (current == null) {
            fail(CameraException("Camera is not started"))
        } else {
            current.takePicture(null, null) { data, cam ->
                pending.complete(Photo(data, orientation))
                cam.startPreview()
            }
        }
        return PhotoResult(pending)
    }

    fun updateConfiguration(update: UpdateConfiguration) {
        cameraConfiguration = cameraConfiguration.copy(
            flashMode = update.flashMode ?: cameraConfiguration.flashMode,
            focusMode = update.focusMode ?: cameraConfiguration.focusMode
        )
        camera?.let { applyConfiguration(it, cameraConfiguration) }
    }

    private fun applyConfiguration(camera: Camera, configuration: CameraConfiguration) {
        val parameters = camera.parameters
        configuration.flashMode(Flash.values().filter { it.mode in (parameters.supportedFlashModes ?: emptyList<String>()) })
            ?.let { parameters.flashMode = it.mode }
        configuration.focusMode(FocusMode.values().filter { it.mode in (parameters.supportedFocusModes ?: emptyList<String>()) })
            ?.let { parameters.focusMode = it.mode }
        configuration.previewFpsRange((parameters.supportedPreviewFpsRange ?: emptyList<IntArray>()).map { FpsRange(it[0], it[1]) })
            ?.let { parameters.setPreviewFpsRange(it.min, it.max) }
        configuration.previewResolution((parameters.supportedPreviewSizes ?: emptyList()).map { Resolution(it.width, it.height) })
            ?.let { parameters.setPreviewSize(it.width, it.height) }
        configuration.pictureResolution((parameters.supportedPictureSizes ?: emptyList()).map { Resolution(it.width, it.height) })
            ?.let { parameters.setPictureSize(it.width, it.height) }
        camera.parameters = parameters
    }

    private fun fail(error: CameraException) {
        logger.log(error.message ?: "Camera error")
        cameraErrorCallback(error)
    }
}
