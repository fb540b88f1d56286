/*
 * Connects FunctionActivity's annotated fields and click handlers to its layout. The constructor
 * looks up each view by id, assigns the five view fields and puts click listeners on four buttons.
 * Those listeners forward to onBtnClick or onNoticeBtnClick. The button views are kept in fields
 * so that unbind can later detach their listeners, and unbind clears the activity's fields and may
 * run once per binding.
 */
package com.solvimex.bedding.rizeii.function;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvimex.bedding.rizeii.R;

import net.gotev.speech.ui.SpeechProgressView;

public class FunctionActivity_ViewBinding implements Unbinder {
  private FunctionActivity target;

  private View view7f070048;

  private View view7f07004a;

  private View view7f070049;

  private View view7f070046;

  @UiThread
  public FunctionActivity_ViewBinding(FunctionActivity target) {
    // The window's decor view is the search root, so every bound id must exist somewhere in the
    // activity's view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FunctionActivity_ViewBinding(final FunctionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.function_pager, "field 'viewPager'", ViewPager.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.function_voice_progress, "field 'progressView'", SpeechProgressView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.function_voice_progress_layout, "field 'progressLayout'", RelativeLayout.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.function_layout_container, "field 'constraintLayout'", ConstraintLayout.class);
    target.guideLayout = Utils.findRequiredViewAsType(source, R.id.function_layout_guide, "field 'guideLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.function_btn_help, "method 'onBtnClick'");
    view7f070048 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks. The help and setting buttons
    // both forward to onBtnClick, which tells them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.function_btn_setting, "method 'onBtnClick'");
    view7f07004a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.function_btn_right_app, "method 'onNoticeBtnClick'");
    view7f070049 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNoticeBtnClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.function_btn_another_app, "method 'onNoticeBtnClick'");
    view7f070046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNoticeBtnClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FunctionActivity target = this.target;
    // A second call throws, because target is set to null before anything else is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.progressView = null;
    target.progressLayout = null;
    target.constraintLayout = null;
    target.guideLayout = null;

    // The listeners capture target, so detaching them stops these views from referencing the
    // activity.
    view7f070048.setOnClickListener(null);
    view7f070048 = null;
    view7f07004a.setOnClickListener(null);
    view7f07004a = null;
    view7f070049.setOnClickListener(null);
    view7f070049 = null;
    view7f070046.setOnClickListener(null);
    view7f070046 = null;
  }
}
