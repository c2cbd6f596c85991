/*
 * Connects the main screen layout to typed references for its views. `inflate` builds the view
 * tree from the layout resource, can add it to a parent, and then passes the root to `bind`.
 * `bind` looks up each of fourteen required child views by id and stores them, with the root
 * `ScrollView`, in final fields. If any lookup fails, `bind` stops at the first missing id and
 * throws, so callers get either a complete binding or an exception.
 */
package com.calteno.timer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calteno.timer.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * `bind` casts the root view to `ScrollView`, so the root of the layout must be a `ScrollView`
   * or the cast throws `ClassCastException`.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnDelay10;

  @NonNull
  public final TextView btnDelay30;

  @NonNull
  public final TextView btnDelay60;

  @NonNull
  public final LinearLayout btnLanguage;

  @NonNull
  public final TextView btnOffCancel;

  @NonNull
  public final TextView btnOffPick;

  @NonNull
  public final TextView btnOnCancel;

  @NonNull
  public final TextView btnOnPick;

  @NonNull
  public final FrameLayout btnPower;

  @NonNull
  public final ImageView ivPower;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvOffTime;

  @NonNull
  public final TextView tvOnTime;

  @NonNull
  public final TextView tvStatus;

  /**
   * Private, so instances come only from `bind`, and only after every lookup has returned a view;
   * none of the fields is ever null.
   */
  private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull TextView btnDelay10,
      @NonNull TextView btnDelay30, @NonNull TextView btnDelay60, @NonNull LinearLayout btnLanguage,
      @NonNull TextView btnOffCancel, @NonNull TextView btnOffPick, @NonNull TextView btnOnCancel,
      @NonNull TextView btnOnPick, @NonNull FrameLayout btnPower, @NonNull ImageView ivPower,
      @NonNull TextView tvLanguage, @NonNull TextView tvOffTime, @NonNull TextView tvOnTime,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.btnDelay10 = btnDelay10;
    this.btnDelay30 = btnDelay30;
    this.btnDelay60 = btnDelay60;
    this.btnLanguage = btnLanguage;
    this.btnOffCancel = btnOffCancel;
    this.btnOffPick = btnOffPick;
    this.btnOnCancel = btnOnCancel;
    this.btnOnPick = btnOnPick;
    this.btnPower = btnPower;
    this.ivPower = ivPower;
    this.tvLanguage = tvLanguage;
    this.tvOffTime = tvOffTime;
    this.tvOnTime = tvOnTime;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated tree is left detached and no parent's layout parameters shape
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and then adds the root by hand; when attachToParent is
    // true the caller must pass a non-null parent, because `addView` is called on it directly.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id into `id` before searching, so breaking out leaves `id` holding the
    // first missing view; the order of the lookups decides which name is reported when several
    // views are absent.
    missingId: {
      id = R.id.btnDelay10;
      TextView btnDelay10 = ViewBindings.findChildViewById(rootView, id);
      if (btnDelay10 == null) {
        break missingId;
      }

      id = R.id.btnDelay30;
      TextView btnDelay30 = ViewBindings.findChildViewById(rootView, id);
      if (btnDelay30 == null) {
        break missingId;
      }

      id = R.id.btnDelay60;
      TextView btnDelay60 = ViewBindings.findChildViewById(rootView, id);
      if (btnDelay60 == null) {
        break missingId;
      }

      id = R.id.btnLanguage;
      LinearLayout btnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.btnOffCancel;
      TextView btnOffCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnOffCancel == null) {
        break missingId;
      }

      id = R.id.btnOffPick;
      TextView btnOffPick = ViewBindings.findChildViewById(rootView, id);
      if (btnOffPick == null) {
        break missingId;
      }

      id = R.id.btnOnCancel;
      TextView btnOnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnOnCancel == null) {
        break missingId;
      }

      id = R.id.btnOnPick;
      TextView btnOnPick = ViewBindings.findChildViewById(rootView, id);
      if (btnOnPick == null) {
        break missingId;
      }

      id = R.id.btnPower;
      FrameLayout btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.ivPower;
      ImageView ivPower = ViewBindings.findChildViewById(rootView, id);
      if (ivPower == null) {
        break missingId;
      }

      id = R.id.tvLanguage;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tvOffTime;
      TextView tvOffTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOffTime == null) {
        break missingId;
      }

      id = R.id.tvOnTime;
      TextView tvOnTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOnTime == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found their views.
      return new ActivityMainBinding((ScrollView) rootView, btnDelay10, btnDelay30, btnDelay60,
          btnLanguage, btnOffCancel, btnOffPick, btnOnCancel, btnOnPick, btnPower, ivPower,
          tvLanguage, tvOffTime, tvOnTime, tvStatus);
    }
    // `getResourceName` gives the "package:type/entry" form, so a missing `tvStatus` would be
    // reported as "com.calteno.timer:id/tvStatus".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
