/*
 * Binds every view field of LandingFragment by id from the inflated layout and wires the ID
 * button's click to onShowIdButtonClick. Each lookup throws if its view is missing or of the wrong
 * type, so the layout must contain all fourteen ids. unbind reverses the work: it nulls the
 * fields, detaches the click listener and refuses to run twice.
 */
package com.quatelin.quaviria_validator.ui.landing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quatelin.quaviria_validator.R;

public class LandingFragment_ViewBinding implements Unbinder {
  private LandingFragment target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View showIdButtonView;

  @UiThread
  public LandingFragment_ViewBinding(final LandingFragment target, View source) {
    this.target = target;

    target.passStatusImage = Utils.findRequiredViewAsType(source, R.id.PassStatusImage, "field 'passStatusImage'", ImageView.class);
    target.passStatusText = Utils.findRequiredViewAsType(source, R.id.PassStatusText, "field 'passStatusText'", TextView.class);
    target.passInformationText = Utils.findRequiredViewAsType(source, R.id.PassInformation, "field 'passInformationText'", TextView.class);
    target.passStatusExtra = Utils.findRequiredViewAsType(source, R.id.PassStatusExtra, "field 'passStatusExtra'", TextView.class);
    target.passStatusWarning = Utils.findRequiredViewAsType(source, R.id.PassStatusWarning, "field 'passStatusWarning'", TextView.class);
    View view;
    // Looked up as a plain View first because it serves both the field and the click binding;
    // castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.ShowIDButton, "field 'showIdButton' and method 'onShowIdButtonClick'");
    target.showIdButton = Utils.castView(view, R.id.ShowIDButton, "field 'showIdButton'", Button.class);
    showIdButtonView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so
    // one press toggles the id text once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowIdButtonClick();
      }
    });
    target.validatorIdText = Utils.findRequiredViewAsType(source, R.id.ValidatorIdText, "field 'validatorIdText'", TextView.class);
    target.tapCardLayout = Utils.findRequiredViewAsType(source, R.id.TapCardLayout, "field 'tapCardLayout'", ConstraintLayout.class);
    target.cardTappedLayout = Utils.findRequiredViewAsType(source, R.id.CardTappedRect, "field 'cardTappedLayout'", LinearLayout.class);
    target.internetIcon = Utils.findRequiredViewAsType(source, R.id.InternetIcon, "field 'internetIcon'", ImageView.class);
    target.mainText = Utils.findRequiredViewAsType(source, R.id.MainText, "field 'mainText'", TextView.class);
    target.mainImage = Utils.findRequiredViewAsType(source, R.id.MainImage, "field 'mainImage'", ImageView.class);
    target.poweredByText = Utils.findRequiredViewAsType(source, R.id.PoweredByText, "field 'poweredByText'", TextView.class);
    target.poweredByImage = Utils.findRequiredViewAsType(source, R.id.PoweredByImage, "field 'poweredByImage'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    LandingFragment target = this.target;
    // Target is cleared first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passStatusImage = null;
    target.passStatusText = null;
    target.passInformationText = null;
    target.passStatusExtra = null;
    target.passStatusWarning = null;
    target.showIdButton = null;
    target.validatorIdText = null;
    target.tapCardLayout = null;
    target.cardTappedLayout = null;
    target.internetIcon = null;
    target.mainText = null;
    target.mainImage = null;
    target.poweredByText = null;
    target.poweredByImage = null;

    // Removing the listener drops the button's reference back to the fragment.
    showIdButtonView.setOnClickListener(null);
    showIdButtonView = null;
  }
}
