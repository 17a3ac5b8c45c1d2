/*
 * Passes every drag event on a view straight to VPStackController.handleDrag, whose return value
 * tells Android whether the drag is consumed.
 */
package com.velvatro.android.stack_controller;

import android.view.DragEvent;
import android.view.View;

class DragEventListener implements View.OnDragListener {
    final VPStackController controller;


    DragEventListener(VPStackController newController) {
        controller = newController;
    }


    @Override
    public boolean onDrag(View v, DragEvent event) {
        return controller.handleDrag(v, event);
    }
}
