/*
 * Resolves a layout resource id to a factory that builds that layout's binding over an already
 * inflated view. The static block fills a single map when the class is initialised: first with
 * direct entries, then by handing the map to several register calls, then with more direct
 * entries. After that, getDataBinder only reads the map. A lookup on an id with no entry answers
 * null rather than failing, the array overload handles only a single root view, and the tag and
 * BR-id lookups never resolve anything.
 */
package androidx.databinding;

import android.view.View;

import com.pelmebex.login.databinding.LgActMainBinding;
import app.core.base.databinding.BaseIncludeTitleBinding;
import com.pelmebex.base.databinding.BaseActPhotoPreviewBinding;
import com.pelmebex.base.databinding.BaseFragEmptyBinding;
import com.pelmebex.base.databinding.BaseActTutorialBinding;
import com.pelmebex.login.databinding.LgActNavBinding;
import com.pelmebex.login.databinding.LgActWelcomeBinding;

import core.module.home.databinding.HomeFragHomeBinding;
import app.print.main.databinding.ContentActBinding;
import common.app.ui.databinding.FragmentScanDeviceBinding;
import com.velbedex.ecprint.R;
import com.velbedex.ecprint.databinding.ActLoginBinding;
import com.velbedex.ecprint.databinding.FlashActBinding;

import core.app.file.databinding.HomeActDocguideBinding;

