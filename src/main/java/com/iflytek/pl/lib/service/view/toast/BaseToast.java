/*
 * A Toast that keeps the TextView from its custom view so that setText writes straight into it.
 * setView looks for the TextView in three places: the view itself, a child with
 * android.R.id.message, then a depth-first search. It rejects layouts with none, and setView has
 * to run before setText because messageView starts out null.
 */
package com.iflytek.pl.lib.service.view.toast;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class BaseToast extends Toast {
    public TextView messageView;
    public BaseToast(Application context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text) {
        messageView.setText(text);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        TextView messageView = null;
        if (view instanceof TextView){
            messageView=(TextView) view;
        } else if (view.findViewById(android.R.id.message) instanceof TextView){
            messageView=view.findViewById(android.R.id.message);
        } else if (view instanceof ViewGroup) {
            TextView textView=findTextView((ViewGroup) view);
            if (textView!=null)
                messageView=textView;
        }
        // Fails at once rather than letting a later setText find nothing to write to.
        if (messageView==null)
            throw new IllegalArgumentException("The layout must contain a TextView");
        this.messageView=messageView;

    }
    // depth-first search for the first TextView in the hierarchy
    public static TextView findTextView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view=viewGroup.getChildAt(i);
            if (view instanceof TextView)
                return (TextView)view;
            else if (view instanceof ViewGroup){
                TextView textView=findTextView((ViewGroup) view);
                if(textView!=null)
                    return textView;
            }
        }
        // Null when no descendant is a TextView; setView turns that into an exception.
        return null;
    }
}
