/*
 * Looks up twenty-three views of a BellFaceTalkActivity in a root view and stores them in its
 * fields. Eleven of them also get a debounced click listener that hands the clicked view to the
 * activity's single onViewClicked. Each clickable view is also kept in a private field here,
 * because unbind needs it to detach the listener after the activity's own field has been nulled.
 * The constructor runs once, after the layout is inflated, and unbind may follow at most once.
 */
package com.belvilix.wecsee.activities.notify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;

/**
 * Binds BellFaceTalkActivity's views and sends every clickable one to target.onViewClicked, which
 * tells them apart by view id. The push-to-talk view (R.id.iv_voice_btm) also gets the activity's
 * touch listener in initView.
 */
public class BellFaceTalkActivity_ViewBinding implements Unbinder {
  private BellFaceTalkActivity target;
  /**
   * Each of these fields keeps one clickable view so unbind can clear its listener. They are
   * assigned in constructor order, starting with the view found at iv_call_off and ending with the
   * one at cb_horizontal_camera.
   */
  private View view2131296854;
  private View view2131296855;
  private View view2131296847;
  private View view2131296779;
  private View view2131296848;
  private View view2131296851;
  private View view2131296850;
  private View view2131296849;
  private View view2131296843;
  private View view2131296844;
  private View view2131296845;