import com.pelmebex.more.databinding.CopyHomeBinding;
import shared.app.camera.databinding.CameraActBigBinding;
import shared.app.camera.databinding.CameraActCardBinding;
import shared.app.camera.databinding.CameraActIdCardBinding;
import com.pelmebex.more.databinding.MoreActCopyMaterialBinding;
import com.pelmebex.more.databinding.MoreActDoubleCopyBinding;
import com.pelmebex.more.databinding.MoreActSingleCopyBinding;
import com.pelmebex.more.databinding.MorePreviewBinding;
import com.pelmebex.appfile.databinding.AppActDoclibsBinding;
import com.pelmebex.appfile.databinding.AppActDocpreviewBinding;
import com.pelmebex.appfile.databinding.AppActDocprintlistBinding;
import com.pelmebex.link.databinding.ActLinkPrintBinding;
import com.velbedex.home.databinding.ApplyPrintActBinding;
import com.velbedex.home.databinding.ApplyPrintLayoutBinding;
import com.pelmebex.link.databinding.ActPdfViewBinding;
import com.pelmebex.appfile.databinding.AppFragDoclistBinding;
import app.home.core.databinding.PhotoPrintListBinding;
import modules.app.photo.databinding.PhotoEditBinding;
import app.home.main.databinding.HomeFragPrintMoreBinding;
import lib.app.more.databinding.PcPrintActBinding;
import app.home.ui.databinding.PrintPhotoListBinding;
import app.home.main.databinding.HomeFragPhoto2docEmptyBinding;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The app's layout-to-binding table, which the data-binding compiler would generate: each layout
 * that a screen binds maps to the constructor of its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keyed only by the int layout id, so entries from different R classes meet in one table.
   * HashMap.put replaces an earlier factory for the same key, so the order of the static block
   * decides which factory wins for any duplicated id. The map is written only during class
   * initialisation and only read after that.
   */
  private static final Map<Integer, BiFunction<DataBindingComponent, View, ViewDataBinding>> BINDINGS = new HashMap<>();

  static {
    // Each constructor reference must match BiFunction<DataBindingComponent, View,
    // ViewDataBinding>, so every binding listed here needs a constructor taking a component and a
    // view. A binding without one stops this table from compiling rather than failing at runtime.
    BINDINGS.put(R.layout.flash_act, FlashActBinding::new);
    BINDINGS.put(R.layout.act_login, ActLoginBinding::new);
    BINDINGS.put(R.layout.lg_act_nav, LgActNavBinding::new);
    BINDINGS.put(R.layout.lg_act_main, LgActMainBinding::new);
    BINDINGS.put(R.layout.lg_act_welcome, LgActWelcomeBinding::new);
    BINDINGS.put(R.layout.home_frag_home, HomeFragHomeBinding::new);
    BINDINGS.put(R.layout.content_act, ContentActBinding::new);
    BINDINGS.put(R.layout.fragment_scan_device, FragmentScanDeviceBinding::new);
    BINDINGS.put(R.layout.base_act_tutorial, BaseActTutorialBinding::new);
    BINDINGS.put(R.layout.base_act_photo_preview, BaseActPhotoPreviewBinding::new);
    BINDINGS.put(R.layout.base_frag_empty, BaseFragEmptyBinding::new);
    // also bound by the older DocAppGuideAct as DocAppGuideBinding, which its base builds itself
    BINDINGS.put(R.layout.home_act_docguide, HomeActDocguideBinding::new);
    BINDINGS.put(R.layout.base_include_title, BaseIncludeTitleBinding::new);
    // photo area
    BINDINGS.put(R.layout.more_act_copy_home, CopyHomeBinding::new);
    // Several entries pair layouts with bindings whose names follow them only loosely
    // (more_act_copy_home to CopyHomeBinding above, more_act_preview to MorePreviewBinding below).
    // This table is the only place that joins them, so renaming either side means editing the
    // entry.
    BINDINGS.put(R.layout.camera_act_big, CameraActBigBinding::new);
    BINDINGS.put(R.layout.camera_act_card, CameraActCardBinding::new);
    BINDINGS.put(R.layout.camera_act_id_card, CameraActIdCardBinding::new);
    BINDINGS.put(R.layout.more_act_copy_material, MoreActCopyMaterialBinding::new);
    BINDINGS.put(R.layout.more_act_single_copy, MoreActSingleCopyBinding::new);
    BINDINGS.put(R.layout.more_act_double_copy, MoreActDoubleCopyBinding::new);
    BINDINGS.put(R.layout.more_act_preview, MorePreviewBinding::new);
    BINDINGS.put(R.layout.app_act_doclibs, AppActDoclibsBinding::new);
    BINDINGS.put(R.layout.app_act_docpreview, AppActDocpreviewBinding::new);
    BINDINGS.put(R.layout.app_act_docprintlist, AppActDocprintlistBinding::new);
    BINDINGS.put(R.layout.app_act_docset, com.pelmebex.appfile.databinding.AppActDocsetBinding::new);
    BINDINGS.put(R.layout.app_act_invoice_print, com.pelmebex.appfile.databinding.AppActInvoicePrintBinding::new);
    BINDINGS.put(R.layout.ipp_act_print_success, shared.app.ipp.databinding.IppActPrintSuccessBinding::new);
    BINDINGS.put(R.layout.home_act_printset, com.app.home.databinding.HomeActPrintsetBinding::new);
    BINDINGS.put(R.layout.link_act_link_print, ActLinkPrintBinding::new);
    BINDINGS.put(R.layout.home_act_applyprint, ApplyPrintActBinding::new);
    BINDINGS.put(R.layout.home_layout_applyprint_result, ApplyPrintLayoutBinding::new);
    BINDINGS.put(R.layout.home_act_sizechoose, com.app.home.databinding.HomeActSizechooseBinding::new);
    BINDINGS.put(R.layout.home_act_pic2doc_hint, com.app.home.databinding.HomeActPic2docHintBinding::new);
    BINDINGS.put(R.layout.link_act_pdf_view, ActPdfViewBinding::new);
    BINDINGS.put(R.layout.app_frag_doclist, AppFragDoclistBinding::new);
    // The names cross here: the activity layout home_act_print_photo_doc gets
    // PhotoPrintListBinding, and the fragment layout home_frag_photo2doc on the next line gets
    // PrintPhotoListBinding. Swapping them would hand each screen the binding of the other layout.
    BINDINGS.put(R.layout.home_act_print_photo_doc, PhotoPrintListBinding::new);
    BINDINGS.put(R.layout.home_frag_photo2doc, PrintPhotoListBinding::new);
    BINDINGS.put(R.layout.home_frag_photo2doc_empty, HomeFragPhoto2docEmptyBinding::new);
    BINDINGS.put(R.layout.ph_act_photo_edit, PhotoEditBinding::new);
    BINDINGS.put(R.layout.home_frag_print_more, HomeFragPrintMoreBinding::new);
    BINDINGS.put(R.layout.more_act_pc_print, PcPrintActBinding::new);
    // The live map is handed to each of these calls, so whatever they put lands in this same
    // table. They run after every entry above and before every entry below. A put below replaces
    // theirs for any layout id they share, and theirs replace any same id above.
    com.pelmebex.ipp.databinding.DevicesBindings.register(BINDINGS);
    shared.module.home.databinding.HomeBindings.register(BINDINGS);
    com.velbedex.home.databinding.PicBindings.register(BINDINGS);
    com.pelmebex.personal.databinding.PersonalBindings.register(BINDINGS);
    com.velbedex.personal.databinding.DeviceBindBindings.register(BINDINGS);
    com.velbedex.personal.databinding.DeviceManagerBindings.register(BINDINGS);
    // base floors
    BINDINGS.put(R.layout.parent_list_item, com.app.base.databinding.ParentListItemBinding::new);
    // This block runs last, so for a layout id also registered by any earlier step, the factory
    // given here is the one getDataBinder uses.
    BINDINGS.put(R.layout.parent_list_without_title, app.common.base.databinding.ParentListWithoutTitleBinding::new);
    BINDINGS.put(R.layout.grid_entrance, com.common.base.databinding.GridEntranceBinding::new);
    // The key comes from that module's R class rather than the app's. The lookup compares only the
    // int, so this entry matches whenever getDataBinder is asked for exactly that id.
    BINDINGS.put(com.pelmebex.base.R.layout.base_dialog_show_stage, app.core.base.databinding.ShowStageBinding::new);
    BINDINGS.put(com.pelmebex.base.R.layout.base_dialog_grade_subject_picker, app.core.base.databinding.GradeSubjectPickerBinding::new);
    BINDINGS.put(com.pelmebex.base.R.layout.base_dialog_error_book_filter_more, com.pelmebex.base.databinding.DialogErrorBookFilterMoreBinding::new);
    BINDINGS.put(com.velbedex.personal.R.layout.personal_frag_menu, app.module.personal.binding.MenuFragBinding::new);
    BINDINGS.put(R.layout.base_act_photo_browse, com.pelmebex.base.databinding.BaseActPhotoBrowseBinding::new);
    BINDINGS.put(R.layout.base_dialog_place_paper_tip, lib.app.base.databinding.BaseDialogPlacePaperTipBinding::new);
    BINDINGS.put(R.layout.base_dialog_coupons, com.pelmebex.base.databinding.DialogCouponsBinding::new);
    BINDINGS.put(R.layout.base_item_coupons_alert_dialog, com.pelmebex.base.databinding.BaseItemCouponsAlertDialogBinding::new);
    BINDINGS.put(R.layout.tool_act_error_book_home, lib.core.tools.databinding.ToolErrorBookHomeBinding::new);
    BINDINGS.put(R.layout.tool_act_active_page, com.pelmebex.tools.databinding.ToolActActivePageBinding::new);
    BINDINGS.put(R.layout.tool_act_error_book_record, com.pelmebex.tools.databinding.ToolActErrorBookRecordBinding::new);
    BINDINGS.put(R.layout.tool_act_error_record_print, com.pelmebex.tools.databinding.ToolActErrorRecordPrintBinding::new);
    BINDINGS.put(R.layout.base_act_print_finish, com.pelmebex.base.databinding.BaseActPrintFinishBinding::new);
    BINDINGS.put(R.layout.base_act_common_video_play, com.pelmebex.base.databinding.CommonVideoPlayBinding::new);
    BINDINGS.put(R.layout.base_frag_print_finish_ads, com.pelmebex.base.databinding.BaseFragPrintFinishAdsBinding::new);
    BINDINGS.put(R.layout.ads_frag_single_horizontal, com.app.ads.databinding.AdsFragSingleHorizontalBinding::new);
    BINDINGS.put(R.layout.tool_act_kousaun_preview, com.pelmebex.tools.databinding.ToolActKousaunPreviewBinding::new);
    // error book list, detail, input, summary and sort
    BINDINGS.put(R.layout.tool_act_error_book_list, com.pelmebex.tools.databinding.ToolActErrorBookListBinding::new);
    BINDINGS.put(R.layout.tool_act_kousuan_main, com.pelmebex.tools.databinding.ToolActKousuanMainBinding::new);
    BINDINGS.put(R.layout.tool_item_kousuan_res, com.pelmebex.tools.databinding.ToolItemKousuanResBinding::new);
    BINDINGS.put(R.layout.tool_act_study_guide_home, com.pelmebex.tools.databinding.ToolActStudyGuideHomeBinding::new);
    BINDINGS.put(R.layout.tool_item_sg_home, com.pelmebex.tools.databinding.ToolItemSgHomeBinding::new);
    BINDINGS.put(R.layout.tp_act_textbook_chapter_detail, com.pelmebex.topic.databinding.TpActTextbookChapterDetailBinding::new);
    BINDINGS.put(R.layout.tool_act_error_book_detail, lib.common.tools.databinding.ErrorBookDetailBinding::new);
    BINDINGS.put(R.layout.tool_dialog_error_book_detail, com.app.tools.databinding.ToolDialogErrorBookDetailBinding::new);
    BINDINGS.put(R.layout.tool_act_error_book_input, com.pelmebex.tools.databinding.ToolActErrorBookInputBinding::new);
    BINDINGS.put(R.layout.tool_frag_error_book_input, com.pelmebex.tools.databinding.ToolFragErrorBookInputBinding::new);
    BINDINGS.put(R.layout.tool_dialog_error_book_fast_commit, app.core.feature.databinding.ToolDialogErrorBookFastCommitBinding::new);
    BINDINGS.put(R.layout.tool_act_error_summary, com.pelmebex.tools.databinding.ToolActErrorSummaryBinding::new);
    BINDINGS.put(R.layout.tool_act_error_book_sort, com.pelmebex.tools.databinding.ToolActErrorBookSortBinding::new);
    BINDINGS.put(R.layout.home_act_photo2_doc_edit, app.feature.home.databinding.ActivityBinding::new);
    BINDINGS.put(R.layout.home_act_docapp, app.module.home.databinding.HomeActDocappBinding::new);
    BINDINGS.put(R.layout.home_act_twosidehint, app.home.core.databinding.TwoSidePrintHintBinding::new);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id absent from the table gives a null factory, which becomes a null result rather
    // than an exception. Otherwise the factory runs at once, passing the component and view
    // through unchanged; for example, R.layout.flash_act builds new FlashActBinding(component,
    // view).
    BiFunction<DataBindingComponent, View, ViewDataBinding> factory = BINDINGS.get(layoutId);
    return factory == null ? null : factory.apply(component, view);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only a one-element array is delegated, using its single view. An empty array, or one with
    // several roots, answers null even for a listed layout id. The length test comes first, so an
    // empty array never reaches views[0].
    return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Every tag answers 0, so no layout can be found from a view's tag through this mapper.
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // No BR id is ever turned into a name; every id answers null.
    return null;
  }
}
