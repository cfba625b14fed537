/*
 * Click handler built with one step constant and the authentication activity; each click acts on
 * that activity's fields or on its fragments, as the step says.
 */
package com.iflytek.pl.module.authentication

import android.view.View
import com.iflytek.pl.lib.service.utils.dp
import com.iflytek.pl.lib.service.view.dialog.FlatDialog
import com.iflytek.pl.module.authentication.fragment.Step2Fragment
import com.iflytek.pl.module.authentication.interfaces.NextStepListener

/**
 * The wizard's buttons: STEP_ONE goes back one page (not before the first page the page type
 * shows), STEP_ONE_NEXT checks the shown page and moves on, STEP_TWO adds a house form to the
 * house page, STEP_THREE shows the authentication notes again.
 */
class StepClickListener(private val step: Int, private val activity: AuthenticationActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        when (step) {
            AuthenticationActivity.STEP_ONE -> {
                // For re_auth and member_re_auth the first page is step 1, so going back stops
                // there; e.g. re_auth at step 1 stays at 1, while other types stop at 0.
                val firstStep = if (activity.mPageType == "re_auth" || activity.mPageType == "member_re_auth") 1 else 0
                if (activity.mCurrentStep > firstStep) activity.mCurrentStep -= 1
            }
            // The first visible NextStepListener in the manager's fragment list handles the click;
            // if none is visible, nothing happens.
            AuthenticationActivity.STEP_ONE_NEXT -> activity.supportFragmentManager.fragments
                .firstOrNull { it is NextStepListener && !it.isHidden }
                ?.let { (it as NextStepListener).handelNextStep() }
            // Only the first Step2Fragment found gets the new house; if none is found, nothing
            // happens.
            AuthenticationActivity.STEP_TWO -> activity.supportFragmentManager.fragments
                .filterIsInstance<Step2Fragment>().firstOrNull()?.addHouse()
            AuthenticationActivity.STEP_THREE -> FlatDialog.newInstance()
                .setLayoutRes(R.layout.layout_dialog_house_authentication)
                .setWidth(300.dp(activity))
                .setTitle("实名认证")
                .show(activity.supportFragmentManager)
        }
    }
}
