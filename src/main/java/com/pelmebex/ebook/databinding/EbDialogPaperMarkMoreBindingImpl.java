/*
 * Binds the paper-mark-more dialog layout to view references. A static table maps each view id to
 * a slot in a 22-slot array, and the constructor fills the parent's view fields from that array. A
 * single dirty bit drives a styling pass: invalidateAll sets it and requests a rebind, and
 * executeBindings reads it, clears it and applies a shape style to shapedTextView. No variables or
 * observable fields are declared, so apart from its all-ones starting value the bit is set here
 * only by invalidateAll.
 */
package com.pelmebex.ebook.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelmebex.ebook.R;

public class EbDialogPaperMarkMoreBindingImpl extends EbDialogPaperMarkMoreBinding  {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slots in the bindings array. Slots 0 and 1 are absent,
        // so mapBindings finds those two views by tag instead of by id. R.id.base_ebf_dlg_positive
        // takes slot 21, the highest, which is why the array has 22 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.base_ebf_dlg_hide, 2);
        sViewsWithIds.put(R.id.base_ebf_dlg_title, 3);
        sViewsWithIds.put(R.id.base_ebf_dlg_scroll_bg, 4);
        sViewsWithIds.put(R.id.base_ebf_dlg_flex_bg, 5);
        sViewsWithIds.put(R.id.base_ebf_dlg_reason, 6);
        sViewsWithIds.put(R.id.view_urbv_understand, 7);
        sViewsWithIds.put(R.id.base_ebf_dlg_source, 8);
        sViewsWithIds.put(R.id.base_ebf_dlg_star, 9);
        sViewsWithIds.put(R.id.tool_ebifrag_answer_tip, 10);
        sViewsWithIds.put(R.id.text_tpfrag_edit_title, 11);
        sViewsWithIds.put(R.id.text_tpfrag_answer_recy, 12);
        sViewsWithIds.put(R.id.tool_ebifrag_add_photo, 13);
        sViewsWithIds.put(R.id.tool_ebifrag_xuekewang_answer_part_bg, 14);
        sViewsWithIds.put(R.id.tool_ebifrag_xuekewang_answer_pic, 15);
        sViewsWithIds.put(R.id.tool_ebifrag_xuekewang_answer_close, 16);
        sViewsWithIds.put(R.id.tool_ebifrag_xuekewang_answer_analysis_tip, 17);
        sViewsWithIds.put(R.id.tool_ebifrag_xuekewang_answer_analysis_part_bg, 18);
        sViewsWithIds.put(R.id.tool_ebifrag_xuekewang_answer_analysis, 19);
        sViewsWithIds.put(R.id.tool_ebifrag_xuekewang_answer_analysis_close, 20);
        sViewsWithIds.put(R.id.base_ebf_dlg_positive, 21);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Scans the root's view tree once into a 22-element array holding slots 0 to 21, then hands
     * that array to the other constructor.
     */
    public EbDialogPaperMarkMoreBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the type the parent expects. Arguments follow the parent constructor's
     * order, not slot order, so a view whose type changes in the layout needs its cast changed
     * here. The 0 tells the parent there are no observable local fields.
     */
    public EbDialogPaperMarkMoreBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (com.pelmebex.beauty.layout.FlexFilterSelector) bindings[6]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (com.pelmebex.beauty.layout.FlexFilterSelector) bindings[8]
            , (com.pelmebex.beauty.CustomRatingBar) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.EditText) bindings[11]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.FrameLayout) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (com.pelmebex.beauty.UnderstandRatingBar) bindings[7]
            );
        // Clears the binding tag the scan relied on so it is not left on the view.
        this.shapedTextView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties the root view to this binding. invalidateAll then schedules the first styling pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the starting all-ones value with just bit 0x1, the only bit executeBindings
        // tests. It uses the same lock executeBindings takes to read and clear the flags.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero flag means a rebind was requested that executeBindings has not yet
            // consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is no case to handle, so every change is reported as not
        // handled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so an invalidation arriving while the
        // styling below runs is kept for the next pass instead of lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

                // Passes the dp_20 dimension converted to pixels by getDimension, then 1.0f, then
                // the base_blue_34 colour three times, and null for the last ten arguments.
                com.pelmebex.base.extension.BindingExtensionKt.bindingShape(this.shapedTextView, this.shapedTextView.getResources().getDimension(R.dimen.dp_20), 1.0f, getColorFromResource(this.shapedTextView, R.color.base_blue_34), getColorFromResource(this.shapedTextView, R.color.base_blue_34), getColorFromResource(this.shapedTextView, R.color.base_blue_34), null, null, null, null, null, null, null, null, null, null);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
