/*
 * Collects and checks the identity-card fields for an authentication step, then hands the result
 * to the next page. Card data arrives through the LiveEventBus keys "card_info" and "authInfo" and
 * is kept in cardInfo. fillForm needs the sex and nation dictionary lists to map displayed text to
 * keys, so if those lists are empty the view model is asked to load them, and startObserve fills
 * the form once they arrive. handelNextStep validates the input before switching pages, and
 * setParams copies the same fields into the request bean.
 */
package com.iflytek.pl.module.authentication.fragment

import android.arch.lifecycle.Observer
import android.view.View
import app.auth.lambdas.ui.DatePickerDialogApplierAlt
import app.auth.lambdas.ui.DateViewUpdaterAlt
import com.iflytek.pl.lib.service.base.BaseVMFragment
import com.iflytek.pl.lib.service.base.LiveDataBean
import com.iflytek.pl.lib.service.bean.AuthInfoBean
import com.iflytek.pl.lib.service.bean.AuthRequestBean
import com.iflytek.pl.lib.service.bean.CardInfo
import com.iflytek.pl.lib.service.bean.ValueBean
import com.iflytek.pl.lib.service.bean.ValueBeanNew
import com.iflytek.pl.lib.service.utils.filterParamKey
import com.iflytek.pl.lib.service.utils.getNowTime
import com.iflytek.pl.lib.service.utils.initSingleChoiceDialog
import com.iflytek.pl.lib.service.utils.isLateTo
import com.iflytek.pl.lib.service.utils.IdCardUtil
import com.iflytek.pl.lib.service.utils.LiveEventBus
import com.iflytek.pl.lib.service.view.InputInfoView
import com.iflytek.pl.lib.service.view.dialog.DatePickerDialog
import com.iflytek.pl.lib.service.view.toast.ToastUtils
import com.iflytek.pl.module.authentication.AuthenticationActivity
import com.iflytek.pl.module.authentication.R
import com.iflytek.pl.module.authentication.interfaces.IPageSwitchListener
import com.iflytek.pl.module.authentication.interfaces.NextStepListener
import com.iflytek.pl.module.authentication.viewmodel.Step1Fragment2ViewModel
import kotlinx.android.synthetic.main.fragment_house_step_1_1.*

