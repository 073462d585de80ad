// Stand-in for LuseenBottomNavigation (com.luseen:luseenbottomnavigation): told the index of the tab selected.
package com.luseen.luseenbottomnavigation.BottomNavigation;

public interface OnBottomNavigationItemClickListener {
    void onNavigationItemClick(int index);
}
