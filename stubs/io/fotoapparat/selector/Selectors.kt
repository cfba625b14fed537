// Stand-in for the Fotoapparat camera library (io.fotoapparat): selectors pick one of the values a camera offers.
package io.fotoapparat.selector

import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.LensPosition
import io.fotoapparat.parameter.Resolution

typealias Selector<T> = (Iterable<T>) -> T?

fun <T> firstAvailable(vararg selectors: Selector<T>): Selector<T> =
    { options -> selectors.asSequence().mapNotNull { it(options) }.firstOrNull() }

private fun <T> single(value: T): Selector<T> = { options -> options.firstOrNull { it == value } }

fun front(): Selector<LensPosition> = single(LensPosition.Front)
fun back(): Selector<LensPosition> = single(LensPosition.Back)

fun off(): Selector<Flash> = single(Flash.Off)
fun torch(): Selector<Flash> = single(Flash.Torch)

fun fixed(): Selector<FocusMode> = single(FocusMode.Fixed)
fun autoFocus(): Selector<FocusMode> = single(FocusMode.Auto)
fun continuousFocusPicture(): Selector<FocusMode> = single(FocusMode.ContinuousFocusPicture)

fun highestFps(): Selector<FpsRange> = { options -> options.maxWithOrNull(compareBy<FpsRange>({ it.max }, { it.min })) }

fun highestResolution(): Selector<Resolution> = { options -> options.maxByOrNull { it.area } }

private fun aspectRatio(ratio: Float, selector: Selector<Resolution>): Selector<Resolution> = { options ->
    selector(options.filter { Math.abs(Math.max(it.width, it.height).toFloat() / Math.min(it.width, it.height) - ratio) <= 0.05f })
}

/**
 * These match within a fixed 0.05 and need a selector; Fotoapparat's take a tolerance defaulting
 * to 0 and default the selector to highestResolution().
 */
fun wideRatio(selector: Selector<Resolution>): Selector<Resolution> = aspectRatio(16f / 9f, selector)
fun standardRatio(selector: Selector<Resolution>): Selector<Resolution> = aspectRatio(4f / 3f, selector)
