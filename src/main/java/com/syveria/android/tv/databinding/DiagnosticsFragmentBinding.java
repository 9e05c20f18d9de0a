/*
 * Binds the diagnostics_fragment layout: a ConstraintLayout root with header texts, a scroll area,
 * status and message texts, two buttons and four included step cards. bind finds each child by id
 * in order, and for every card it hands the found view to DiagnosticsStepCardBinding.bind, so each
 * card field is a nested binding with its own stepTitle, stepStatus and stepDetails rather than a
 * raw view. The first absent view, at either level, stops binding with a NullPointerException
 * naming its id.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

public final class DiagnosticsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnRunDiagnostics;

  /**
   * A nested binding, not a view; the included card view itself is reached through
   * cardCdn.getRoot().
   */
  @NonNull
  public final DiagnosticsStepCardBinding cardCdn;

  @NonNull
  public final DiagnosticsStepCardBinding cardOrigin;

  @NonNull
  public final DiagnosticsStepCardBinding cardOverall;

  @NonNull
  public final DiagnosticsStepCardBinding cardPlayback;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final TextView disabledMessage;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final TextView headerSubtitle;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView reportStatus;

  /**
   * Private; bind is the only caller, so each stored card binding has already passed its own
   * nested lookups.
   */
  private DiagnosticsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnBack, @NonNull MaterialButton btnRunDiagnostics,
      @NonNull DiagnosticsStepCardBinding cardCdn,
      @NonNull DiagnosticsStepCardBinding cardOrigin,
      @NonNull DiagnosticsStepCardBinding cardOverall,
      @NonNull DiagnosticsStepCardBinding cardPlayback, @NonNull ScrollView contentScroll,
      @NonNull TextView disabledMessage, @NonNull View headerDivider,
      @NonNull TextView headerSubtitle, @NonNull TextView headerTitle,
      @NonNull TextView reportStatus) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRunDiagnostics = btnRunDiagnostics;
    this.cardCdn = cardCdn;
    this.cardOrigin = cardOrigin;
    this.cardOverall = cardOverall;
    this.cardPlayback = cardPlayback;
    this.contentScroll = contentScroll;
    this.disabledMessage = disabledMessage;
    this.headerDivider = headerDivider;
    this.headerSubtitle = headerSubtitle;
    this.headerTitle = headerTitle;
    this.reportStatus = reportStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiagnosticsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiagnosticsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the inflated root rather than parent; attachToParent
    // then needs a non-null parent, since parent is dereferenced directly.
    View root = inflater.inflate(R.layout.diagnostics_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks children in the order below, and each card's inner views are checked as soon as that
   * card is found. Example: if cardOrigin lacks stepTitle and contentScroll is also absent, the
   * stepTitle failure is thrown first, and contentScroll is never looked up.
   */
  @NonNull
  public static DiagnosticsFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.btnBack;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnRunDiagnostics;
      MaterialButton btnRunDiagnostics = ViewBindings.findChildViewById(rootView, id);
      if (btnRunDiagnostics == null) {
        break missingId;
      }

      id = R.id.cardCdn;
      View cardCdn = ViewBindings.findChildViewById(rootView, id);
      if (cardCdn == null) {
        break missingId;
      }
      // May throw from inside the nested bind: if this card lacks stepDetails, stepStatus or
      // stepTitle, the exception names that inner id rather than cardCdn. The card root must also
      // be a LinearLayout, or the nested cast throws ClassCastException.
      DiagnosticsStepCardBinding binding_cardCdn = DiagnosticsStepCardBinding.bind(cardCdn);

      id = R.id.cardOrigin;
      View cardOrigin = ViewBindings.findChildViewById(rootView, id);
      if (cardOrigin == null) {
        break missingId;
      }
      // Each card is bound under its own root, so all four cards reuse the same three inner ids
      // without clashing, but each must contain its own copy of those views.
      DiagnosticsStepCardBinding binding_cardOrigin = DiagnosticsStepCardBinding.bind(cardOrigin);

      id = R.id.cardOverall;
      View cardOverall = ViewBindings.findChildViewById(rootView, id);
      if (cardOverall == null) {
        break missingId;
      }
      DiagnosticsStepCardBinding binding_cardOverall = DiagnosticsStepCardBinding.bind(cardOverall);

      id = R.id.cardPlayback;
      View cardPlayback = ViewBindings.findChildViewById(rootView, id);
      if (cardPlayback == null) {
        break missingId;
      }
      DiagnosticsStepCardBinding binding_cardPlayback = DiagnosticsStepCardBinding.bind(cardPlayback);

      id = R.id.contentScroll;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.disabledMessage;
      TextView disabledMessage = ViewBindings.findChildViewById(rootView, id);
      if (disabledMessage == null) {
        break missingId;
      }

      id = R.id.headerDivider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.headerSubtitle;
      TextView headerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitle == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView headerTitle = ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.reportStatus;
      TextView reportStatus = ViewBindings.findChildViewById(rootView, id);
      if (reportStatus == null) {
        break missingId;
      }

      // The root cast here means a root that is not a ConstraintLayout throws ClassCastException
      // only after all twelve lookups and four nested binds have succeeded.
      return new DiagnosticsFragmentBinding((ConstraintLayout) rootView, btnBack,
          btnRunDiagnostics, binding_cardCdn, binding_cardOrigin, binding_cardOverall,
          binding_cardPlayback, contentScroll, disabledMessage, headerDivider, headerSubtitle,
          headerTitle, reportStatus);
    }
    // id holds the first missing id among this method's own twelve lookups; misses inside a card
    // never reach here, because the nested bind throws first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
