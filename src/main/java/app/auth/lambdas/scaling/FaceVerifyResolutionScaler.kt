/*
 * Scales a camera resolution by the factor that FaceVerifyActivity computes for it.
 */
package app.auth.lambdas.scaling

import com.iflytek.pl.module.authentication.FaceVerifyActivity
import io.fotoapparat.parameter.Resolution

class FaceVerifyResolutionScaler(private val activity: FaceVerifyActivity) : (Resolution) -> Resolution {
  /**
   * The scale is computed once per side and truncated, so 1920x1080 at 0.5 becomes 960x540.
   */
  override fun invoke(resolution: Resolution) = Resolution((resolution.width * activity.calculateScale(resolution)).toInt(),
      (resolution.height * activity.calculateScale(resolution)).toInt())
}
