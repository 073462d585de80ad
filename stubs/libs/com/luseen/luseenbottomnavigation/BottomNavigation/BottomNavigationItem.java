// Stand-in for LuseenBottomNavigation (com.luseen:luseenbottomnavigation): one tab's title, colour and icon.
package com.luseen.luseenbottomnavigation.BottomNavigation;

public class BottomNavigationItem {
    final String title;
    final int color;
    final int icon;

    public BottomNavigationItem(String title, int color, int icon) {
        this.title = title;
        this.color = color;
        this.icon = icon;
    }
}
