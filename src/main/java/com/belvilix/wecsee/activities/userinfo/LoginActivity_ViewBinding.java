/*
 * Connects LoginActivity's annotated fields to views in its layout and sends clicks to its single
 * onViewClicked handler. Each view is looked up by id with findRequiredView, whose description
 * string names the field in the error raised when the view is missing. castView then checks the
 * view's type. The six clickable views are also kept in private fields so unbind can remove their
 * listeners. Each listener forwards the tapped view itself, so LoginActivity's switch on view id
 * decides what happens. unbind clears every target field and listener and may be called only once.
 */
package com.belvilix.wecsee.activities.userinfo;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;
import com.xw.repo.XEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131296834;

  private View view2131296320;

  private View view2131296323;

  private View view2131296803;

  private View view2131296809;

  private View view2131296495;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The bar view and, further down, the two edit fields get no listener and so are not stored
    // for unbinding.
    target.barView = Utils.findRequiredView(source, R.id.view_bar, "field 'barView'");
    view = Utils.findRequiredView(source, R.id.tv_preferences, "field 'tvPreferences' and method 'onViewClicked'");
    target.tvPreferences = Utils.castView(view, R.id.tv_preferences, "field 'tvPreferences'", TextView.class);
    view2131296834 = view;
    // DebouncingOnClickListener passes the click on through doClick; the tapped view reaches
    // onViewClicked unchanged for its id switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    view2131296320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    view2131296323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forgot, "field 'tvForgot' and method 'onViewClicked'");
    target.tvForgot = Utils.castView(view, R.id.tv_forgot, "field 'tvForgot'", TextView.class);
    view2131296803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_init_api, "field 'tvInitApi' and method 'onViewClicked'");
    target.tvInitApi = Utils.castView(view, R.id.tv_init_api, "field 'tvInitApi'", TextView.class);
    view2131296809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etLoginName = Utils.findRequiredViewAsType(source, R.id.et_login_name, "field 'etLoginName'", XEditText.class);
    target.etLoginPassword = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'etLoginPassword'", XEditText.class);
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'onViewClicked'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", ImageView.class);
    view2131296495 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barView = null;
    target.tvPreferences = null;
    target.btnLogin = null;
    target.btnRegister = null;
    target.tvForgot = null;
    target.tvInitApi = null;
    target.etLoginName = null;
    target.etLoginPassword = null;
    target.imageView = null;

    // Listeners are removed as well as references, so the views no longer hold callbacks into the
    // released activity.
    view2131296834.setOnClickListener(null);
    view2131296834 = null;
    view2131296320.setOnClickListener(null);
    view2131296320 = null;
    view2131296323.setOnClickListener(null);
    view2131296323 = null;
    view2131296803.setOnClickListener(null);
    view2131296803 = null;
    view2131296809.setOnClickListener(null);
    view2131296809 = null;
    view2131296495.setOnClickListener(null);
    view2131296495 = null;
  }
}
