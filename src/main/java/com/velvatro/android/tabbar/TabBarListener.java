/*
 * Callback that TabBar calls after a tap selects one of its items.
 */
package com.velvatro.android.tabbar;

public interface TabBarListener {
    public void onItemSelected(TabBarItem item);
}
