/*
 * Scales a camera resolution by the factor that FaceAuthenticationFragment computes for it.
 */
package app.auth.lambdas.ui

import com.iflytek.pl.module.authentication.fragment.FaceAuthenticationFragment
import io.fotoapparat.parameter.Resolution

class FaceAuthResolutionScaler(private val fragment: FaceAuthenticationFragment) : (Resolution) -> Resolution {
  /**
   * Width and height are each multiplied by computeScale and truncated, so 1280x720 at 0.75 gives
   * 960x540.
   */
  override fun invoke(resolution: Resolution) = Resolution((resolution.width * fragment.computeScale(resolution)).toInt(),
      (resolution.height * fragment.computeScale(resolution)).toInt())
}
