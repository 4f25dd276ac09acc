package com.pelmebex.base.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base of the hand-written layout bindings: the views are looked up by id once, and a binding
 * with variables overrides setVariable and executeBindings.
 */
public abstract class LayoutBinding extends ViewDataBinding {
  protected LayoutBinding(Object bindingComponent, View root) {
    super(bindingComponent, root, 0);
  }

  @SuppressWarnings("unchecked")
  protected final <V extends View> V find(int id) {
    return (V) getRoot().findViewById(id);
  }

  @Override
  public boolean setVariable(int variableId, Object value) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  public void invalidateAll() {
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }
}
