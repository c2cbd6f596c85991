// Stand-in for androidx.viewbinding, which no registry here serves: only what ActivityMainBinding
// calls.
package androidx.viewbinding;

import android.view.View;

public final class ViewBindings {
  private ViewBindings() {}

  /** The view with the given id in the tree under rootView, or null when there is none. */
  @SuppressWarnings("unchecked")
  public static <T extends View> T findChildViewById(View rootView, int id) {
    return (T) rootView.findViewById(id);
  }
}
