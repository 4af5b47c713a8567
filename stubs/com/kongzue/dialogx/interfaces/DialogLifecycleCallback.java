/*
 * Stand-in for DialogX's dialog lifecycle callback: onDismiss runs once the dialog has closed.
 */
package com.kongzue.dialogx.interfaces;

public class DialogLifecycleCallback<D> {
    /**
     * No onShow here, unlike DialogX's callback.
     */
    public void onDismiss(D dialog) {
    }
}
