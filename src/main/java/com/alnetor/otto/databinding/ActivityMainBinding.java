/*
 * Holds a typed reference to each view of the activity_main layout, looked up once by id, so
 * callers read fields instead of searching the tree again. Both inflate methods build the view
 * tree from the layout and hand it to bind. bind finds each required child in a fixed order and
 * either builds an instance through the private constructor or throws, naming the first id it
 * could not find. Every field is final and set only by that constructor, so a finished instance
 * has all of its views present and none of them null.
 */
package com.alnetor.otto.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnetor.otto.R;

/**
 * Instances come only from bind, directly or through inflate; the constructor is private, so no
 * object can exist with part of its views missing.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton bwButton;

  @NonNull
  public final ImageButton connectBlackId;

  @NonNull
  public final ImageButton connectBlueId;

  @NonNull
  public final LinearLayout connectLayerId;

  @NonNull
  public final Button crossingId;

  @NonNull
  public final Button danceId;

  @NonNull
  public final ImageButton disconnectedId;

  @NonNull
  public final Button drunkId;

  @NonNull
  public final Button flappingId;

  @NonNull
  public final Button funnyLId;

  @NonNull
  public final LinearLayout funnyLayoutId;

  @NonNull
  public final Button funnyRId;

  @NonNull
  public final ImageButton fwButton;

  @NonNull
  public final Button goingDownId;

  @NonNull
  public final LinearLayout goingLayoutId;

  @NonNull
  public final Button goingUpId;

  /**
   * The four guidelines are looked up like any other view, so removing one of these ids from the
   * layout makes bind throw even though no button depends on it.
   */
  @NonNull
  public final Guideline guidelineHorizontal;

  @NonNull
  public final Guideline guidelineVertical25;

  @NonNull
  public final Guideline guidelineVertical50;

  @NonNull
  public final Guideline guidelineVertical75;

  @NonNull
  public final ImageButton klButton;

  @NonNull
  public final ImageButton krButton;

  @NonNull
  public final ImageButton lwButton;

  /**
   * The name is used as it appears in the layout's id, so renaming the field alone would break the
   * link with R.id.noGrafityLayoutId in bind.
   */
  @NonNull
  public final LinearLayout noGrafityLayoutId;

  @NonNull
  public final Button noGravityLId;

  @NonNull
  public final Button noGravityRId;

  @NonNull
  public final ImageButton rwButton;

  /**
   * The three speed options are bound one by one, each by its own id, and each must be present for
   * bind to succeed.
   */
  @NonNull
  public final RadioButton speed1;

  @NonNull
  public final RadioButton speed2;

  @NonNull
  public final RadioButton speed3;

  @NonNull
  public final Button strongSideLId;

  @NonNull
  public final LinearLayout strongSideLayoutId;

  @NonNull
  public final Button strongSideRId;

  @NonNull
  public final Button swingId;

  @NonNull
  public final ImageButton tlButton;

  @NonNull
  public final ImageButton trButton;

  /**
   * Many parameters share a type, several Buttons and several ImageButtons, so swapping two of
   * them here or in the call inside bind still compiles but wires a field to the wrong view. Keep
   * the parameter order and the argument order at the end of bind in step.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton bwButton,
      @NonNull ImageButton connectBlackId, @NonNull ImageButton connectBlueId,
      @NonNull LinearLayout connectLayerId, @NonNull Button crossingId, @NonNull Button danceId,
      @NonNull ImageButton disconnectedId, @NonNull Button drunkId, @NonNull Button flappingId,
      @NonNull Button funnyLId, @NonNull LinearLayout funnyLayoutId, @NonNull Button funnyRId,
      @NonNull ImageButton fwButton, @NonNull Button goingDownId,
      @NonNull LinearLayout goingLayoutId, @NonNull Button goingUpId,
      @NonNull Guideline guidelineHorizontal, @NonNull Guideline guidelineVertical25,
      @NonNull Guideline guidelineVertical50, @NonNull Guideline guidelineVertical75,
      @NonNull ImageButton klButton, @NonNull ImageButton krButton, @NonNull ImageButton lwButton,
      @NonNull LinearLayout noGrafityLayoutId, @NonNull Button noGravityLId,
      @NonNull Button noGravityRId, @NonNull ImageButton rwButton, @NonNull RadioButton speed1,
      @NonNull RadioButton speed2, @NonNull RadioButton speed3, @NonNull Button strongSideLId,
      @NonNull LinearLayout strongSideLayoutId, @NonNull Button strongSideRId,
      @NonNull Button swingId, @NonNull ImageButton tlButton, @NonNull ImageButton trButton) {
    this.rootView = rootView;
    this.bwButton = bwButton;
    this.connectBlackId = connectBlackId;
    this.connectBlueId = connectBlueId;
    this.connectLayerId = connectLayerId;
    this.crossingId = crossingId;
    this.danceId = danceId;
    this.disconnectedId = disconnectedId;
    this.drunkId = drunkId;
    this.flappingId = flappingId;
    this.funnyLId = funnyLId;
    this.funnyLayoutId = funnyLayoutId;
    this.funnyRId = funnyRId;
    this.fwButton = fwButton;
    this.goingDownId = goingDownId;
    this.goingLayoutId = goingLayoutId;
    this.goingUpId = goingUpId;
    this.guidelineHorizontal = guidelineHorizontal;
    this.guidelineVertical25 = guidelineVertical25;
    this.guidelineVertical50 = guidelineVertical50;
    this.guidelineVertical75 = guidelineVertical75;
    this.klButton = klButton;
    this.krButton = krButton;
    this.lwButton = lwButton;
    this.noGrafityLayoutId = noGrafityLayoutId;
    this.noGravityLId = noGravityLId;
    this.noGravityRId = noGravityRId;
    this.rwButton = rwButton;
    this.speed1 = speed1;
    this.speed2 = speed2;
    this.speed3 = speed3;
    this.strongSideLId = strongSideLId;
    this.strongSideLayoutId = strongSideLayoutId;
    this.strongSideRId = strongSideRId;
    this.swingId = swingId;
    this.tlButton = tlButton;
    this.trButton = trButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root rather than looking anything up, so repeated calls give the same
    // ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is inflated without a parent to resolve its
    // layout parameters against; the caller then places it, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so it can supply layout parameters for the root without the
    // inflater adding it; adding is done separately just below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must not be null, otherwise this call throws
      // NullPointerException before any lookup happens.
      parent.addView(root);
    }
    // bind runs after the root has been added, so a missing view throws while the root is already
    // inside the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    // Setting id before each lookup means a break always leaves id on the view that failed, which
    // lets one shared error path after the block serve all thirty-six lookups.
    missingId: {
      // The lookups run in alphabetical order of field name, which is the order that decides which
      // id gets reported when more than one view is missing.
      id = R.id.bw_button;
      ImageButton bwButton = ViewBindings.findChildViewById(rootView, id);
      if (bwButton == null) {
        break missingId;
      }

      id = R.id.connect_black_Id;
      ImageButton connectBlackId = ViewBindings.findChildViewById(rootView, id);
      if (connectBlackId == null) {
        break missingId;
      }

      id = R.id.connect_blue_Id;
      ImageButton connectBlueId = ViewBindings.findChildViewById(rootView, id);
      if (connectBlueId == null) {
        break missingId;
      }

      id = R.id.connectLayerId;
      LinearLayout connectLayerId = ViewBindings.findChildViewById(rootView, id);
      if (connectLayerId == null) {
        break missingId;
      }

      id = R.id.crossingId;
      Button crossingId = ViewBindings.findChildViewById(rootView, id);
      if (crossingId == null) {
        break missingId;
      }

      id = R.id.danceId;
      Button danceId = ViewBindings.findChildViewById(rootView, id);
      if (danceId == null) {
        break missingId;
      }

      id = R.id.disconnected_Id;
      ImageButton disconnectedId = ViewBindings.findChildViewById(rootView, id);
      if (disconnectedId == null) {
        break missingId;
      }

      id = R.id.drunkId;
      Button drunkId = ViewBindings.findChildViewById(rootView, id);
      if (drunkId == null) {
        break missingId;
      }

      id = R.id.flappingId;
      Button flappingId = ViewBindings.findChildViewById(rootView, id);
      if (flappingId == null) {
        break missingId;
      }

      id = R.id.funnyLId;
      Button funnyLId = ViewBindings.findChildViewById(rootView, id);
      if (funnyLId == null) {
        break missingId;
      }

      id = R.id.funnyLayoutId;
      LinearLayout funnyLayoutId = ViewBindings.findChildViewById(rootView, id);
      if (funnyLayoutId == null) {
        break missingId;
      }

      id = R.id.funnyRId;
      Button funnyRId = ViewBindings.findChildViewById(rootView, id);
      if (funnyRId == null) {
        break missingId;
      }

      id = R.id.fw_button;
      ImageButton fwButton = ViewBindings.findChildViewById(rootView, id);
      if (fwButton == null) {
        break missingId;
      }

      id = R.id.goingDownId;
      Button goingDownId = ViewBindings.findChildViewById(rootView, id);
      if (goingDownId == null) {
        break missingId;
      }

      id = R.id.goingLayoutId;
      LinearLayout goingLayoutId = ViewBindings.findChildViewById(rootView, id);
      if (goingLayoutId == null) {
        break missingId;
      }

      id = R.id.goingUpId;
      Button goingUpId = ViewBindings.findChildViewById(rootView, id);
      if (goingUpId == null) {
        break missingId;
      }

      // Guideline lookups follow the same rule as the buttons: a null result ends the block here.
      id = R.id.guideline_horizontal;
      Guideline guidelineHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (guidelineHorizontal == null) {
        break missingId;
      }

      id = R.id.guideline_vertical25;
      Guideline guidelineVertical25 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical25 == null) {
        break missingId;
      }

      id = R.id.guideline_vertical50;
      Guideline guidelineVertical50 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical50 == null) {
        break missingId;
      }

      id = R.id.guideline_vertical75;
      Guideline guidelineVertical75 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineVertical75 == null) {
        break missingId;
      }

      id = R.id.kl_button;
      ImageButton klButton = ViewBindings.findChildViewById(rootView, id);
      if (klButton == null) {
        break missingId;
      }

      id = R.id.kr_button;
      ImageButton krButton = ViewBindings.findChildViewById(rootView, id);
      if (krButton == null) {
        break missingId;
      }

      id = R.id.lw_button;
      ImageButton lwButton = ViewBindings.findChildViewById(rootView, id);
      if (lwButton == null) {
        break missingId;
      }

      id = R.id.noGrafityLayoutId;
      LinearLayout noGrafityLayoutId = ViewBindings.findChildViewById(rootView, id);
      if (noGrafityLayoutId == null) {
        break missingId;
      }

      id = R.id.noGravityLId;
      Button noGravityLId = ViewBindings.findChildViewById(rootView, id);
      if (noGravityLId == null) {
        break missingId;
      }

      id = R.id.noGravityRId;
      Button noGravityRId = ViewBindings.findChildViewById(rootView, id);
      if (noGravityRId == null) {
        break missingId;
      }

      id = R.id.rw_button;
      ImageButton rwButton = ViewBindings.findChildViewById(rootView, id);
      if (rwButton == null) {
        break missingId;
      }

      // Each radio button is looked up directly under rootView, not through any group, so moving
      // it deeper in the layout still works as long as its id stays.
      id = R.id.speed1;
      RadioButton speed1 = ViewBindings.findChildViewById(rootView, id);
      if (speed1 == null) {
        break missingId;
      }

      id = R.id.speed2;
      RadioButton speed2 = ViewBindings.findChildViewById(rootView, id);
      if (speed2 == null) {
        break missingId;
      }

      id = R.id.speed3;
      RadioButton speed3 = ViewBindings.findChildViewById(rootView, id);
      if (speed3 == null) {
        break missingId;
      }

      id = R.id.strongSideLId;
      Button strongSideLId = ViewBindings.findChildViewById(rootView, id);
      if (strongSideLId == null) {
        break missingId;
      }

      id = R.id.strongSideLayoutId;
      LinearLayout strongSideLayoutId = ViewBindings.findChildViewById(rootView, id);
      if (strongSideLayoutId == null) {
        break missingId;
      }

      id = R.id.strongSideRId;
      Button strongSideRId = ViewBindings.findChildViewById(rootView, id);
      if (strongSideRId == null) {
        break missingId;
      }

      id = R.id.swingId;
      Button swingId = ViewBindings.findChildViewById(rootView, id);
      if (swingId == null) {
        break missingId;
      }

      id = R.id.tl_button;
      ImageButton tlButton = ViewBindings.findChildViewById(rootView, id);
      if (tlButton == null) {
        break missingId;
      }

      id = R.id.tr_button;
      ImageButton trButton = ViewBindings.findChildViewById(rootView, id);
      if (trButton == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The cast of rootView happens here, after
      // the lookups, so a root that is not a ConstraintLayout throws ClassCastException rather
      // than the missing-view error.
      return new ActivityMainBinding((ConstraintLayout) rootView, bwButton, connectBlackId,
          connectBlueId, connectLayerId, crossingId, danceId, disconnectedId, drunkId, flappingId,
          funnyLId, funnyLayoutId, funnyRId, fwButton, goingDownId, goingLayoutId, goingUpId,
          guidelineHorizontal, guidelineVertical25, guidelineVertical50, guidelineVertical75,
          klButton, krButton, lwButton, noGrafityLayoutId, noGravityLId, noGravityRId, rwButton,
          speed1, speed2, speed3, strongSideLId, strongSideLayoutId, strongSideRId, swingId,
          tlButton, trButton);
    }
    // Reached only by a break, with id still holding the failed lookup. getResourceName turns the
    // int into the readable package:type/entry form, such as one ending in id/bw_button, so the
    // message names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked and is not caught here, so it reaches whoever called bind or
    // inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
