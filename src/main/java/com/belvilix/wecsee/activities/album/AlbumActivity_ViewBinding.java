/*
 * Connects AlbumActivity's annotated fields to views found under a root view, and sends clicks on
 * the back button and both tabs to onViewClicked. Each lookup names its field in the message so a
 * missing or mistyped view can be traced. unbind clears the fields and removes the click
 * listeners; calling it again throws.
 */
package com.belvilix.wecsee.activities.album;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvilix.R;
import com.belvilix.wecsee.common.CustomViewPager;

public class AlbumActivity_ViewBinding implements Unbinder {
  private AlbumActivity target;

  /**
   * This field and the two after it keep the clickable views so that unbind can detach their
   * listeners.
   */
  private View view2131296476;

  private View view2131296585;

  private View view2131296590;

  @UiThread
  public AlbumActivity_ViewBinding(AlbumActivity target) {
    // With the window's decor view as the root, the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlbumActivity_ViewBinding(final AlbumActivity target, View source) {
    this.target = target;

    View view;
    target.rlAlbum = Utils.findRequiredViewAsType(source, R.id.rl_album, "field 'rlAlbum'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_back, "field 'ibBack' and method 'onViewClicked'");
    target.ibBack = Utils.castView(view, R.id.ib_back, "field 'ibBack'", ImageButton.class);
    view2131296476 = view;
    // A debouncing listener ignores a click that comes right after another one, so a fast double
    // tap does not call finish or switch the tab twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_photo, "field 'llPhoto' and method 'onViewClicked'");
    target.llPhoto = Utils.castView(view, R.id.ll_photo, "field 'llPhoto'", LinearLayout.class);
    view2131296585 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_video, "field 'llVideo' and method 'onViewClicked'");
    target.llVideo = Utils.castView(view, R.id.ll_video, "field 'llVideo'", LinearLayout.class);
    view2131296590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The underlines are looked up as plain Views, so no cast is applied.
    target.linePhoto = Utils.findRequiredView(source, R.id.line_photo, "field 'linePhoto'");
    target.lineVideo = Utils.findRequiredView(source, R.id.line_video, "field 'lineVideo'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.ct_viewpager, "field 'viewPager'", CustomViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes any later unbind call hit the exception above.
    this.target = null;

    target.rlAlbum = null;
    target.ibBack = null;
    target.llPhoto = null;
    target.llVideo = null;
    target.linePhoto = null;
    target.lineVideo = null;
    target.viewPager = null;

    // Removing the listeners drops their references to the activity along with the fields.
    view2131296476.setOnClickListener(null);
    view2131296476 = null;
    view2131296585.setOnClickListener(null);
    view2131296585 = null;
    view2131296590.setOnClickListener(null);
    view2131296590 = null;
  }
}
