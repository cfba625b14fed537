// Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by Maven Central): the camera parameters.
package io.fotoapparat.parameter

data class Resolution(val width: Int, val height: Int) {
    val area: Int get() = width * height
}

data class FpsRange(val min: Int, val max: Int)

enum class LensPosition { Front, Back, External }

/**
 * There is no AutoRedEye here, though the library's Flash offers it.
 */
enum class Flash(val mode: String) { Off("off"), On("on"), Auto("auto"), Torch("torch") }

enum class FocusMode(val mode: String) { Fixed("fixed"), Auto("auto"), ContinuousFocusPicture("continuous-picture") }
