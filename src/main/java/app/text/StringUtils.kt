/*
 * Small helpers that build strings and builders, put fresh lists into maps, create Kotlin Ref
 * holders and forward arguments to SDK calls. The file-level suppression of invisible-member
 * errors lets it reach non-public members such as the Result constructor and throwOnFailure. The
 * append helpers mutate the builder passed in: some return its full contents and others return
 * nothing. The newBuilder helpers return a new builder for further chaining.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:JvmName("StringUtils")

package app.text

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.webkit.WebView
import app.push.dispatch.LookupKey
import app.push.dispatch.ValueResolver
import com.huawei.android.hms.agent.common.HMSAgentLog
import com.huawei.hms.support.api.client.Status
import com.huawei.hms.support.log.a_2
import com.iflytek.pl.lib.service.api.ApiService
import com.iflytek.pl.lib.service.api.UrlManager
import com.tencent.open.utils.k_2
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.xiaomi.push.service.i_2
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed

/**
 * Subtracts f2, scales by f3, then adds f4; for example, f=5, f2=1, f3=2 and f4=10 give (5-1)*2+10
 * = 18.
 */
fun mapRange(f: Float, f2: Float, f3: Float, f4: Float) = (f - f2) * f3 + f4

/**
 * Passes the key's key() and dimension to lut.a, then returns what resolver.resolve makes of that
 * result.
 */
inline fun lookupValue(key: LookupKey, lut: i_2, dimension: Int, resolver: ValueResolver): Int {
    return resolver.resolve(lut.a(key.key(), dimension))
}

/**
 * The index must lie in 0 until length; the char found there is handed to fn, and fn's result is
 * returned.
 */
inline fun <T> CharSequence.applyToCharAt(index: Int, fn: (Char) -> T): T {
    return fn(this[index])
}

/**
 * Hex is unsigned and lowercase, so 255 appends "ff" and -1 appends "ffffffff"; the return value
 * is the whole builder content, not just the hex.
 */
fun Int.appendHex(builder: StringBuilder): String {
    builder.append(Integer.toHexString(this))
    return builder.toString()
}

/**
 * Returns the builder's full content after appending exceptionLabel(), including anything appended
 * earlier.
 */
fun RecyclerView.appendViewInfo(builder: StringBuilder): String {
    builder.append(exceptionLabel())
    return builder.toString()
}

/**
 * Writes the simple name twice, each followed by one key; for String with "=" and ";" the appended
 * text is "String=String;".
 */
fun <T> Class<T>.appendSimpleNamePair(builder: StringBuilder, key: String, subKey: String): String {
    builder.append(this.simpleName).append(key).append(this.simpleName).append(subKey)
    return builder.toString()
}

fun String.concatLong(i: Long): String = this + i

fun String.concatFragment(fragment: Fragment, other: String): String = this + fragment + other

fun String.concatObject(any: Any?): String = this + any

fun String.concatStrings(appendValue: String): String {
    return StringBuilder(this).append(appendValue).toString()
}

fun String.concatThree(second: String, third: String): String = this + second + third

fun String.concatFour(second: String, third: String, fourth: String): String = this + second + third + fourth

fun String.concatType(type: Type): String = this + type

/**
 * Mutates this builder and returns its entire content, so a second call returns the accumulated
 * text.
 */
fun StringBuilder.appendInt(i: Int, subKey: String): String {
    this.append(i).append(subKey)
    return this.toString()
}

fun StringBuilder.appendLong(long: Long, subKey: String): String {
    this.append(long).append(subKey)
    return this.toString()
}

fun StringBuilder.appendStrings(keyFirst: String, keySecond: String): String {
    this.append(keyFirst).append(keySecond)
    return this.toString()
}

fun StringBuilder.appendStringsThree(keyFirst: String, keySecond: String, keyThird: String): String {
    this.append(keyFirst).append(keySecond).append(keyThird)
    return this.toString()
}

/**
 * These helpers return the builder itself rather than a String, so callers keep appending to it.
 */
fun String.newBuilder(): StringBuilder = StringBuilder().append(this)

fun String.newBuilderWithInt(number: Int, subKey: String): StringBuilder = StringBuilder().append(this).append(number).append(subKey)

fun String.newBuilderWithInts(number: Int, subKeyFirst: String, subNumber: Int, subKeySecond: String): StringBuilder {
    return StringBuilder()
        .append(this)
        .append(number)
        .append(subKeyFirst)
        .append(subNumber)
        .append(subKeySecond)
}

fun String.newBuilderFive(build: String, subKey: String, third: String, fourth: String): StringBuilder = StringBuilder()
    .append(this)
    .append(build)
    .append(subKey)
    .append(third)
    .append(fourth)

/**
 * The cast to T is unchecked under erasure, so a wrong key type is not caught here; any list
 * already under that key is replaced, and the new empty list is returned for filling.
 */
