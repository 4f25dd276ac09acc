/*
 * Declares the view and variable fields for the eb_item_correct_records layout, plus the static
 * entry points that create it. Every inflate and bind overload goes through ViewDataBinding, using
 * the default binding component unless one is passed. The concrete subclass supplies the five
 * setters. Seven view references are fixed at construction, while the five bindable variables are
 * nullable public fields that the getters read directly.
 */
package com.pelmebex.ebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelmebex.beauty.RoundAngleImageView;
import com.pelmebex.ebook.R;

public abstract class EbItemCorrectRecordsBinding extends ViewDataBinding {

  @NonNull
  public final RoundAngleImageView image;

  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final AppCompatTextView correctText;

  @NonNull
  public final AppCompatTextView mistakeText;

  @NonNull
  public final AppCompatTextView scoreText;

  /**
   * Bindable variables stay null until the subclass's setter stores a value.
   */
  @Bindable
  public String correct;

  @Bindable
  public String mistake;

  @Bindable
  public String score;

  @Bindable
  public Boolean showLeft;

  @Bindable
  public Integer type;

  /**
   * _localFieldCount goes to the base class for its observable-field tracking. The views are
   * stored as given, without null checks.
   */
  public EbItemCorrectRecordsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundAngleImageView image, LinearLayoutCompat container, View topDivider,
      View bottomDivider, AppCompatTextView correctText, AppCompatTextView mistakeText,
      AppCompatTextView scoreText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = image;
    this.container = container;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.correctText = correctText;
    this.mistakeText = mistakeText;
    this.scoreText = scoreText;
  }

  /**
   * Left abstract; getCorrect only reads back whatever the subclass stored.
   */
  public abstract void setCorrect(@Nullable String correct);

  @Nullable
  public String getCorrect() {
    return this.correct;
  }

  public abstract void setMistake(@Nullable String mistake);

  @Nullable
  public String getMistake() {
    return this.mistake;
  }

  public abstract void setScore(@Nullable String score);

  @Nullable
  public String getScore() {
    return this.score;
  }

  public abstract void setShowLeft(@Nullable Boolean showLeft);

  @Nullable
  public Boolean getShowLeft() {
    return this.showLeft;
  }

  public abstract void setType(@Nullable Integer type);

  @Nullable
  public Integer getType() {
    return this.type;
  }

  @NonNull
  public static EbItemCorrectRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a parent and attachToRoot false, the root view gets the parent's layout params but is
    // not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EbItemCorrectRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EbItemCorrectRecordsBinding>inflateInternal(inflater, R.layout.eb_item_correct_records, root, attachToRoot, component);
  }

  @NonNull
  public static EbItemCorrectRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no layout params from one and is not
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EbItemCorrectRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EbItemCorrectRecordsBinding>inflateInternal(inflater, R.layout.eb_item_correct_records, null, false, component);
  }

  public static EbItemCorrectRecordsBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EbItemCorrectRecordsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from eb_item_correct_records.
    return (EbItemCorrectRecordsBinding)ViewDataBinding.bind(component, view, R.layout.eb_item_correct_records);
  }
}
