/*
 * Stand-in for androidx.viewbinding's ViewBinding (the package comes only as an AAR).
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
