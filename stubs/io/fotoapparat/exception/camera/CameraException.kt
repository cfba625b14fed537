// Stand-in for the Fotoapparat camera library (io.fotoapparat): a camera failure.
package io.fotoapparat.exception.camera

class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
