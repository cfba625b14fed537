/*
 * Checks runtime permissions off the main thread and reports the result back on it. Callers set
 * the permissions and the granted and denied callbacks through the chained setters, then call
 * start. The background step collects every permission the strict checker reports as missing. The
 * post-execute step then runs either the granted action with all requested permissions or the
 * denied action with the missing ones.
 */
package app.permission.impl;

import android.os.AsyncTask;

import com.iflytek.pl.lib.permission.Action;
import com.iflytek.pl.lib.permission.Rationale;
import com.iflytek.pl.lib.permission.checker.PermissionChecker;
import com.iflytek.pl.lib.permission.checker.StrictChecker;
import com.iflytek.pl.lib.permission.runtime.PermissionRequest;
import com.iflytek.pl.lib.permission.source.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequestImpl implements PermissionRequest {
    
    public Source source;
    
    public String[] permissions;
    
    public Action<List<String>> grantedAction;
    
    public Action<List<String>> deniedAction;
    
    /**
     * A single strict checker shared by all requests.
     */
    public static final PermissionChecker CHECKER = new StrictChecker();
    
    public PermissionRequestImpl(Source source) {
        this.source = source;
    }
    
    @Override
    public PermissionRequest onDenied(Action<List<String>> action) {
        this.deniedAction = action;
        return this;
    }
    
    @Override
    public PermissionRequest onGranted(Action<List<String>> action) {
        this.grantedAction = action;
        return this;
    }
    
    @Override
    public PermissionRequest rationale(Rationale<List<String>> rationale) {
        return this;
    }
    
    @Override
    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }
    
    @Override
    public void start() {
        
        // The AsyncTask reads source and permissions when it runs, so both must be set before
        // start is called.
        new AsyncTask<Void, Void, List<String>>() {
            
            @Override
            protected List<String> doInBackground(Void... params) {
                
                final PermissionChecker checker = CHECKER;
                final Source source = PermissionRequestImpl.this.source;
                final String[] permissions = PermissionRequestImpl.this.permissions;
                final List<String> deniedList = new ArrayList<>(1);
                
                // A permission listed twice and missing appears twice in the denied list.
                for (String permission : permissions) {
                    if (!checker.hasPermission(source.getContext(), permission)) {
                        deniedList.add(permission);
                    }
                }
                return deniedList;
            }
            
            @Override
            protected void onPostExecute(List<String> deniedList) {
                
                // With no missing permissions, granted fires; an empty permission array also takes
                // this branch.
                if (deniedList.isEmpty()) {
                    
                    Action<List<String>> action = PermissionRequestImpl.this.grantedAction;
                    if (action != null) {
                        
                        List<String> grantedList = Arrays.asList(PermissionRequestImpl.this.permissions);
                        // If the granted action throws, the denied action is called with the full
                        // requested list rather than a list of missing permissions.
                        try {
                            action.onAction(grantedList);
                        } catch (Exception e) {
                            action = PermissionRequestImpl.this.deniedAction;
                            if (action != null) {
                                action.onAction(grantedList);
                            }
                        }
                    }
                } else {
                    
                    Action<List<String>> action = PermissionRequestImpl.this.deniedAction;
                    if (action != null) {
                        action.onAction(deniedList);
                    }
                }
            }
            
        }.execute();
    }
}
