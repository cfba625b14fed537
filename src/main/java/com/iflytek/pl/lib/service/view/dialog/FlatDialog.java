/*
 * Builds a dialog on a shared base layout with an optional title, text body, close icon and zero,
 * one or two action buttons, configured through chained setters that return the same instance.
 * onCreateView inflates the base layout and puts either a supplied view or a view inflated from
 * layoutId into its content frame. bindView fills in the title, text, buttons and close icon from
 * the fields the setters stored, so setters only take effect if called before those callbacks read
 * them. onClick calls the matching listener for confirm or cancel, if one is set, and then
 * dismisses the dialog.
 */
package com.iflytek.pl.lib.service.view.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.pl.lib.service.R;
import com.iflytek.pl.lib.service.view.dialog.impl.EasyDialog;

public class FlatDialog extends EasyDialog<FlatDialog> implements View.OnClickListener {

    public CharSequence message;
    /**
     * Label for the cancel button, used only when two buttons are shown.
     */
    public CharSequence cancelText = "取消";
    /**
     * Boxed flag; bindView applies it only when no layoutId is set.
     */
    public Boolean showCloseIcon = true;
    // 0: no action buttons, 1: confirm button only, 2: confirm and cancel buttons
    public int buttonMode = 0;
    /**
     * When non-null, this view is placed in the content frame instead of anything inflated from
     * layoutId.
     */
    public View contentView;

    public OnConfirmListener confirmListener;
    public OnCancelListener cancelListener;

    public static FlatDialog newInstance() {
        return new FlatDialog();
    }

    @Override
    public void bindView(View v) {
        // Any buttonMode other than 0 or 1 falls to the default branch and shows both buttons. In
        // modes 1 and 2 the confirm button text comes from message, which single and multiple set.
        TextView tvPositive = v.findViewById(R.id.dialog_ok);
        TextView tvNegative = v.findViewById(R.id.dialog_cancel);
        switch (buttonMode) {
            case 0:
                break;
            case 1:
                v.findViewById(R.id.dialog_action_group).setVisibility(View.VISIBLE);
                tvPositive.setOnClickListener(this);
                tvPositive.setText(message);
                tvNegative.setVisibility(View.GONE);
                break;
            default:
                v.findViewById(R.id.dialog_action_group).setVisibility(View.VISIBLE);

                tvPositive.setOnClickListener(this);
                tvPositive.setText(message);

                tvNegative.setText(cancelText);
                tvNegative.setOnClickListener(this);
                break;
        }

        View ivDialogClose = v.findViewById(R.id.iv_base_dialog_close);
        // With no buttons the close icon is made visible and clickable. Otherwise it gets a
        // listener only if the layout already shows it. The showCloseIcon step at the end may
        // still hide it.
        if (buttonMode == 0 || ivDialogClose.getVisibility() != View.GONE) {
            ivDialogClose.setOnClickListener(this);
            ivDialogClose.setVisibility(View.VISIBLE);
        }

        TextView tvTitle = (TextView) v.findViewById(R.id.tv_base_dialog_title);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // With a custom layoutId the method stops here, so the text body and the showCloseIcon
        // setting are not applied, while the title and buttons already are.
        if (layoutId != 0) {
            return;
        }

        TextView tvContent = v.findViewById(R.id.tv_base_dialog_content);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        // Runs last so that hideCloseIcon overrides the visibility set above; for example,
        // buttonMode 0 with hideCloseIcon() ends with the icon gone.
        v.findViewById(R.id.iv_base_dialog_close).setVisibility(showCloseIcon ? View.VISIBLE : View.GONE);
    }

    public FlatDialog setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return self();
    }

    /**
     * Sets the confirm text and switches to two buttons; the cancel button shows cancelText.
     */
    public FlatDialog multiple(CharSequence confirmText) {
        this.message = confirmText;
        buttonMode = 2;
        return self();
    }

    public FlatDialog single(CharSequence confirmText) {
        this.message = confirmText;
        buttonMode = 1;
        return self();
    }

    public FlatDialog setContentView(View contentView) {
        this.contentView = contentView;
        return self();
    }

    public FlatDialog hideCloseIcon() {
        this.showCloseIcon = false;
        return self();
    }

    @Override
    public void onClick(View view) {
        // A close icon click matches neither id, so it fires no listener and only dismisses.
        int i = view.getId();
        if (i == R.id.dialog_ok) {
            if (confirmListener != null) {
                confirmListener.onClickConfirm();
            }
        } else if (i == R.id.dialog_cancel) {
            if (cancelListener != null) {
                cancelListener.onClickCancel();
            }
        }

        dismiss();
    }

    public void setOnFlatCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View root = inflater.inflate(R.layout.layout_base_dialog, container, false);

        // With neither a layoutId nor a content view, the base layout is returned with its content
        // frame untouched.
        if (layoutId == 0 && contentView == null) {
            return root;
        }

        View contentView1;
        if (layoutId != 0) {
            contentView1 = inflater.inflate(layoutId, container, false);
        } else {
            contentView1 = null;
        }

        // An explicitly set content view takes precedence over the inflated layout
        View child = contentView == null ? contentView1 : contentView;

        FrameLayout contentParent = root.findViewById(R.id.contentView);
        // Clearing the frame first leaves the chosen view as its only child.
        contentParent.removeAllViews();
        contentParent.addView(child);
        return root;
    }

    public interface OnCancelListener {

        void onClickCancel();

    }

    public interface OnConfirmListener {

        void onClickConfirm();

    }
}
