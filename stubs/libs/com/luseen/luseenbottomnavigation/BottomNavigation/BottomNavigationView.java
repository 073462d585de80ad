// Stand-in for LuseenBottomNavigation (com.luseen:luseenbottomnavigation): a row of tabs; the bar takes the selected tab's colour, a tap selects a tab and notifies the listener.
package com.luseen.luseenbottomnavigation.BottomNavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationView extends LinearLayout {
    private final List<BottomNavigationItem> items = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    private OnBottomNavigationItemClickListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(BottomNavigationItem item) {
        final int index = items.size();
        TextView tab = new TextView(getContext());
        tab.setText(item.title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(); // each label whole on one line, small enough for five tabs on a phone
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tab.setTextColor(Color.WHITE);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
        tab.setOnClickListener(v -> selectTab(index));
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        items.add(item);
        tabs.add(tab);
    }

    public void setOnBottomNavigationItemClickListener(OnBottomNavigationItemClickListener listener) {
        this.listener = listener;
    }

    /** Marks the tab, colours the bar with its colour and tells the listener. */
    public void selectTab(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
            tabs.get(i).setAlpha(i == index ? 1f : 0.6f);
        }
        setBackgroundColor(items.get(index).color);
        if (listener != null) listener.onNavigationItemClick(index);
    }

    public void setFont(Typeface typeface) {
        for (TextView tab : tabs) tab.setTypeface(typeface);
    }
}
