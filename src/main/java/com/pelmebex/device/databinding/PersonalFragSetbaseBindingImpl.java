/*
 * Binds a device-settings screen to a set of variables. Most setters store a value, OR a bit into
 * mDirtyFlags and request a rebind. executeBindings later reads and clears those bits, then pushes
 * titles, texts, visibilities and click listeners onto the views. The constructor collects 42
 * views from the root, hands most to the superclass and keeps the rest as final fields, then marks
 * everything dirty so the first pass sets every view. mDirtyFlags is the shared state and is
 * always touched under synchronized(this). The nested listener classes forward button clicks to
 * the DeviceSetBaseFrag variable and then report the click for tracking.
 */
package com.pelmebex.device.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.adprof.sdk.BR;
import com.pelmebex.device.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PersonalFragSetbaseBindingImpl extends PersonalFragSetbaseBinding  {

    /**
     * Null means the layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 27 to 41 of the bindings array; mapBindings finds those views by id
     * instead of by binding tag.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0 to 26 are not listed here; they come from tagged views and are the ones whose
        // tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.personal_setbasefrag_box_model, 27);
        sViewsWithIds.put(R.id.personal_setbasefrag_box_version_no_ll, 28);
        sViewsWithIds.put(R.id.personal_setbasefrag_box_version_no, 29);
        sViewsWithIds.put(R.id.personal_setbasefrag_box_version_no_ll_line, 30);
        sViewsWithIds.put(R.id.personal_setbasefrag_box_mac, 31);
        sViewsWithIds.put(R.id.personal_setbasefrag_ll_two, 32);
        sViewsWithIds.put(R.id.personal_setbasefrag_printer_tv, 33);
        sViewsWithIds.put(R.id.personal_setbasefrag_printer, 34);
        sViewsWithIds.put(R.id.personal_setbasefrag_ec_deviceid_tv, 35);
        sViewsWithIds.put(R.id.personal_setbasefrag_ec_email_tv, 36);
        sViewsWithIds.put(R.id.personal_setbasefrag_printer_ip, 37);
        sViewsWithIds.put(R.id.personal_setbasefrag_ll_three, 38);
        sViewsWithIds.put(R.id.personal_setbasefrag_switch_iv_noreview, 39);
        sViewsWithIds.put(R.id.personal_setbasefrag_switch_pc, 40);
        sViewsWithIds.put(R.id.personal_setbasefrag_ll_four, 41);
    }
    /**
     * Listener instances start null, are created on first use in executeBindings and are then
     * reused on later passes, with only their target fragment replaced.
     */
    public ClearPrintListener clearPrintListener;
    public AuditFreeHintListener auditFreeHintListener;
    public UnbindDeviceListener unbindDeviceListener;
    public MaintainListener maintainListener;
    /**
     * The starting value of -1 never reaches a pass, because the constructor's invalidateAll
     * overwrites it. Each tracked setter owns one bit: isStick 0x2, ec 0x8, hasPcPrint 0x10,
     * deviceId 0x20, setBaseFrag 0x40, showNetwork 0x200, email 0x400, showIp 0x800, isMaintain
     * 0x1000 and brother 0x8000.
     */
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final androidx.core.widget.NestedScrollView scrollRoot;
    @NonNull
    public final ConstraintLayout ecLayout;
    @NonNull
    public final View ipDivider;
    @NonNull
    public final ConstraintLayout ipLayout;
    /**
     * Clicks on this view reach showAuditFreeDialog through AuditFreeHintListener once a fragment
     * is bound.
     */
    @NonNull
    public final AppCompatTextView auditFreeButton;
    @NonNull
    public final View brotherDivider;
    @NonNull
    public final ConstraintLayout pcPrintLayout;
    @NonNull
    public final View pcPrintDivider;
    @NonNull
    public final ConstraintLayout brotherLayout;
    @NonNull
    public final AppCompatTextView modelTitle;
    @NonNull
    public final View stickDivider;
    @NonNull
    public final View maintainDivider;
    @NonNull
    public final View networkDivider;
    @NonNull
    public final AppCompatTextView versionTitle;
    @NonNull
    public final View ecDivider;
    @NonNull
    public final ConstraintLayout ecContainer;
    @NonNull
    public final View ecLine;

    /**
     * mapBindings walks root and fills a 42-slot array, using sViewsWithIds for slots 27 to 41,
     * before the three-argument constructor reads the slots.
     */
    public PersonalFragSetbaseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    public PersonalFragSetbaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields, which matches onFieldChange ignoring
        // every event. The slots become the superclass's view fields in argument order. Each cast
        // must match the view type in the layout, or construction fails with ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (android.view.View) bindings[30]
            , (com.pelmebex.beauty.CornersTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[36]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[1]
            , (android.view.View) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[38]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[34]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[37]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[39]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[40]
            );
        // Clearing the tag drops the marker mapBindings used to find the view, so the tag is free
        // for other code afterwards.
        this.scrollRoot = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.ecLayout = (ConstraintLayout) bindings[10];
        this.ecLayout.setTag(null);
        this.ipDivider = (View) bindings[12];
        this.ipDivider.setTag(null);
        this.ipLayout = (ConstraintLayout) bindings[13];
        this.ipLayout.setTag(null);
        this.auditFreeButton = (AppCompatTextView) bindings[14];
        this.auditFreeButton.setTag(null);
        this.brotherDivider = (View) bindings[15];
        this.brotherDivider.setTag(null);
        this.pcPrintLayout = (ConstraintLayout) bindings[16];
        this.pcPrintLayout.setTag(null);
        this.pcPrintDivider = (View) bindings[17];
        this.pcPrintDivider.setTag(null);
        this.brotherLayout = (ConstraintLayout) bindings[18];
        this.brotherLayout.setTag(null);
        this.modelTitle = (AppCompatTextView) bindings[2];
        this.modelTitle.setTag(null);
        this.stickDivider = (View) bindings[20];
        this.stickDivider.setTag(null);
        this.maintainDivider = (View) bindings[23];
        this.maintainDivider.setTag(null);
        this.networkDivider = (View) bindings[25];
        this.networkDivider.setTag(null);
        this.versionTitle = (AppCompatTextView) bindings[3];
        this.versionTitle.setTag(null);
        this.ecDivider = (View) bindings[6];
        this.ecDivider.setTag(null);
        this.ecContainer = (ConstraintLayout) bindings[7];
        this.ecContainer.setTag(null);
        this.ecLine = (View) bindings[9];
        this.ecLine.setTag(null);
        // Views held by the superclass get the same tag clearing as the fields assigned above.
        this.macTitle.setTag(null);
        this.clearPrintQueueButton.setTag(null);
        this.deviceIdText.setTag(null);
        this.emailText.setTag(null);
        this.maintainButton.setTag(null);
        this.stickOnlyView.setTag(null);
        this.nonEcLayout.setTag(null);
        this.nonEcDivider.setTag(null);
        this.networkLayout.setTag(null);
        this.unbindDeviceButton.setTag(null);
        // Stores this binding on root, so the binding can be looked up from the view later.
        setRootTag(root);
        // Runs last, so every view field is assigned before any binding pass can touch them.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x40000 from invalidateAll, means executeBindings still
            // has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x40000 is part of every dirty mask, so this rebinds everything
            mDirtyFlags = 262144L;
        }
        // Only schedules a pass; the views change when executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each known BR id casts variable to the setter's parameter type, so a value of the wrong
        // type throws ClassCastException, while null passes straight through.
        if (BR.ip == variableId) {
            setIp((String) variable);
        }
        else if (BR.isStick == variableId) {
            setIsStick((Boolean) variable);
        }
        else if (BR.pcPrint == variableId) {
            setPcPrint((Boolean) variable);
        }
        else if (BR.ec == variableId) {
            setEc((Boolean) variable);
        }
        else if (BR.hasPcPrint == variableId) {
            setHasPcPrint((Boolean) variable);
        }
        else if (BR.deviceId == variableId) {
            setDeviceId((String) variable);
        }
        else if (BR.setBaseFrag == variableId) {
            setSetBaseFrag((com.velbedex.personal.fragment.DeviceSetBaseFrag) variable);
        }
        else if (BR.hp == variableId) {
            setHp((Boolean) variable);
        }
        else if (BR.box == variableId) {
            setBox((Boolean) variable);
        }
        else if (BR.showNetwork == variableId) {
            setShowNetwork((Boolean) variable);
        }
        else if (BR.email == variableId) {
            setEmail((String) variable);
        }
        else if (BR.showIp == variableId) {
            setShowIp((Boolean) variable);
        }
        else if (BR.isMaintain == variableId) {
            setIsMaintain((Boolean) variable);
        }
        else if (BR.typeVersion == variableId) {
            setTypeVersion((String) variable);
        }
        else if (BR.isJd == variableId) {
            setIsJd((Boolean) variable);
        }
        else if (BR.brother == variableId) {
            setBrother((Boolean) variable);
        }
        else if (BR.auditFree == variableId) {
            setAuditFree((Boolean) variable);
        }
        else if (BR.sn == variableId) {
            setSn((String) variable);
        }
        else {
            // An unknown id makes the method return false, so the caller can tell the variable
            // does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * setAuditFree, setBox, setHp, setIp, setIsJd, setPcPrint, setSn and setTypeVersion only store
     * the field; they set no dirty bit and request no rebind.
     */
    @Override
    public void setAuditFree(@Nullable Boolean AuditFree) {
        this.mAuditFree = AuditFree;
    }
    @Override
    public void setBox(@Nullable Boolean Box) {
        this.mBox = Box;
    }
    @Override
    public void setBrother(@Nullable Boolean Brother) {
        this.mBrother = Brother;
        // Setting the bit inside the lock keeps it from being lost if executeBindings is copying
        // and clearing mDirtyFlags at the same moment. The brother bit drives both the brother
        // views and the shared ec/brother visibility.
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        // Observers are notified first, and the rebind is queued after that.
        notifyPropertyChanged(BR.brother);
        super.requestRebind();
    }
    @Override
    public void setDeviceId(@Nullable String deviceId) {
        this.mDeviceId = deviceId;
        synchronized(this) {
            // Bit 0x20 gates only the deviceIdText write.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.deviceId);
        super.requestRebind();
    }
    @Override
    public void setEc(@Nullable Boolean ec) {
        this.mEc = ec;
        synchronized(this) {
            // Bit 0x8 drives the four ec views and also feeds the combined visibility of the nonEc
            // views.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.ec);
        super.requestRebind();
    }
    @Override
    public void setEmail(@Nullable String email) {
        this.mEmail = email;
        synchronized(this) {
            // Bit 0x400 gates only the emailText write.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.email);
        super.requestRebind();
    }
    @Override
    public void setHasPcPrint(@Nullable Boolean hasPcPrint) {
        this.mHasPcPrint = hasPcPrint;
        synchronized(this) {
            // Bit 0x10 drives the visibility of the pc print layout and its divider.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.hasPcPrint);
        super.requestRebind();
    }
    @Override
    public void setHp(@Nullable Boolean Hp) {
        this.mHp = Hp;
    }
    @Override
    public void setIp(@Nullable String Ip) {
        this.mIp = Ip;
    }
    @Override
    public void setIsJd(@Nullable Boolean isJd) {
        this.mIsJd = isJd;
    }
    @Override
    public void setIsMaintain(@Nullable Boolean isMaintain) {
        this.mIsMaintain = isMaintain;
        synchronized(this) {
            // Bit 0x1000 drives the visibility of the maintain divider and button.
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.isMaintain);
        super.requestRebind();
    }
    @Override
    public void setIsStick(@Nullable Boolean isStick) {
        this.mIsStick = isStick;
        synchronized(this) {
            // Bit 0x2 drives the model, mac and version titles and the two stick views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isStick);
        super.requestRebind();
    }
    @Override
    public void setPcPrint(@Nullable Boolean PcPrint) {
        this.mPcPrint = PcPrint;
    }
    @Override
    public void setSetBaseFrag(@Nullable com.velbedex.personal.fragment.DeviceSetBaseFrag SetBaseFrag) {
        this.mSetBaseFrag = SetBaseFrag;
        synchronized(this) {
            // Bit 0x40 makes the next pass re-point all four click listeners at the new fragment,
            // or remove them if it is null.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.setBaseFrag);
        super.requestRebind();
    }
    @Override
    public void setShowIp(@Nullable Boolean showIp) {
        this.mShowIp = showIp;
        synchronized(this) {
            // Bit 0x800 drives the IP layout and its divider.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.showIp);
        super.requestRebind();
    }
    @Override
    public void setShowNetwork(@Nullable Boolean showNetwork) {
        this.mShowNetwork = showNetwork;
        synchronized(this) {
            // Bit 0x200 drives the network layout and its divider.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.showNetwork);
        super.requestRebind();
    }
    @Override
    public void setSn(@Nullable String sn) {
        this.mSn = sn;
    }
    @Override
    public void setTypeVersion(@Nullable String typeVersion) {
        this.mTypeVersion = typeVersion;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the constructor passes 0), so there is never a
        // change to react to and the answer is always false.
        return false;
    }

    @Override
    public void executeBindings() {
        // The copy and the reset happen together under the lock. A setter that runs during the
        // pass adds its bit for the next pass, so the change is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so a setter running mid-pass cannot give two views
        // different values for the same variable.
        java.lang.Boolean isStick = mIsStick;
        java.lang.Boolean ec = mEc;
        java.lang.Boolean hasPcPrint = mHasPcPrint;
        java.lang.String deviceId = mDeviceId;
        com.velbedex.personal.fragment.DeviceSetBaseFrag setBaseFrag = mSetBaseFrag;
        java.lang.Boolean showNetwork = mShowNetwork;
        java.lang.String email = mEmail;
        java.lang.Boolean isMaintain = mIsMaintain;
        java.lang.Boolean BrotherPrinter = mBrother;
        java.lang.Boolean showIp = mShowIp;

        // 8 is View.GONE; the 0 used in the branches below is View.VISIBLE.
        int androidXVisibilityGONE = 8;
        android.view.View.OnClickListener androidViewViewOnClickListenerAuditFreeHintCom = null;
        android.view.View.OnClickListener androidViewViewOnClickListenerMaintainComMangoDeviceFragDeviceSetBaseFrag = null;
        android.view.View.OnClickListener androidViewViewOnClickListenerClearPrintQueueCom = null;
        android.view.View.OnClickListener androidViewViewOnClickListenerUnBindDeviceCom = null;

        // The mask is the isStick bit plus the 0x40000 full-rebind bit. For example, after only
        // setIsStick, dirtyFlags is 0x2, the mask gives 0x2, and the titles are recomputed.
        long isStickFlags = dirtyFlags & 0x40002L;
        int stickVisibility;
        java.lang.String typeModelStickAndroidXStringStickModelAndroidXStringBoxModel;
        java.lang.String macStickAndroidXStringStickAndroidXStringBoxMac;
        java.lang.String versionNoVersionNoStickVersionNoBoxVersionNo;
        if (isStickFlags != 0L) {
            // safeUnbox turns a null Boolean into false, so a null isStick picks the box strings
            // and hides the stick views.
            boolean safeUnboxIsStick = ViewDataBinding.safeUnbox(isStick);
            if (isStickFlags != 0L) {
                if (safeUnboxIsStick) {
                    dirtyFlags |= 0x400000L | 0x4000000L | 0x100000000L | 17179869184L;
                } else {
                    dirtyFlags |= 0x200000L | 0x2000000L | 0x80000000L | 8589934592L;
                }
            }
            // For example, if isStick is true, all three titles use the stick strings and
            // stickVisibility is 0. If it is false or null, they use the box strings and
            // stickVisibility is 8.
            macStickAndroidXStringStickAndroidXStringBoxMac = safeUnboxIsStick
                    ? this.macTitle.getResources().getString(R.string.personal_setbasefrag_stick_mac)
                    : this.macTitle.getResources().getString(R.string.personal_setbasefrag_box_mac);
            versionNoVersionNoStickVersionNoBoxVersionNo = this.versionTitle.getResources()
                    .getString(safeUnboxIsStick ? R.string.personal_setbasefrag_stick_version_no
                    : R.string.personal_setbasefrag_box_version_no);
            typeModelStickAndroidXStringStickModelAndroidXStringBoxModel = safeUnboxIsStick
                    ? this.modelTitle.getResources().getString(R.string.personal_setbasefrag_stick_model)
                    : this.modelTitle.getResources().getString(R.string.personal_setbasefrag_box_model);
            stickVisibility = safeUnboxIsStick ? 0 : 8;
        } else {
            // These defaults are never written, because the title and stick writes below check the
            // same 0x40002 mask.
            typeModelStickAndroidXStringStickModelAndroidXStringBoxModel = null;
            macStickAndroidXStringStickAndroidXStringBoxMac = null;
            versionNoVersionNoStickVersionNoBoxVersionNo = null;
            stickVisibility = 0;
        }

        // The mask is the ec bit plus the full-rebind bit.
        long ecFlags = dirtyFlags & 0x40008L;
        boolean safeUnboxEc;
        int ecVisibility;
        if (ecFlags != 0L) {
            safeUnboxEc = ViewDataBinding.safeUnbox(ec);
            if (ecFlags != 0L) {
                if (safeUnboxEc) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
            }
            // A true ec shows the ec views; false or null hides them.
            ecVisibility = safeUnboxEc ? 0 : 8;
        } else {
            ecVisibility = 0;
            // False here is only a starting value; the nonEc calculation below re-reads ec
            // whenever brother turns out false.
            safeUnboxEc = false;
        }

        long hasPcPrintFlags = dirtyFlags & 0x40010L;
        int pcPrintVisibility;
        if (hasPcPrintFlags != 0L) {
            boolean safeUnboxHasPcPrint = ViewDataBinding.safeUnbox(hasPcPrint);
            if (hasPcPrintFlags != 0L) {
                dirtyFlags |= safeUnboxHasPcPrint ? 1099511627776L : 549755813888L;
            }
            // The result is visible only for a true hasPcPrint; null unboxes to false and gives 8.
            pcPrintVisibility = !safeUnboxHasPcPrint ? 8 : 0;
        } else {
            pcPrintVisibility = 0;
        }

        // Runs when setBaseFrag changed or on a full rebind. With a null fragment the four locals
        // stay null, so the writes below strip the click listeners from all four buttons.
        if ((dirtyFlags & 0x40040L) != 0) {
                // Each listener's setValue stores the fragment and returns the listener itself, so
                // the cached instance is what ends up on the button.
                if (setBaseFrag != null) {
                    // read frag::showClearPrintDialog
                    androidViewViewOnClickListenerClearPrintQueueCom = (((clearPrintListener == null) ? (clearPrintListener = new ClearPrintListener()) : clearPrintListener).setValue(setBaseFrag));
                    // read frag::showAuditFreeDialog
                    androidViewViewOnClickListenerAuditFreeHintCom = (((auditFreeHintListener == null) ? (auditFreeHintListener = new AuditFreeHintListener()) : auditFreeHintListener).setValue(setBaseFrag));
                    // read frag::unBindDevice
                    androidViewViewOnClickListenerUnBindDeviceCom = (((unbindDeviceListener == null) ? (unbindDeviceListener = new UnbindDeviceListener()) : unbindDeviceListener).setValue(setBaseFrag));
                    // read frag::maintain
                    androidViewViewOnClickListenerMaintainComMangoDeviceFragDeviceSetBaseFrag = (((maintainListener == null) ? (maintainListener = new MaintainListener()) : maintainListener).setValue(setBaseFrag));
                }
        }

        long showNetworkFlags = dirtyFlags & 0x40200L;
        int networkVisibility;
        if (showNetworkFlags != 0L) {
            boolean safeUnboxShowNetwork = ViewDataBinding.safeUnbox(showNetwork);
            if (showNetworkFlags != 0L) {
                dirtyFlags |= safeUnboxShowNetwork ? 4398046511104L : 2199023255552L;
            }
            // A true showNetwork gives 8 (GONE); false or null gives 0.
            networkVisibility = safeUnboxShowNetwork ? 8 : 0;
        } else {
            networkVisibility = 0;
        }

        long showIpFlags = dirtyFlags & 0x40800L;
        int ipVisibility;
        if (showIpFlags != 0L) {
            boolean safeUnboxShowIp = ViewDataBinding.safeUnbox(showIp);
            if (showIpFlags != 0L) {
                dirtyFlags |= safeUnboxShowIp ? 68719476736L : 34359738368L;
            }
            // A true showIp gives 8 (GONE); false or null gives 0.
            ipVisibility = safeUnboxShowIp ? 8 : 0;
        } else {
            ipVisibility = 0;
        }

        long isMaintainFlags = dirtyFlags & 0x41000L;
        int maintainVisibility;
        if (isMaintainFlags != 0L) {
            boolean safeUnboxIsMaintain = ViewDataBinding.safeUnbox(isMaintain);
            if (isMaintainFlags != 0L) {
                dirtyFlags |= safeUnboxIsMaintain ? 1073741824L : 536870912L;
            }
            // A true isMaintain shows the divider and button; false or null hides both.
            maintainVisibility = !safeUnboxIsMaintain ? 8 : 0;
        } else {
            maintainVisibility = 0;
        }

        boolean safeUnboxBrother;
        int brotherVisibility;
        // 0x48008 is the full-rebind, brother or ec bit. The brother value is needed both for its
        // own views and for the combined nonEc visibility, so a change to ec alone also reads it.
        if ((dirtyFlags & 0x48008L) != 0L) {
            safeUnboxBrother = ViewDataBinding.safeUnbox(BrotherPrinter);
            // 0x48000 leaves out the ec bit, because the brother views depend on brother alone.
            if ((dirtyFlags & 0x48000L) != 0L) {
                dirtyFlags |= safeUnboxBrother ? 16777216L : 8388608L;
            }
            if ((dirtyFlags & 0x48008L) != 0L) {
                // The 0x2000000000 bit recorded for a false brother is what triggers the ec
                // re-read just below.
                if (safeUnboxBrother) {
                    dirtyFlags |= 0x4000000000L;
                } else {
                    dirtyFlags |= 0x2000000000L;
                }
            }
            if ((dirtyFlags & 0x48000L) != 0L) {
                // A true brother hides the brother layout and divider; false or null shows them.
                brotherVisibility = safeUnboxBrother ? 8 : 0;
            } else {
                brotherVisibility = 0;
            }
        } else {
            brotherVisibility = 0;
            safeUnboxBrother = false;
        }
        // ec is only needed here when the brother flag is false
        if ((dirtyFlags & 0x2000000000L) != 0L) {
            // This covers the case where only brother changed. For example, with flags 0x8000 and
            // ec true, the ec block above is skipped and leaves safeUnboxEc false. brother false
            // then sets 0x2000000000, and this line reads the real value, true.
            safeUnboxEc = ViewDataBinding.safeUnbox(ec);
            if ((dirtyFlags & 0x40008L) != 0L) {
                if (safeUnboxEc) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
            }
        }
        long ecOrBrotherFlags = dirtyFlags & 0x48008L;
        int ecOrBrotherVisibility;
        if (ecOrBrotherFlags != 0L) {
            if (safeUnboxBrother) {
                // A true brother forces the combined value to true without looking at ec.
                safeUnboxEc = true;
            }
            if (ecOrBrotherFlags != 0L) {
                dirtyFlags |= safeUnboxEc ? 1048576L : 524288L;
            }
            // The nonEc views are visible only when brother and ec are both false or null. For
            // example, brother false and ec true gives GONE, and both false gives 0.
            ecOrBrotherVisibility = !safeUnboxEc ? 0 : androidXVisibilityGONE;
        } else {
            ecOrBrotherVisibility = 0;
        }

        // The write phase follows the compute phase. Each group of views is touched only when one
        // of its input bits or 0x40000 is set, so views whose inputs did not change keep their
        // current state.
        if ((dirtyFlags & 0x40040L) != 0) {
            this.auditFreeButton.setOnClickListener(androidViewViewOnClickListenerAuditFreeHintCom);
            this.clearPrintQueueButton.setOnClickListener(androidViewViewOnClickListenerClearPrintQueueCom);
            this.maintainButton.setOnClickListener(androidViewViewOnClickListenerMaintainComMangoDeviceFragDeviceSetBaseFrag);
            this.unbindDeviceButton.setOnClickListener(androidViewViewOnClickListenerUnBindDeviceCom);
        }
        if ((dirtyFlags & 0x48000L) != 0) {
            this.brotherDivider.setVisibility(brotherVisibility);
            this.brotherLayout.setVisibility(brotherVisibility);
        }
        if ((dirtyFlags & 0x40010L) != 0) {
            this.pcPrintLayout.setVisibility(pcPrintVisibility);
            this.pcPrintDivider.setVisibility(pcPrintVisibility);
        }
        // The three titles and the two stick views share the isStick mask, so they always change
        // together.
        if ((dirtyFlags & 0x40002L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.modelTitle, typeModelStickAndroidXStringStickModelAndroidXStringBoxModel);
            this.stickDivider.setVisibility(stickVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.macTitle, macStickAndroidXStringStickAndroidXStringBoxMac);
            this.stickOnlyView.setVisibility(stickVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.versionTitle, versionNoVersionNoStickVersionNoBoxVersionNo);
        }
        if ((dirtyFlags & 0x41000L) != 0) {
            this.maintainDivider.setVisibility(maintainVisibility);
            this.maintainButton.setVisibility(maintainVisibility);
        }
        if ((dirtyFlags & 0x40200L) != 0) {
            this.networkDivider.setVisibility(networkVisibility);
            this.networkLayout.setVisibility(networkVisibility);
        }
        if ((dirtyFlags & 0x40020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceIdText, deviceId);
        }
        if ((dirtyFlags & 0x40400L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailText, email);
        }
        // The nonEc views use the combined ec/brother mask, so a change to either variable updates
        // them.
        if ((dirtyFlags & 0x48008L) != 0) {
            this.nonEcLayout.setVisibility(ecOrBrotherVisibility);
            this.nonEcDivider.setVisibility(ecOrBrotherVisibility);
        }
        if ((dirtyFlags & 0x40800L) != 0) {
            this.ipDivider.setVisibility(ipVisibility);
            this.ipLayout.setVisibility(ipVisibility);
        }
        // All four ec views share one visibility, set only when ec changed or on a full rebind.
        if ((dirtyFlags & 0x40008L) != 0) {
            this.ecLayout.setVisibility(ecVisibility);
            this.ecDivider.setVisibility(ecVisibility);
            this.ecContainer.setVisibility(ecVisibility);
            this.ecLine.setVisibility(ecVisibility);
        }
    }
    // Listener Stub Implementations
    public static class AuditFreeHintListener implements android.view.View.OnClickListener{
        /**
         * Holds the fragment that clicks go to; it is replaced on each pass where setBaseFrag is
         * dirty.
         */
        public com.velbedex.personal.fragment.DeviceSetBaseFrag value;
        /**
         * Returning null for a null value lets executeBindings pass the result straight to
         * setOnClickListener, which clears the click handler.
         */
        public AuditFreeHintListener setValue(com.velbedex.personal.fragment.DeviceSetBaseFrag value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(android.view.View arg0) {
            // The dialog call runs before the tracking call; if showAuditFreeDialog throws, the
            // click is not reported.
            this.value.showAuditFreeDialog(); 
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    public static class ClearPrintListener implements android.view.View.OnClickListener{
        /**
         * Holds the fragment that receives clear-print clicks.
         */
        public com.velbedex.personal.fragment.DeviceSetBaseFrag value;
        /**
         * Returns this for a non-null fragment and null otherwise, with the same effect on the
         * button as the other listeners.
         */
        public ClearPrintListener setValue(com.velbedex.personal.fragment.DeviceSetBaseFrag value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(android.view.View arg0) {
            // Opens the clear-print dialog on the fragment, then reports the click.
            this.value.showClearPrintDialog(); 
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    public static class MaintainListener implements android.view.View.OnClickListener{
        /**
         * Holds the fragment that receives maintain clicks.
         */
        public com.velbedex.personal.fragment.DeviceSetBaseFrag value;
        public MaintainListener setValue(com.velbedex.personal.fragment.DeviceSetBaseFrag value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(android.view.View arg0) {
            // Unlike the dialog listeners, this one passes the clicked view to the fragment's
            // maintain method.
            this.value.maintain(arg0); 
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    public static class UnbindDeviceListener implements android.view.View.OnClickListener{
        /**
         * Holds the fragment that receives unbind clicks.
         */
        public com.velbedex.personal.fragment.DeviceSetBaseFrag value;
        public UnbindDeviceListener setValue(com.velbedex.personal.fragment.DeviceSetBaseFrag value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(android.view.View arg0) {
            // The clicked view is passed to unBindDevice before the click is reported for
            // tracking.
            this.value.unBindDevice(arg0); 
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
}
