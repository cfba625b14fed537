/*
 * Camera error callback that ignores every CameraException it receives.
 */
package com.iflytek.pl.module.authentication.fragment

import io.fotoapparat.exception.camera.CameraException

object NoOpCameraErrorHandler : (CameraException) -> Unit {

    override fun invoke(error: CameraException) = Unit

}
