/*
 * Finishes the activity that holds the given title bar when a view using this listener is clicked.
 */
package app.view.title;

import android.view.View;

import com.iflytek.pl.lib.service.view.bar.title.TitleBar;

public class TitleBarClickListener implements View.OnClickListener {
    
    public final TitleBar titleBar;
    
    public TitleBarClickListener(TitleBar titleBar) {
        this.titleBar = titleBar;
    }
    
    @Override
    public void onClick(View v) {
        TitleBar.finishActivity(titleBar);
    }
}
