/*
 * Kotlin top-level extension helpers for an Android app cover fragment transactions, unit
 * conversion, input checks, date-string reshaping, click debouncing, soft keyboard control,
 * dialogs, runtime permissions, bitmap transforms and push registration. Many helpers stand alone,
 * but calculateTimeInterval builds on parseValidDate. clickWithTrigger, withTrigger and
 * clickEnable share state: one global delay and a weak per-view map of last accepted click times.
 * The FlatDialog helpers each build a 270 dp wide dialog through dp and hand it to the host's
 * fragment manager. requestPermission falls back to one of those dialogs when a denial is
 * permanent.
 */
package com.iflytek.pl.lib.service.utils

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.iflytek.gandroid.lib.imageloader.ImageLoader
import app.permission.PermissionSettingAction
import com.iflytek.pl.lib.permission.AndPermission
import com.iflytek.pl.lib.service.R
import com.iflytek.pl.lib.service.bean.ValueBean
import com.iflytek.pl.lib.service.view.bar.title.TitleBar
import com.iflytek.pl.lib.service.view.dialog.BottomListDialog
import com.iflytek.pl.lib.service.view.dialog.FlatDialog
import com.iflytek.pushclient.PushManager
import com.iflytek.pushclient.model.PushCategory
import com.iflytek.pushclient.util.SystemUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.WeakHashMap
import kotlin.math.roundToInt

/**
 * The lambda must return a transaction, because commit is called on whatever it returns rather
 * than on the one begun here.
 */
fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    beginTransaction().func().commit()
}

fun AppCompatActivity.isKeyboardShow(): Boolean =
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).isActive

/**
 * Converts dp to pixels using the display density and rounds to the nearest int; at density 1.5,
 * 3.dp is 4.5, which roundToInt makes 5.
 */
fun Int.dp(context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context.resources.displayMetrics)
        .roundToInt()

/**
 * Same as dp but uses the scaled density, so the result also follows the user's font size setting.
 */
fun Int.sp(context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), context.resources.displayMetrics)
        .roundToInt()

fun Context.getColorInt(@ColorRes color: Int): Int = ContextCompat.getColor(this, color)

/**
 * Each of these four helpers opens and commits its own transaction; commit() runs later rather
 * than at once, and throws if the activity has already saved its state.
 */
fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int) {
    val fragmentManager = this.supportFragmentManager
    val transaction = fragmentManager.beginTransaction()
    transaction.add(frameId, fragment).commit()
}

fun AppCompatActivity.showFragment(fragment: Fragment) {
    val fragmentManager = this.supportFragmentManager
    val transaction = fragmentManager.beginTransaction()
    transaction.show(fragment).commit()
}

fun AppCompatActivity.hideFragment(fragment: Fragment) {
    val fragmentManager = this.supportFragmentManager
    val transaction = fragmentManager.beginTransaction()
    transaction.hide(fragment).commit()
}

fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int) {
    val fragmentManager = this.supportFragmentManager
    val transaction = fragmentManager.beginTransaction()
    transaction.replace(frameId, fragment).commit()
}

/**
 * attachToRoot is false, so the layout gets this group's layout params but the caller must add the
 * view itself.
 */
fun ViewGroup.inflate(layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

/**
 * Each pair becomes a String extra keyed by its first value; a later pair with the same key
 * overwrites an earlier one, and null values are stored as null extras.
 */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, String?>) {
    val intent = Intent(this, T::class.java)
    for (param in params) {
        intent.putExtra(param.first, param.second)
    }
    startActivity(intent)
}

/**
 * Formats with the default locale; with no arguments it returns the current day as yyyy-MM-dd.
 */
fun getNowTime(
    time: Long = System.currentTimeMillis(),
    format: String = "yyyy-MM-dd"
): String {
    val dateFormat = SimpleDateFormat(format)
    return dateFormat.format(Date(time))
}

/**
 * Accepts exactly 11 digits, the first being 1 and the second 3 to 9; empty input returns false
 * before the regex runs.
 */
fun String.isPhone(): Boolean {
    if (TextUtils.isEmpty(this)) {
        return false
    }
    val regex = "^[1]([3-9])[0-9]{9}$".toRegex()
    return regex.matches(this)
}

