/*
 * Debug dialog listing each ApiEnv module as an expandable group of its environments. onAttach
 * keeps the Context. onCreateView reads each module's current environment through reflection on
 * ApiEnv and marks the matching entry checked. It then builds an ExpandableListView over
 * EnvAdapter with every group expanded. Clicks go to GroupClickConsumer and ChildEnvClickListener,
 * which receive this fragment.
 */
package com.iflytek.pl.lib.service.debug;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.debug.env.ChildEnvClickListener;
import app.debug.env.GroupClickConsumer;
import com.iflytek.gandroid.lib.base.debug.bean.EnvironmentBean;
import com.iflytek.gandroid.lib.base.debug.bean.ModuleBean;
import com.iflytek.pl.lib.service.env.ApiEnv;

import java.util.List;

/**
 * 接口环境切换：每个模块一组，列出其环境，当前所选的打勾；点一项即切换（重启后生效）。
 */
public class ApiEnvFragment extends DialogFragment {
    /**
     * Null until onAttach; it is needed for views, the reflective getter and the padding
     * conversion.
     */
    public Context context;
    /**
     * Public and rebuilt on each onCreateView; it lives on the fragment handed to the click
     * listeners.
     */
    public EnvAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void show(FragmentManager manager) {
        show(manager, "ApiEnvFragment");
    }

    /** "app" → "App", the part of the ApiEnv getter and setter names that names the module. */
    public String capitalize(String name) {
        return name == null || name.isEmpty() ? "" : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        List<ModuleBean> modules = ApiEnv.getModules();
        for (ModuleBean module : modules) {
            EnvironmentBean current = current(module);
            // Ticks the entry equal to the current environment; if the current one is null, no
            // entry in that module is ticked.
            for (EnvironmentBean env : module.getEnvironments()) env.setChecked(env.equals(current));
        }
        adapter = new EnvAdapter(modules);
        ExpandableListView list = new ExpandableListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(adapter);
        // The listeners receive the fragment rather than the adapter or list.
        list.setOnGroupClickListener(new GroupClickConsumer(this));
        list.setOnChildClickListener(new ChildEnvClickListener(this));
        // All groups start expanded.
        for (int i = 0; i < modules.size(); i++) list.expandGroup(i);
        return list;
    }

    private EnvironmentBean current(ModuleBean module) {
        try {
            // For module "app" this calls the static ApiEnv.getAppEnv(Context, boolean) with the
            // attached context and false; the null receiver is what makes the call static.
            return (EnvironmentBean) ApiEnv.class.getMethod("get" + capitalize(module.getName()) + "Env",
                    Context.class, boolean.class).invoke(null, context, false);
        } catch (ReflectiveOperationException e) {
            // A missing or failing getter leaves the module with no tick instead of closing the
            // dialog.
            return null;
        }
    }

    public class EnvAdapter extends BaseExpandableListAdapter {
        private final List<ModuleBean> modules;

        EnvAdapter(List<ModuleBean> modules) {
            this.modules = modules;
        }

        @Override
        public int getGroupCount() {
            return modules.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return modules.get(groupPosition).getEnvironments().size();
        }

        @Override
        public ModuleBean getGroup(int groupPosition) {
            return modules.get(groupPosition);
        }

        @Override
        public EnvironmentBean getChild(int groupPosition, int childPosition) {
            return modules.get(groupPosition).getEnvironments().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions, which is why hasStableIds reports false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView view = row(convertView, 16);
            view.setText(getGroup(groupPosition).getName());
            view.setTextColor(Color.BLACK);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            EnvironmentBean env = getChild(groupPosition, childPosition);
            TextView view = row(convertView, 14);
            // Four spaces stand in for the check mark to keep the aliases aligned; the URL goes on
            // a second line.
            view.setText((env.isChecked() ? "✔ " : "    ") + env.getAlias() + "\n" + env.getUrl());
            // Checked entries are drawn green, others dark gray.
            view.setTextColor(env.isChecked() ? 0xFF2E7D32 : Color.DKGRAY);
            return view;
        }

        private TextView row(View convertView, int textSize) {
            // Reuses convertView only when it is a TextView, which all rows built here are.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            // Turns 12dp into pixels; at density 3 that is 36 px horizontally and 18 px
            // vertically.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad / 2, pad, pad / 2);
            view.setTextSize(textSize);
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
