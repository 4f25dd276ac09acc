/*
 * Supplies GradeSubjectPickerDialog objects to Dagger through a single shared factory that create
 * returns.
 */
package com.pelmebex.base.dialog;

import dagger.internal.DaggerGenerated;

import javax.inject.Provider;

@DaggerGenerated
public final class GradeSubjectPickerDialog_Factory implements Provider<GradeSubjectPickerDialog> {
   public static GradeSubjectPickerDialog_Factory create() {
      return GradeSubjectPickerDialog_Factory.InstanceHolder.INSTANCE;
   }

   public static GradeSubjectPickerDialog newInstance() {
      return new GradeSubjectPickerDialog();
   }

   @Override
   public GradeSubjectPickerDialog get() {
      // Delegates to newInstance, so each call returns a separate dialog and nothing is cached.
      return newInstance();
   }

   public static final class InstanceHolder {
      /**
       * Kept in a nested holder so the shared factory is built only when the holder is first
       * initialized.
       */
      public static final GradeSubjectPickerDialog_Factory INSTANCE = new GradeSubjectPickerDialog_Factory();

   }
}