/**
 * 判断是否符合密码规范
 */
fun String.isPwd(): Boolean {
    if (TextUtils.isEmpty(this)) {
        return false
    }
    // Allows 8 to 16 letters, digits or underscores; the two lookaheads reject only strings made
    // wholly of digits or wholly of letters, so "abcd1234" passes and "abcdefgh" fails.
    val regex = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z_]{8,16}\$".toRegex()
    return regex.matches(this)
}

/**
 * The same drawable serves as both placeholder and error image.
 */
fun ImageView.load(path: String, placeholder: Int = R.drawable.ic_mine_male) {
    ImageLoader.with(context)
        .placeholder(placeholder)
        .load(path)
        .error(placeholder)
        .into(this)
}

/**
 * 是否逾期，默认日期格式为yyyy-MM-dd
 */
fun String.isLateTo(dateStr: String): Boolean {
    var isFlag = false
    try {
        // Dashes are stripped and the rest compared as whole numbers, which matches date order
        // when both strings share the same zero-padded layout. For example,
        // "12-3".isLateTo("12-1") gives 123 - 121 = 2 > 0, so true. Equal values give false, and a
        // non-numeric part lands in the catch and also gives false.
        isFlag = this.replace("-", "").toLong() - dateStr.replace("-", "").toLong() > 0
    } catch (e: NumberFormatException) {
    }
    return isFlag
}

//指定格式的时间字符串转成时间戳
@Throws(ParseException::class)
fun getTimeFromDate(date: String, format: String = "yyyy-MM-dd HH:mm"): Long {
    val simpleDateFormat = SimpleDateFormat(format, Locale.getDefault())
    // Parses in the default time zone; input that does not parse throws ParseException, which the
    // annotation declares for Java callers.
    val timestamp = simpleDateFormat.parse(date)
    return timestamp.time
}

//解析指定格式的时间字符串
fun parseValidDate(time: String, format: String = "yyyy-MM-dd"): Date {
    val simpleDateFormat = SimpleDateFormat(format, Locale.getDefault())
    // Nothing is caught here, so a ParseException reaches the caller.
    return simpleDateFormat.parse(time)
}

/**
 * The unchecked cast holds because the listener is set on this same view of type T.
 */
inline fun <T : View> T.click(crossinline block: (T) -> Unit) = setOnClickListener { block(it as T) }

/**
 * 全局点击防抖间隔，单位毫秒
 */
var triggerDelay = 0L

/**
 * The delay is one global value, so each call here or to withTrigger changes the debounce window
 * for every view, not just this one.
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    triggerDelay = time
    setOnClickListener {
        if (clickEnable()) {
            block(it as T)
        }
    }
}

/**
 * 是否允许响应点击
 */
private val triggerLastTimes = WeakHashMap<View, Long>()

private fun View.clickEnable(): Boolean {
    val now = System.currentTimeMillis()
    // A view with no recorded click counts as last clicked at 0, so its first click passes. With a
    // 600 ms delay, a click 300 ms after an accepted one is refused and its time is not stored, so
    // the window is measured from the last accepted click.
    val enable = now - (triggerLastTimes[this] ?: 0L) >= triggerDelay
    if (enable) {
        triggerLastTimes[this] = now
    }
    return enable
}

/**
 * Only sets the shared delay and returns the view for chaining; a later clickWithTrigger call
 * replaces the delay with its own time argument.
 */
fun <T : View> T.withTrigger(delay: Long = 600): T {
    triggerDelay = delay
    return this
}

/**
 * The view is made focusable and focused first because the input method attaches to the focused
 * view; SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
 */
fun EditText.showSoftInput() {
    isFocusable = true
    isFocusableInTouchMode = true
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_FORCED)
}

fun EditText.hideSoftInput() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Skipped when no view is active for input; hiding uses this view's window token.
    if (imm.isActive) {
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}

fun View.visible() { visibility = View.VISIBLE }

fun View.gone() { visibility = View.GONE }

/**
 * false maps to GONE, not INVISIBLE, so the view also gives up its layout space.
 */
fun View.setVisibility(flag: Boolean) {
    visibility = if (flag) View.VISIBLE else View.GONE
}

