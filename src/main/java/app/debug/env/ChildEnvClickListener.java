/*
 * Handles a tap on an environment entry in the debug environment list. It takes the tapped entry
 * from the fragment's adapter and calls a matching setter on a reflectively loaded environment
 * class. It then moves the checked mark within the tapped group to that entry and refreshes the
 * list. If any reflective step fails, the stack trace is printed and the checked marks stay as
 * they were.
 */
package app.debug.env;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;

import com.iflytek.gandroid.lib.base.debug.bean.EnvironmentBean;
import com.iflytek.pl.lib.service.debug.ApiEnvFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 开启式测试入口响应子节点点击事件的回调
 */
public class ChildEnvClickListener implements ExpandableListView.OnChildClickListener {
    
    /**
     * Source of the adapter, the capitalize helper and the Context that are passed to the setter.
     */
    public final ApiEnvFragment fragment;
    
    public ChildEnvClickListener(ApiEnvFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onChildClick(ExpandableListView expandableListView,
                                View view,
                                int groupPosition,
                                int childPosition,
                                long id) {
        EnvironmentBean environment = fragment.adapter.getChild(groupPosition, childPosition);
        
        try {
            Class<?> apiEnvClass = Class.forName("com.iflytek.pl.lib.service.env.ApiEnv");
            // The setter name comes from the entry's module name: if capitalize turns "user" into
            // "User", the method looked up is setUserEnv(Context, EnvironmentBean).
            Method method = apiEnvClass.getMethod("set" + fragment.capitalize(environment.getModule().getName()) + "Env",
                                                  Context.class,
                                                  EnvironmentBean.class);
            // A fresh instance is made through the no-argument constructor for each click, so the
            // setter must not rely on instance state from earlier calls.
            method.invoke(apiEnvClass.newInstance(), fragment.context, environment);
            
            // Only entries of the same module in the tapped group are touched, so selections for
            // other modules in that group keep their checked state.
            for (EnvironmentBean environment2 : fragment.adapter.getGroup(groupPosition).getEnvironments()) {
                if (environment2.getModule().equals(environment.getModule())) {
                    environment2.setChecked(environment2.equals(environment));
                }
            }
            
            fragment.adapter.notifyDataSetChanged();
            
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Fragment.InstantiationException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // Returns true even when the setter fails, so the list always treats the child click as
        // handled.
        return true;
    }
}
