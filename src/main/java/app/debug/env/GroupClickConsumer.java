/*
 * Makes group header taps do nothing by reporting them as handled, so the expandable list never
 * expands or collapses a group on a tap.
 */
package app.debug.env;

import android.view.View;
import android.widget.ExpandableListView;

import com.iflytek.pl.lib.service.debug.ApiEnvFragment;

public class GroupClickConsumer implements ExpandableListView.OnGroupClickListener {
    
    /**
     * The fragment argument is not kept.
     */
    public GroupClickConsumer(ApiEnvFragment fragment) {}
    
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        return true;
    }
}