fun Fragment.showFlatDialog(
    confirmText: String = "确定",
    content: String,
    confirmClick: () -> Unit
) {
    // context!! throws if the fragment is not attached, and the dialog belongs to the child
    // fragment manager. The FragmentActivity versions below differ only in their title and in
    // calling single or multiple with the confirm text.
    FlatDialog.newInstance()
        .hideCloseIcon()
        .setTitle("温馨提示")
        .setWidth(270.dp(context!!))
        .setContent(content)
        .multiple(confirmText)
        .apply {
            setOnConfirmListener(object : FlatDialog.OnConfirmListener {
                override fun onClickConfirm() {
                    confirmClick.invoke()
                }
            })
        }
        .show(childFragmentManager)
}

fun FragmentActivity.showFlatDialog(
    confirmText: String = "确定",
    content: String,
    confirmClick: () -> Unit
) {
    FlatDialog.newInstance()
        .hideCloseIcon()
        .setTitle("温馨提示")
        .setWidth(270.dp(this))
        .setContent(content)
        .multiple(confirmText)
        .apply {
            setOnConfirmListener(object : FlatDialog.OnConfirmListener {
                override fun onClickConfirm() {
                    confirmClick.invoke()
                }
            })
        }
        .show(supportFragmentManager)
}

fun FragmentActivity.showSingleTitleFlatDialog(
    title: String = "提示",
    confirmText: String = "确定",
    content: String,
    confirmClick: () -> Unit
) {
    FlatDialog.newInstance()
        .hideCloseIcon()
        .setWidth(270.dp(this))
        .setTitle(title)
        .setContent(content)
        .single(confirmText)
        .apply {
            setOnConfirmListener(object : FlatDialog.OnConfirmListener {
                override fun onClickConfirm() {
                    confirmClick.invoke()
                }
            })
        }
        .show(supportFragmentManager)
}

fun FragmentActivity.showSingleFlatDialog(
    confirmText: String = "确定",
    content: String,
    confirmClick: () -> Unit
) {
    FlatDialog.newInstance()
        .hideCloseIcon()
        .setTitle("温馨提示")
        .setWidth(270.dp(this))
        .setContent(content)
        .single(confirmText)
        .apply {
            setOnConfirmListener(object : FlatDialog.OnConfirmListener {
                override fun onClickConfirm() {
                    confirmClick.invoke()
                }
            })
        }
        .show(supportFragmentManager)
}

fun FragmentActivity.requestPermission(
    permissions: Array<String>,
    title: String,
    onGranted: () -> Unit
) {
    AndPermission.with(this)
        .runtime()
        .permission(*permissions)
        .onGranted {
            Logger.i("dev_log", "onGranted")
            onGranted.invoke()
        }
        .onDenied {
            //没有我们需要的权限，已经拒绝不在提示
            //权限拒绝，去应用管理打开这个权限
            Logger.i("dev_log", "onDenied")
            // The explanation dialog appears only when hasAlwaysDeniedPermission reports true for
            // the denied list; otherwise the denial is only logged. The caller's title becomes the
            // dialog text, and its confirm button runs PermissionSettingAction built from this
            // activity.
            if (AndPermission.hasAlwaysDeniedPermission(this, it)) {
                showFlatDialog(content = title, confirmClick = PermissionSettingAction(this))
            }
        }.start()
}

fun FragmentActivity.requestWriteSettingPermission(onGranted: () -> Unit) {
    // Requests the write-settings permission; a denial only logs through LogDeniedAction.
    AndPermission.with(this)
        .setting()
        .write()
        .onGranted {
            Logger.i("dev_log", "onGranted")
            onGranted.invoke()
        }
        .onDenied(LogDeniedAction)
        .start()
}

