// Stand-in for the Fotoapparat camera library (io.fotoapparat): size transformers for PhotoResult.toBitmap.
package io.fotoapparat.result.transformer

import io.fotoapparat.parameter.Resolution

fun scaled(scaleFactor: Float): (Resolution) -> Resolution =
    { Resolution((it.width * scaleFactor).toInt(), (it.height * scaleFactor).toInt()) }
