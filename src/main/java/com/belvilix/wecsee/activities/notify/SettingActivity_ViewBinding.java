/*
 * Links SettingActivity's view fields to its layout and sends most of its clickable views through
 * one handler, target.onViewClicked, which tells them apart by the clicked view. Each view is
 * looked up by id and type-checked, then stored in the activity's field. Every view that gets a
 * listener is also kept in a private field of this binding, so unbind can detach that listener
 * later. Two rows, rl_lock_user_manager_add and rl_lock_user_manager_delete, have a listener but
 * no activity field. unbind clears fields and listeners once; a second call throws.
 */
package com.belvilix.wecsee.activities.notify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;
import com.belvilix.wecsee.common.views.UserItemView;
import com.ylst.customseekbar.CustomSeekBar;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Each of these private view fields is assigned once in the constructor and kept only so that
   * unbind can remove that view's click listener.
   */
  private View view2131296858;

  private View view2131296861;

  private View view2131296855;

  private View view2131296859;

  private View view2131296329;

  private View view2131296691;

  private View view2131296655;

  private View view2131296654;

  private View view2131296693;

  private View view2131296676;

  private View view2131296679;

  private View view2131296671;

  private View view2131296672;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root searched for every id below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up, cast into the activity field, remembered
    // here and given its listener.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Throws if the id is not in the layout; the description string names the field and method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.uiv_firmware, "field 'uivFirmware' and method 'onViewClicked'");
    // castView checks that the found view really is a UserItemView before it is assigned.
    target.uivFirmware = Utils.castView(view, R.id.uiv_firmware, "field 'uivFirmware'", UserItemView.class);
    view2131296858 = view;
    // DebouncingOnClickListener drops clicks that arrive before the re-enable step it posts on the
    // first click has run, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.uiv_lcd_rotate, "field 'uivRotationLcd' and method 'onViewClicked'");
    target.uivRotationLcd = Utils.castView(view, R.id.uiv_lcd_rotate, "field 'uivRotationLcd'", UserItemView.class);
    view2131296861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.uiv_check_sd, "field 'uivCheckSd' and method 'onViewClicked'");
    target.uivCheckSd = Utils.castView(view, R.id.uiv_check_sd, "field 'uivCheckSd'", UserItemView.class);
    view2131296855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.uiv_format_sd, "field 'uivFormatSd' and method 'onViewClicked'");
    target.uivFormatSd = Utils.castView(view, R.id.uiv_format_sd, "field 'uivFormatSd'", UserItemView.class);
    view2131296859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views: they are bound to fields but get no click listener.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvMcuVersion = Utils.findRequiredViewAsType(source, R.id.mcu_version, "field 'tvMcuVersion'", TextView.class);
    target.tvCapacity = Utils.findRequiredViewAsType(source, R.id.tv_capacity, "field 'tvCapacity'", TextView.class);
    // For this checkbox, the platform toggles its checked state before the click listener runs, so
    // onViewClicked sees the new state.
    view = Utils.findRequiredView(source, R.id.cb_battery_percent_show, "field 'cbBatteryPercentShow' and method 'onViewClicked'");
    target.cbBatteryPercentShow = Utils.castView(view, R.id.cb_battery_percent_show, "field 'cbBatteryPercentShow'", CheckBox.class);
    view2131296329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The container is bound as a plain field, while the checkbox inside it also gets a click
    // listener.
    target.rlInfra = Utils.findRequiredViewAsType(source, R.id.rl_infra, "field 'rlInfra'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.sb_infra_red, "field 'sbInfraRed' and method 'onViewClicked'");
    target.sbInfraRed = Utils.castView(view, R.id.sb_infra_red, "field 'sbInfraRed'", CheckBox.class);
    view2131296691 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both radio buttons go to the same handler, which must check the view's id to tell low from
    // high.
    view = Utils.findRequiredView(source, R.id.rb_low, "field 'rbLow' and method 'onViewClicked'");
    target.rbLow = Utils.castView(view, R.id.rb_low, "field 'rbLow'", RadioButton.class);
    view2131296655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_high, "field 'rbHigh' and method 'onViewClicked'");
    target.rbHigh = Utils.castView(view, R.id.rb_high, "field 'rbHigh'", RadioButton.class);
    view2131296654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlTamper = Utils.findRequiredViewAsType(source, R.id.rl_tamper, "field 'rlTamper'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.sb_tamper, "field 'sbTamper' and method 'onViewClicked'");
    target.sbTamper = Utils.castView(view, R.id.sb_tamper, "field 'sbTamper'", CheckBox.class);
    view2131296693 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Both the pair and unpair rows are clickable containers, bound as fields and sent to
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.rl_pair, "field 'rlPair' and method 'onViewClicked'");
    target.rlPair = Utils.castView(view, R.id.rl_pair, "field 'rlPair'", RelativeLayout.class);
    view2131296676 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_un_pair, "field 'rlUnPair' and method 'onViewClicked'");
    target.rlUnPair = Utils.castView(view, R.id.rl_un_pair, "field 'rlUnPair'", RelativeLayout.class);
    view2131296679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are bound to fields only and handle no clicks here.
    target.rlSDCapacity = Utils.findRequiredViewAsType(source, R.id.rl_sd_capacity, "field 'rlSDCapacity'", RelativeLayout.class);
    target.rlMcuContent = Utils.findRequiredViewAsType(source, R.id.rl_mcu_version, "field 'rlMcuContent'", RelativeLayout.class);
    target.cskVolume = Utils.findRequiredViewAsType(source, R.id.csk_volume, "field 'cskVolume'", CustomSeekBar.class);
    target.llVolume = Utils.findRequiredViewAsType(source, R.id.ll_volume, "field 'llVolume'", LinearLayout.class);
    // No activity field for this row; it exists here only to forward clicks to onViewClicked.
    view = Utils.findRequiredView(source, R.id.rl_lock_user_manager_add, "method 'onViewClicked'");
    view2131296671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same as the add row: the listener is set and the view is kept only in this binding.
    view = Utils.findRequiredView(source, R.id.rl_lock_user_manager_delete, "method 'onViewClicked'");
    view2131296672 = view;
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
    SettingActivity target = this.target;
    // Guards against a second unbind; target is cleared right after, so only the first call gets
    // past this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared first, so the activity no longer holds views from the old layout.
    target.toolbar = null;
    target.uivFirmware = null;
    target.uivRotationLcd = null;
    target.uivCheckSd = null;
    target.uivFormatSd = null;
    target.tvVersion = null;
    target.tvMcuVersion = null;
    target.tvCapacity = null;
    target.cbBatteryPercentShow = null;
    target.rlInfra = null;
    target.sbInfraRed = null;
    target.rbLow = null;
    target.rbHigh = null;
    target.rlTamper = null;
    target.sbTamper = null;
    target.rlPair = null;
    target.rlUnPair = null;
    target.rlSDCapacity = null;
    target.rlMcuContent = null;
    target.cskVolume = null;
    target.llVolume = null;

    // Each stored view has its listener removed before the reference is dropped, so later clicks
    // can no longer reach the activity.
    view2131296858.setOnClickListener(null);
    view2131296858 = null;
    view2131296861.setOnClickListener(null);
    view2131296861 = null;
    view2131296855.setOnClickListener(null);
    view2131296855 = null;
    view2131296859.setOnClickListener(null);
    view2131296859 = null;
    view2131296329.setOnClickListener(null);
    view2131296329 = null;
    view2131296691.setOnClickListener(null);
    view2131296691 = null;
    view2131296655.setOnClickListener(null);
    view2131296655 = null;
    view2131296654.setOnClickListener(null);
    view2131296654 = null;
    view2131296693.setOnClickListener(null);
    view2131296693 = null;
    view2131296676.setOnClickListener(null);
    view2131296676 = null;
    view2131296679.setOnClickListener(null);
    view2131296679 = null;
    // The two lock-user rows are cleaned up here too, even though they have no activity field to
    // null.
    view2131296671.setOnClickListener(null);
    view2131296671 = null;
    view2131296672.setOnClickListener(null);
    view2131296672 = null;
  }
}