@RequiresApi(19)
fun isNotificationEnabled(context: Context): Boolean {
    val mAppOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    val appInfo = context.applicationInfo
    val pkg = context.applicationContext.packageName
    val uid = appInfo.uid
    // The method lookup sits outside the try, so a missing checkOpNoThrow throws to the caller.
    // Failures reading OP_POST_NOTIFICATION or invoking the check return false, and the result is
    // true only when the mode equals MODE_ALLOWED.
    val checkOpNoThrowMethod = AppOpsManager::class.java.getMethod(
        "checkOpNoThrow",
        Integer.TYPE,
        Integer.TYPE,
        String::class.java
    )
    try {
        val opPostNotificationValue = AppOpsManager::class.java.getDeclaredField("OP_POST_NOTIFICATION")
        // The field is static, so the object passed to get is ignored.
        val value = opPostNotificationValue.get(Int::class.javaObjectType)
        return checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
}

fun showBottomListDialog(
    title: String,
    list: List<ValueBean>,
    type: String,
    selectedValue: String,
    onSelected: (id: String, value: String, showType: String) -> Unit,
    fragmentManager: FragmentManager
) {
    // Forwards the listener's three values to onSelected unchanged.
    BottomListDialog
        .newInstance()
        .setData(title, list, type, selectedValue)
        .setOnSelectedListener { id, value, showType ->
            onSelected.invoke(id, value, showType)
        }
        .show(fragmentManager)
}

/**
 * The activity and fragment variants differ only in the fragment manager they pass; an empty
 * selectedValue is passed through as is.
 */
fun FragmentActivity.initSingleChoiceDialog(
    title: String,
    data: List<ValueBean>,
    type: String,
    selectedValue: String = "",
    method: (id: String, value: String, showType: String) -> Unit
) {
    showBottomListDialog(title, data, type, selectedValue, method, supportFragmentManager)
}

fun Fragment.initSingleChoiceDialog(
    title: String,
    data: List<ValueBean>,
    type: String,
    selectedValue: String = "",
    method: (id: String, value: String, showType: String) -> Unit
) {
    showBottomListDialog(title, data, type, selectedValue, method, childFragmentManager)
}

fun TextView.setDrawableLeft(@DrawableRes resId: Int) {
    // setCompoundDrawables draws with the drawable's own bounds, so these are set to its minimum
    // size first. A missing drawable stays null and clears the left slot.
    val curTextDrawable = ContextCompat.getDrawable(context, resId)
    curTextDrawable?.setBounds(0, 0, curTextDrawable.minimumWidth, curTextDrawable.minimumHeight)
    this.setCompoundDrawables(curTextDrawable, null, null, null)
}

fun TextView.setColor(@ColorRes resId: Int) {
    this.setTextColor(ContextCompat.getColor(context, resId))
}

fun TextView.setDrawableRight(@DrawableRes resId: Int) {
    // Same as setDrawableLeft but for the right slot; the other three slots are cleared.
    val curTextDrawable = ContextCompat.getDrawable(context, resId)
    curTextDrawable?.setBounds(0, 0, curTextDrawable.minimumWidth, curTextDrawable.minimumHeight)
    this.setCompoundDrawables(null, null, curTextDrawable, null)
}

fun sendSMS(context: Context, msgContent: String?) {
    // The smsto: URI names no recipient; the sms_body extra pre-fills the message text.
    val uri = Uri.parse("smsto:")//指定发短信的地址
    val intent = Intent(Intent.ACTION_SENDTO, uri)
    intent.putExtra("sms_body", msgContent)//指定消息
    context.startActivity(intent)
}

/**
 * Same as sendSMS but started from this context; either one throws ActivityNotFoundException when
 * no app handles ACTION_SENDTO.
 */
fun Context.sendSms(content: String?) {
    val uri = Uri.parse("smsto:")//指定发短信的地址
    val intent = Intent(Intent.ACTION_SENDTO, uri)
    intent.putExtra("sms_body", content)//指定消息
    startActivity(intent)
}

fun String.getQueryUrl(): String? {
    // Drops the first four characters, so "abcdef" gives "ef"; strings of four or fewer give "".
    // The result is never null despite the nullable type.
    return if (length > 4) substring(4) else ""
}

fun String.getQueryparam(key: String): String? {
    val map = hashMapOf<String, String>()
    // Pieces without = are skipped. Each kept piece maps the text before its first = to the text
    // between the first and any second =, and later duplicates win. For example, "a=1&b=2=3&a=4"
    // yields a to 4 and b to 2, and a missing key returns null.
    split("&")
        .filter { it.contains("=") }
        .map { it.split("=") }
        .forEach {
            map[it[0]] = it[1]
        }
    return map[key]
}

fun FragmentActivity.showTitleFlatDialog(
    title: String = "提示",
    confirmText: String = "确定",
    content: String,
    confirmClick: () -> Unit
) {
    FlatDialog.newInstance()
        .hideCloseIcon()
        .setWidth(270.dp(this))
        .setTitle(title)
        .setContent(content)
        .multiple(confirmText)
        .apply {
            setOnConfirmListener(object : FlatDialog.OnConfirmListener {
                override fun onClickConfirm() {
                    confirmClick.invoke()
                }
            })
        }
        .show(supportFragmentManager)
}

/**
 * Rewrites yyyy.MM.dd as yyyy-MM-dd; input that fails to parse returns "".
 */
fun formatValidTime(time: String): String {
    var showTime = ""
    try {
        val sdf = SimpleDateFormat("yyyy.MM.dd")
        val date = sdf.parse(time)
        showTime = SimpleDateFormat("yyyy-MM-dd").format(date)
    } catch (e: Exception) {
    }
    return showTime
}

fun Context.getStatusBarHeight(): Int {
    var result = 0
    // Looks up the platform status_bar_height dimension, with a base of 0 if it is missing. The
    // result is that height plus 100 px, so 72 becomes 172; showTitleBar subtracts the 100 again.
    val resourceId = this.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = this.resources.getDimensionPixelSize(resourceId)
    }
    return result + 100
}

