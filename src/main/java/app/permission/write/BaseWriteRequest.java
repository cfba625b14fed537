/*
 * Base for write-settings permission requests that stores the granted and denied callbacks and a
 * rationale hook set through chained final setters. Subclasses report results through
 * notifyGranted and notifyDenied and call executeRationale before asking. The source supplies the
 * Context given to the rationale.
 */
package app.permission.write;

import android.content.Context;

import com.iflytek.pl.lib.permission.Action;
import com.iflytek.pl.lib.permission.Rationale;
import com.iflytek.pl.lib.permission.RequestExecutor;
import com.iflytek.pl.lib.permission.setting.write.WriteRequest;
import com.iflytek.pl.lib.permission.source.Source;

public abstract class BaseWriteRequest implements WriteRequest {
    
    public Source source;
    
    public Action<Void> grantedAction;
    
    public Action<Void> deniedAction;
    
    /**
     * The default rationale shows nothing and runs the executor at once, so the request goes ahead
     * unless a custom rationale is set.
     */
    public Rationale<Void> rationale = new Rationale<Void>() {
        
        @Override
        public void showRationale(Context context, Void data, final RequestExecutor executor) {
            executor.execute();
        }
    };
    
    public BaseWriteRequest(Source source) {
        this.source = source;
    }
    
    @Override
    public final WriteRequest onGranted(Action<Void> action) {
        this.grantedAction = action;
        return this;
    }
    
    @Override
    public final WriteRequest onDenied(Action<Void> action) {
        this.deniedAction = action;
        return this;
    }
    
    @Override
    public final WriteRequest rationale(Rationale<Void> rationale) {
        this.rationale = rationale;
        return this;
    }
    
    /**
     * Void callbacks always receive null, and a missing callback is skipped.
     */
    public final void notifyGranted() {
        Action<Void> action = this.grantedAction;
        if (action != null) {
            action.onAction(null);
        }
    }
    
    public final void notifyDenied() {
        Action<Void> action = this.deniedAction;
        if (action != null) {
            action.onAction(null);
        }
    }
    
    /**
     * The rationale receives null as its data because the request type carries no payload.
     */
    public final void executeRationale(RequestExecutor executor) {
        rationale.showRationale(source.getContext(), null, executor);
    }
    
}