fun <T, V : Any> LinkedHashMap<T, ArrayList<V>>.putNewListIntoLinked(tag: Any?): ArrayList<V> {
    return ArrayList<V>().also {
        this[tag as T] = it
    }
}

fun <T, V : Any> MutableMap<T, ArrayList<V>>.putNewListIntoMap(tag: Any?): ArrayList<V> {
    return ArrayList<V>().also {
        this[tag as T] = it
    }
}

// Rethrows the failure carried by a coroutine result before creating the ref
fun <T> T.newIntRef(): Ref.IntRef {
    // If this is not a failed result, nothing is thrown, and the returned ref starts at 0.
    Result<Any?>(this).throwOnFailure()
    return Ref.IntRef()
}

/**
 * The receiver is the first UiError argument, followed by s and s1, and the error goes straight to
 * the listener's onError.
 */
fun Int.notifyUiError(s: String, s1: String, iUiListener: IUiListener) {
    iUiListener.onError(UiError(this, s, s1))
}

// The finally marker arguments are not used here
fun ReceiveChannel<*>.closeChannelConsumed(finallyStart: Int, cause: Throwable?, finallyEnd: Int) {
    cancelConsumed(cause)
}

/**
 * Only mutates the builder and returns nothing, unlike the StringBuilder helpers above that return
 * content.
 */
fun ApiService.Companion.appendCommunityId(builder: StringBuilder, subKey: String) {
    builder.append(this.communityId).append(subKey)
}

fun UrlManager.appendMyHouse(builder: StringBuilder, subKey: String) {
    builder.append(this.MY_HOUSE).append(subKey)
}

/**
 * A null message is appended as "null"; the builder keeps that text, and its whole content goes to
 * a_2.d with TAG.
 */
fun Exception.logErrorMessage(builder: StringBuilder, TAG: String) {
    builder.append(this.message)
    a_2.d(TAG, builder.toString())
}

fun String.buildIntLabel(checkNum: Int) {
    val intLabel = this + checkNum
}

/**
 * Order matters: the Base64 text is appended to stringBuilder first, then the builder's whole
 * content, including earlier text, goes to stringBuffer; i is the Base64 flag set.
 */
fun String.encodeBase64Append(i: Int, stringBuilder: StringBuilder, stringBuffer: StringBuffer) {
    stringBuilder.append(Base64.encodeToString(k_2.i(this), i))
    stringBuffer.append(stringBuilder.toString())
}

fun String.buildFragmentLabel(fragment: Fragment) {
    val label = this + fragment
}

fun String.logStatus(status: Status) {
    HMSAgentLog.d(this + status)
}

/**
 * Checks run in order and stop at the first null, which throws with the paired name in its
 * message.
 */
fun String?.checkNotNullPairs(paramName: String?, second: String?, secondName: String?, third: String?, thirdName: String?) {
    Intrinsics.checkParameterIsNotNull(this, paramName)
    Intrinsics.checkParameterIsNotNull(second, secondName)
    Intrinsics.checkParameterIsNotNull(third, thirdName)
}

fun StringBuilder.appendWithChar(keyFirst: String, char: Char, keyThird: String) {
    this.append(keyFirst).append(char).append(keyThird)
}

fun StringBuilder.appendFour(keyFirst: String, keySecond: String, keyThird: String, keyFourth: String) {
    this.append(keyFirst).append(keySecond).append(keyThird).append(keyFourth)
}

/**
 * A null url makes the Intrinsics check throw with expression in its message, so the !! below only
 * ever sees a non-null url.
 */
fun WebView.urlContains(expression: String?, webUrl: String, ignoreCase: Boolean): Boolean {
    val url = this.url
    Intrinsics.checkExpressionValueIsNotNull(url, expression)
    return url!!.contains(webUrl, ignoreCase)
}

fun String.concatInt(int: Int): String = this + int

fun String.concatIntString(int: Int, subString: String): String = this + int + subString

fun String.concatPair(subKey: String): String = this + subKey

fun String.newBuilderThree(keyFirst: String, keySecond: String): StringBuilder = StringBuilder().append(this).append(keyFirst).append(keySecond)

// Rethrows the failure carried by a coroutine result before creating the ref
fun <T> T.newObjectRef(): Ref.ObjectRef<Any?> {
    // The returned ref holds null until a caller sets it.
    Result<Any?>(this).throwOnFailure()
    return Ref.ObjectRef()
}

fun ApiService.Companion.appendToken(builder: StringBuilder, subKey: String) {
    builder.append(this.token).append(subKey)
}

fun StringBuilder.appendTriple(keyFirst: String, keySecond: String, keyThird: String) {
    this.append(keyFirst).append(keySecond).append(keyThird)
}

fun String.newBuilderPair(keyFirst: String): StringBuilder = StringBuilder().append(this).append(keyFirst)

fun String.buildTripleLabel(second: String, third: String) {
    val label = this + second + third
}

fun String.buildPairLabel(second: String) {
    val label = this + second
}