fun FragmentActivity.showTitleBar(flag: Boolean, titleBar: TitleBar, layoutContainer: View) {
    // The cast requires the container to sit in a LinearLayout, or it throws ClassCastException.
    // With the bar hidden, the top margin equals the raw status bar height; with it shown, the
    // margin is 0. Reassigning layoutParams triggers a new layout.
    val svParams = layoutContainer.layoutParams as LinearLayout.LayoutParams
    titleBar.setVisibility(flag)
    svParams.topMargin =
        if (flag) 0 else getStatusBarHeight() - 100
    layoutContainer.layoutParams = svParams
}

fun Bitmap.rotateAndMirrorFlip(): Bitmap {
    // 设置反转矩阵
    val matrix = android.graphics.Matrix()
    // Rotating by -90 and then mirroring horizontally maps (x, y) to (-y, -x), so the output is
    // this bitmap's height wide and its width tall; filter true smooths the resampling.
    matrix.setRotate(-90F)
    matrix.postScale(-1F, 1F)
    // 反转bitmap，它的宽高实际上还未交换
    matrix.postTranslate(this.width.toFloat(), 0F)
    return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
}

fun Bitmap.saveToFile(file: File) {
    // use closes the stream even when compress throws; an existing file is truncated and
    // overwritten at JPEG quality 80.
    FileOutputStream(file).use {
        compress(Bitmap.CompressFormat.JPEG, 80, it)
    }
}

fun str2FormatDateStr(time: String): String {
    // Only an 8-character input is sliced 4/2/2 and joined with dashes, with no check on the
    // characters, so "12345678" gives "1234-56-78"; any other length gives "".
    return if (time.length == 8) {
        val year = time.substring(0, 4)
        val month = time.substring(4, 6)
        val day = time.substring(6, 8)
        return "$year-$month-$day"
    } else ""
}

fun formatDateStr(str: String): String {
    val dateStr = "-"
    val datas = str.split(dateStr)
    // Only input with exactly three dash-separated parts is handled; anything else gives "". Month
    // and day below 10 get a leading zero, so "99-3-7" gives "99-03-07", and a non-numeric month
    // or day throws NumberFormatException.
    if (datas.size == 3) {
        val year: String = datas[0]
        var month: String = datas[1]
        var day: String = datas[2]
        if (Integer.parseInt(month) < 10) {
            month = "0$month"
        }
        if (Integer.parseInt(day) < 10) {
            day = "0$day"
        }
        return "$year$dateStr$month$dateStr$day"
    }
    return ""
}

fun formatChinaDate(str: String): String {
    var timeStr = ""
    try {
        // Splits on the 年, 月 and 日 markers and pads like formatDateStr, so "99年3月7日" gives
        // "99-03-07". A missing marker or a non-numeric part ends in the catch and returns "".
        val year = str.substring(0, str.indexOf("年"))
        var month = str.substring(str.indexOf("年") + 1, str.indexOf("月"))
        var day = str.substring(str.indexOf("月") + 1, str.indexOf("日"))
        if (month.toInt() < 10) {
            month = "0$month"
        }
        if (day.toInt() < 10) {
            day = "0$day"
        }
        timeStr = "$year-$month-$day"
    } catch (e: Exception) {
    }
    return timeStr
}

