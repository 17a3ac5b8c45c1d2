/*
 * On each tick, reports a pending color change to the picker's delegate, then re-posts itself for
 * the next tick.
 */
package com.velvatro.android.tf_color_picker;

class CommitRunnable implements Runnable {

    final ColorPickerView picker;

    CommitRunnable(ColorPickerView picker) {
        this.picker = picker;
    }

    public void run() {
        if (picker.colorChanged) {
            picker.notifyDelegate();
        }
        picker.scheduleCommit();
    }
}
