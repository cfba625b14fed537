// Stand-in for the Fotoapparat camera library (io.fotoapparat): one preview frame (NV21 bytes).
package io.fotoapparat.preview

import io.fotoapparat.parameter.Resolution

class Frame(val size: Resolution, val image: ByteArray, val rotation: Int)