/**
 * 计算两个日期相隔的天数
 */
fun calculateTimeInterval(endTime: String, startTime: String): Int {
    val calendar: Calendar = Calendar.getInstance()
    // Both strings go through parseValidDate as yyyy-MM-dd, so a bad string throws ParseException
    // here.
    calendar.time = parseValidDate(endTime)
    val endTimeInMillis = calendar.timeInMillis
    calendar.time = parseValidDate(startTime)
    val startTimeInMillis = calendar.timeInMillis
    val dayTime = (1000 * 3600 * 24).toLong()
    // Dividing by 86,400,000 ms truncates toward zero, so a span under one full day counts as 0
    // and an end before the start gives a negative result.
    val result = ((endTimeInMillis - startTimeInMillis) / dayTime).toInt()
    return result
}

fun bmpToByteArray(bmp: Bitmap): ByteArray {
    val output = ByteArrayOutputStream()
    // PNG is lossless, so the quality of 100 is ignored; closing a ByteArrayOutputStream has no
    // effect, so the catch only logs.
    bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
    val result = output.toByteArray()
    try {
        output.close()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return result
}

/**
 * 筛选指定的 value ,返回value 对应的 key
 */
fun filterParamKey(paramList: List<ValueBean>, value: String): String {
    // Returns the dicKey of the first entry whose dicValue equals value, so duplicates resolve in
    // list order; when nothing matches it returns "".
    val pList = mutableListOf<ValueBean>()
    paramList.forEach {
        if (it.dicValue == value) {
            pList.add(it)
        }
    }
    return if (pList.isNotEmpty()) pList[0].dicKey else ""
}

/**
 * 筛选指定的 key,返回key 对应的 value
 */
fun filterParamValue(paramList: List<ValueBean>, key: String): String {
    // Mirror of filterParamKey: returns the dicValue of the first entry with a matching dicKey, or
    // "" when none matches.
    val pList = mutableListOf<ValueBean>()
    paramList.forEach {
        if (it.dicKey == key) {
            pList.add(it)
        }
    }
    return if (pList.isNotEmpty()) pList[0].dicValue else ""
}

fun String.phoneEncrypt(): String {
    // Replaces characters 3 through 6 with four asterisks, so "12345678901" becomes "123****8901";
    // strings shorter than 7 throw IndexOutOfBoundsException.
    return replaceRange(3, 7, "****")
}

fun FragmentActivity.registerPush() {
    // Caches are cleared and debug mode and the icon are set before any channel is registered.
    PushManager.cleanCaches(this)
    //开启调试模式
    PushManager.setDebugEnable(true)
    PushManager.setIconId(R.mipmap.ic_launcher)
    // The channel is chosen from the uppercased system name, using Locale.ROOT so the device
    // locale cannot change the match. The XIAOMI branch passes an app id and key instead of this
    // activity, and names that match no branch use XPUSH.
    when (SystemUtil.getSystem().toUpperCase(Locale.ROOT)) {
        "OPPO" -> {
            PushManager.register(
                application,
                PushCategory.OPUSH,
                this@registerPush
            )
        }
        "VIVO" -> {
            PushManager.register(
                application,
                PushCategory.VPUSH,
                this@registerPush
            )
        }
        "XIAOMI" -> {
            PushManager.register(
                application,
                PushCategory.MIPUSH,
                "YOUR_MIPUSH_APP_ID",
                "YOUR_MIPUSH_APP_KEY"
            )
        }
        "HUAWEI", "HONOR" -> {
            PushManager.register(
                application,
                PushCategory.HWPUSH,
                this@registerPush
            )
        }
        else -> {
            //其他手机使用基础推送通道
            PushManager.register(
                application,
                PushCategory.XPUSH,
                this@registerPush
            )
        }
    }
    PushManager.setHeartRate(30, 10, applicationContext)
    // startWork runs last, after a channel is registered and the heart rate is set.
    PushManager.startWork(this)
}