  @UiThread
  public BellFaceTalkActivity_ViewBinding(BellFaceTalkActivity target) {
    // Uses the window's decor view as root, so the activity's layout must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BellFaceTalkActivity_ViewBinding(final BellFaceTalkActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
    // A view that is both a field and a click source is found untyped first and then cast, so the
    // same View object gets the listener. The description string names both uses for the error
    // text.
    view = Utils.findRequiredView(source, R.id.iv_call_off, "field 'ivCallOff' and method 'onViewClicked'");
    target.ivCallOff = Utils.castView(view, R.id.iv_call_off, "field 'ivCallOff'", ImageButton.class);
    view2131296854 = view;
    // The debouncing listener drops any click, on this or another debounced view, that arrives
    // before the main thread runs the re-enable posted by the previous click. A double tap on
    // hang-up therefore reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view. onViewClicked has to branch on its id, since all eleven
        // listeners call the same method.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_call_lock, "field 'ivCallLock' and method 'onViewClicked'");
    target.ivCallLock = Utils.castView(view, R.id.iv_call_lock, "field 'ivCallLock'", ImageButton.class);
    view2131296855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_volume, "field 'ibVolume' and method 'onViewClicked'");
    // A CheckBox flips its checked state before its click listener runs, so onViewClicked reads
    // the new state from ibVolume, cbVideoBtm and the other boxes.
    target.ibVolume = Utils.castView(view, R.id.ib_volume, "field 'ibVolume'", CheckBox.class);
    view2131296847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_voice_btm, "field 'ivVoiceBtm' and method 'onViewClicked'");
    target.ivVoiceBtm = Utils.castView(view, R.id.iv_voice_btm, "field 'ivVoiceBtm'", ImageView.class);
    view2131296779 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_video_btm, "field 'cbVideoBtm' and method 'onViewClicked'");
    target.cbVideoBtm = Utils.castView(view, R.id.cb_video_btm, "field 'cbVideoBtm'", CheckBox.class);
    view2131296848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views need no listener, so they are found and cast in one step.
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.progressBarVideo = Utils.findRequiredViewAsType(source, R.id.progress_bar_video, "field 'progressBarVideo'", ProgressBar.class);
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
    target.tvBattery = Utils.findRequiredViewAsType(source, R.id.tv_battery, "field 'tvBattery'", TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    target.llMedia = Utils.findRequiredViewAsType(source, R.id.ll_media, "field 'llMedia'", LinearLayout.class);
    // ll_full_screen and ll_full_rotate are cast to ImageView; if the layout puts another view
    // class under either id, the cast check throws.
    view = Utils.findRequiredView(source, R.id.ll_full_screen, "field 'llFullScreen' and method 'onViewClicked'");
    target.llFullScreen = Utils.castView(view, R.id.ll_full_screen, "field 'llFullScreen'", ImageView.class);
    view2131296851 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id ll_full_rotate fills the field ivRotate, so search by the id, not the field name,
    // when editing the layout.
    view = Utils.findRequiredView(source, R.id.ll_full_rotate, "field 'ivRotate' and method 'onViewClicked'");
    target.ivRotate = Utils.castView(view, R.id.ll_full_rotate, "field 'ivRotate'", ImageView.class);
    view2131296850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llBellFaceEnd = Utils.findRequiredViewAsType(source, R.id.ll_bell_face_end, "field 'llBellFaceEnd'", LinearLayout.class);
    target.rlVideoControl = Utils.findRequiredViewAsType(source, R.id.rl_video_control, "field 'rlVideoControl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.cb_photo_btm, "field 'cbPhotoBtm' and method 'onViewClicked'");
    target.cbPhotoBtm = Utils.castView(view, R.id.cb_photo_btm, "field 'cbPhotoBtm'", CheckBox.class);
    view2131296849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_horizontal_voice, "field 'cbHorizontalVoice' and method 'onViewClicked'");
    target.cbHorizontalVoice = Utils.castView(view, R.id.cb_horizontal_voice, "field 'cbHorizontalVoice'", CheckBox.class);
    view2131296843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_horizontal_video, "field 'cbHorizontalVideo' and method 'onViewClicked'");
    target.cbHorizontalVideo = Utils.castView(view, R.id.cb_horizontal_video, "field 'cbHorizontalVideo'", CheckBox.class);
    view2131296844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llHorizontalControl = Utils.findRequiredViewAsType(source, R.id.ll_horizontal_control, "field 'llHorizontalControl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cb_horizontal_camera, "field 'cbHorizontalCamera' and method 'onViewClicked'");
    target.cbHorizontalCamera = Utils.castView(view, R.id.cb_horizontal_camera, "field 'cbHorizontalCamera'", CheckBox.class);
    view2131296845 = view;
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
    BellFaceTalkActivity target = this.target;
    // A second unbind throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines, activity code that runs past unbind sees null in every bound field.
    target.toolbar = null;
    target.chronometer = null;
    target.ivCallOff = null;
    target.ivCallLock = null;
    target.ibVolume = null;
    target.ivVoiceBtm = null;
    target.cbVideoBtm = null;
    target.tvSpeed = null;
    target.progressBarVideo = null;
    target.ivBattery = null;
    target.tvBattery = null;
    target.tvAction = null;
    target.surfaceView = null;
    target.llMedia = null;
    target.llFullScreen = null;
    target.ivRotate = null;
    target.llBellFaceEnd = null;
    target.rlVideoControl = null;
    target.cbPhotoBtm = null;
    target.cbHorizontalVoice = null;
    target.cbHorizontalVideo = null;
    target.llHorizontalControl = null;
    target.cbHorizontalCamera = null;

    // Each listener holds the activity through its captured target, so clearing it breaks the link
    // from the view tree back to the activity. The kept view fields are then nulled as well.
    view2131296854.setOnClickListener(null);
    view2131296854 = null;
    view2131296855.setOnClickListener(null);
    view2131296855 = null;
    view2131296847.setOnClickListener(null);
    view2131296847 = null;
    view2131296779.setOnClickListener(null);
    view2131296779 = null;
    view2131296848.setOnClickListener(null);
    view2131296848 = null;
    view2131296851.setOnClickListener(null);
    view2131296851 = null;
    view2131296850.setOnClickListener(null);
    view2131296850 = null;
    view2131296849.setOnClickListener(null);
    view2131296849 = null;
    view2131296843.setOnClickListener(null);
    view2131296843 = null;
    view2131296844.setOnClickListener(null);
    view2131296844 = null;
    view2131296845.setOnClickListener(null);
    view2131296845 = null;
  }
}
