/*
 * Relays every fragment back-stack change to the owning VPStackController, so the controller
 * reacts whenever fragments are pushed or popped.
 */
package com.velvatro.android.stack_controller;

import android.app.FragmentManager;

class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    final VPStackController controller;


    BackStackListener(VPStackController newController) {
        controller = newController;
    }


    @Override
    public void onBackStackChanged() {
        controller.onBackStackChanged();
    }
}