class Step1Fragment2 : BaseVMFragment<Step1Fragment2ViewModel>(), NextStepListener,
        View.OnClickListener {
    // Page-switch callback; it is called only after handelNextStep passes every check, and a null
    // listener makes the switch a no-op.
    var mListener: IPageSwitchListener? = null
    // Dictionary entries from the view model; they feed the single-choice dialogs and fillForm's
    // key lookup, and stay empty until startObserve replaces them.
    private var nationLists: List<ValueBean> = ArrayList()
    private var sexLists: List<ValueBean> = ArrayList()
    // Image URLs are set only by fillForm from the received card data, and setParams passes them
    // on unchanged.
    var frontImageUrl: String = ""
    var backImageUrl: String = ""
    // Latest card data received from either bus event; it is kept so that startObserve can fill
    // the form once the dictionaries have loaded.
    var cardInfo: CardInfo? = CardInfo()

    override fun getLayoutId(): Int {
        return R.layout.fragment_house_step_1_1
    }

    override fun handelNextStep() {
        // Sex and nation are checked by key, not by displayed text, so text with no matching
        // dictionary key still fails here; whitespace-only text passes this check.
        if (info_certificate_real_name.inputValue == ""
                || info_certificate_sex.inputKey == ""
                || info_certificate_nation.inputKey == ""
                || info_certificate_id_card.inputValue == ""
                || info_certificate_birthday.inputValue == "") {
            ToastUtils.show("姓名，性别，民族，身份证号，出生日期不能为空！")
            return
        }

        // The ID number must pass the 18-digit check, even though birthdayFromIdCard also handles
        // 15-digit numbers.
        if (!IdCardUtil.validate18Idcard(info_certificate_id_card.inputValue)) {
            ToastUtils.show("")
            return
        }
        if (info_certificate_birthday.inputValue.isLateTo(getNowTime())) {
            ToastUtils.show("出生日期不能大于今天！")
            return
        }
        // The two checks make both validity dates either filled or blank together; the order
        // checks below run only after this.
        if (info_certificate_start_time.text.toString().isBlank() && !info_certificate_end_time.text.toString().isBlank()) {
            ToastUtils.show("证件有效期限开始时间不能为空！")
            return
        }
        if (!info_certificate_start_time.text.toString().isBlank() && info_certificate_end_time.text.toString().isBlank()) {
            ToastUtils.show("证件有效期限结束时间不能为空！")
            return
        }

        if (info_certificate_start_time.text.toString().isLateTo(info_certificate_end_time.text.toString())) {
            ToastUtils.show("有效期开始时间不能大于结束时间！")
            return
        }
        // An expiry date before the current time rejects the card, so a card whose dates are
        // filled in must still be valid today.
        if (getNowTime().isLateTo(info_certificate_end_time.text.toString())) {
            ToastUtils.show("身份证已过有效期！")
            return
        }
        // Publishes the checked ID number on the bus before switching, so observers of "id_number"
        // have it when the next page appears.
        LiveEventBus.get().with("id_number").value = info_certificate_id_card.inputValue
        mListener?.onPageSwitch(this)
    }

    override fun initView(view: View) {
        LiveEventBus.get()
                .with("card_info", CardInfo::class.java)
                .observe(viewLifecycleOwner, Observer { o ->
                    this.cardInfo = o as CardInfo?
                    if (nationLists.isNotEmpty() && sexLists.isNotEmpty()) {
                        fillForm(cardInfo)
                    } else {
                        viewModel.getDicValue(SEX_TYPE, NATION_TYPE)
                    }
                })
        LiveEventBus.get()
                .with("authInfo", AuthInfoBean::class.java)
                .observe(viewLifecycleOwner, Observer { o ->
                    this.cardInfo = (o as AuthInfoBean?)?.idCardInfo
                    if (nationLists.isNotEmpty() && sexLists.isNotEmpty()) {
                        fillForm(cardInfo)
                    } else {
                        viewModel.getDicValue(SEX_TYPE, NATION_TYPE)
                    }
                })

        // A missing "pageType" extra or a missing activity gives an empty string, which leaves the
        // page editable.
        var pageType = activity?.intent?.getStringExtra("pageType") ?: ""
        // In both re-auth modes the ID number is locked and greyed, and the re-upload row is
        // hidden.
        if (pageType == "re_auth" || pageType == "member_re_auth") {
            info_certificate_id_card.setEditEnable(false)
            info_certificate_id_card.setBackgroundResource(R.color.gray_bg_color)
            ll_re_upload.visibility = View.GONE
        }
    }


    override fun onClick(view: View) {
        when (view) {
            info_certificate_sex -> {
                initSingleChoiceDialog("", sexLists, "",
                        info_certificate_sex.inputValue, ::fillValue)
            }
            info_certificate_nation -> {
                initSingleChoiceDialog("", nationLists, "",
                        info_certificate_nation.inputValue, ::fillValue)
            }
            // All three date fields share one picker; the applier and the updater both receive the
            // clicked view, so the chosen date is written back to that field.
            info_certificate_birthday, info_certificate_start_time, info_certificate_end_time -> {
                DatePickerDialog.newInstance()
                        .setSelectedDate(DatePickerDialogApplierAlt(view))
                        .setOnSelectedDateListener(DateViewUpdaterAlt(view))
                        .show(childFragmentManager)

            }
            // Steps the host activity back by one page; the cast assumes this fragment is hosted
            // by AuthenticationActivity.
            tv_certificate_re_upload -> {
                (activity as AuthenticationActivity).mCurrentStep -= 1
            }
        }

    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Reloads only when both lists are empty, so a load that filled only one list is not
        // retried here.
        if (!hidden && nationLists.size == 0 && sexLists.size == 0) {
            viewModel.getDicValue(SEX_TYPE, NATION_TYPE)
        }
    }

    // Callback for the single-choice dialogs; it stores the displayed value and its key in the
    // field that matches the type.
    fun fillValue(key: String, value: String, type: String) {
        when (type) {
            SEX_TYPE -> {
                info_certificate_sex.inputValue = value
                info_certificate_sex.inputKey = key
            }
            NATION_TYPE -> {
                info_certificate_nation.inputValue = value
                info_certificate_nation.inputKey = key
            }
        }
    }

    override fun setListener() {
        info_certificate_sex.setOnClickListener(this)
        info_certificate_nation.setOnClickListener(this)
        info_certificate_sex.setOnClickListener(this)
        info_certificate_nation.setOnClickListener(this)
        info_certificate_birthday.setOnClickListener(this)
        info_certificate_start_time.setOnClickListener(this)
        info_certificate_end_time.setOnClickListener(this)
        tv_certificate_re_upload.setOnClickListener(this)

        // When the ID field loses focus, a valid number fills in the birthday, replacing any date
        // chosen by hand.
        info_certificate_id_card.getEditText().onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                if (!IdCardUtil.validate18Idcard(info_certificate_id_card.inputValue)) {
                    ToastUtils.show("")
                } else {
                    info_certificate_birthday.inputValue = birthdayFromIdCard(info_certificate_id_card.inputValue)

                }
            }
        }
    }

    // Sex and nation are sent as dictionary keys, and the validity dates are sent as raw text,
    // which may be blank.
    override fun setParams(bean: AuthRequestBean) {
        bean.name = info_certificate_real_name.inputValue
        bean.sex = info_certificate_sex.inputKey
        bean.nation = info_certificate_nation.inputKey
        bean.address = info_certificate_address.inputValue
        bean.idNum = info_certificate_id_card.inputValue
        bean.birthday = info_certificate_birthday.inputValue
        bean.signOrganization = info_certificate_sign_organization.inputValue
        bean.validStartTime = info_certificate_start_time.text.toString()
        bean.validEndTime = info_certificate_end_time.text.toString()
        bean.idCardFrontImage = frontImageUrl
        bean.idCardBackImage = backImageUrl

    }

    override fun startObserve() {
        viewModel.mSuccessLiveData.observe(viewLifecycleOwner, Observer { o ->
            ((o as LiveDataBean?)?.data as List<ValueBeanNew>).forEach { vbn ->
                when (vbn.type) {
                    SEX_TYPE -> {
                        sexLists = vbn.list

                    }
                    NATION_TYPE -> {
                        nationLists = vbn.list
                    }
                }
                // fillForm runs after each dictionary entry, so the form is filled again per
                // entry, and only the last call sees every list loaded.
                fillForm(cardInfo)
            }

        })

    }

    fun fillForm(info: CardInfo?) {
        if (info != null) {
            info_certificate_real_name.inputValue = info.name
            info_certificate_sex.inputValue = info.sex

            // The key is found by looking up the displayed sex text in sexLists, which is why
            // callers load the dictionaries before filling the form.
            info_certificate_sex.inputKey = filterParamKey(sexLists, info.sex)
            info_certificate_nation.inputValue = info.nation
            info_certificate_nation.inputKey = filterParamKey(nationLists, info.nation)
            info_certificate_address.inputValue = info.address ?: ""
            info_certificate_id_card.inputValue = info.idNum
            info_certificate_birthday.inputValue = info.birthday ?: ""
            info_certificate_sign_organization.inputValue = info.signOrganization ?: ""
            info_certificate_start_time.text = info.validStartTime ?: ""
            info_certificate_end_time.text = info.validEndTime ?: ""
            frontImageUrl = info.idCardFrontImage ?: ""
            backImageUrl = info.idCardBackImage ?: ""
        }
    }

    // Derives the birth date from a 15- or 18-digit ID card number.
    fun birthdayFromIdCard(idcard: String): String {
        // Any length other than 15 or 18 returns an empty string, which clears the birthday field
        // when assigned.
        var birthday = ""
        // For 15 digits the six characters at positions 6 to 11 are split into pairs, for example
        // "123456900307123" gives "90-03-07".
        if (idcard.length == 15) {
            birthday = StringBuilder("")
                    .append(idcard.substring(6, 8))
                    .append("-")
                    .append(idcard.substring(8, 10))
                    .append("-")
                    .append(idcard.substring(10, 12))
                    .toString()
        } else if (idcard.length == 18) {
            // For 18 digits the year has four characters, for example "123456199003071234" gives
            // "1990", "03" and "07", so the result is "1990-03-07".
            val year = idcard.substring(6, 10)
            val month = idcard.substring(10, 12)
            val day = idcard.substring(12, 14)
            birthday = "$year-$month-$day"
        }
        return birthday
    }

    companion object {
        const val NATION_TYPE = ""
        const val SEX_TYPE = ""
    }

}
