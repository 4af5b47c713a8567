/*
 * Stand-in for DialogX's dialog lifecycle callback (obfuscated name as the project calls it):
 * onDismiss runs once the dialog has closed.
 */
package com.kongzue.dialogx.d;

public class c_2<D> {
    public void onDismiss(D dialog) {
    }
}
