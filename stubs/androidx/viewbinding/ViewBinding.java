// Stand-in for androidx.viewbinding, which no registry here serves: only what ActivityMainBinding
// calls.
package androidx.viewbinding;

import android.view.View;

/** A binding that holds the root view of the layout that it was made from. */
public interface ViewBinding {
  View getRoot();
}
