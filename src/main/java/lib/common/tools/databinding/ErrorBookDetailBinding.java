/*
 * Looks up every view of the mistake detail screen once, in the constructor, and exposes them as
 * final fields for the screen to fill and wire. It holds no state and sets no listeners of its
 * own. The action bar include is wrapped in its own ToolIncludeTitleBinding, built from the same
 * binding component. ErrorBookTextWatcher reads the answer field and shows the save button through
 * these fields.
 */
package lib.common.tools.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.base.binding.LayoutBinding;
import com.pelmebex.base.view.StarBar;
import com.pelmebex.tools.R;
import com.pelmebex.tools.databinding.ToolIncludeTitleBinding;
import com.tencent.smtt.sdk.WebView;

/** Binds tool_act_error_book_detail: a mistake's question, its tags, its answer (text and photos) and the web view that draws old answers. */
public class ErrorBookDetailBinding extends LayoutBinding {
  public final ToolIncludeTitleBinding toolEblactActionBar;
  public final TextView toolEbdactQuestionName;
  public final TextView toolEbdactOriginSwitch;
  public final ImageView toolEbdactQuestionImage;
  public final View toolEbdactLevelLayout;
  public final StarBar toolEbdactLevelBar;
  public final TextView toolEbdactLevelText;
  public final View toolEbdactReasonLayout;
  public final TextView toolEbdactReasonText;
  public final View toolEbdactTypeLayout;
  public final TextView toolEbdactTypeText;
  public final View toolEbdactDifficultyLayout;
  public final TextView toolEbdactDifficultyText;
  public final View toolEbdactSourceLayout;
  public final TextView toolEbdactSourceText;
  public final View toolEbdactImportanceLayout;
  public final StarBar toolEbdactImportanceBar;
  public final View toolEbdactEditInfo;
  public final EditText toolEbdactAnswerText;
  public final RecyclerView toolEbdactAnswerList;
  public final View toolEbdactAddPhoto;
  public final View toolEbdactOldAnswerLayout;
  public final ImageView toolEbdactAnswerImage;
  public final ImageView toolEbdactAnalysisImage;
  public final View toolEbdactUpdate;
  public final WebView toolEbdactBackgroundWebview;

  public ErrorBookDetailBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    // The title include gets its own binding object rather than bare views, so its parts are
    // reached through it.
    toolEblactActionBar = new ToolIncludeTitleBinding(bindingComponent, find(R.id.tool_eblact_action_bar));
    toolEbdactQuestionName = find(R.id.tool_ebdact_question_name);
    toolEbdactOriginSwitch = find(R.id.tool_ebdact_origin_switch);
    toolEbdactQuestionImage = find(R.id.tool_ebdact_question_image);
    toolEbdactLevelLayout = find(R.id.tool_ebdact_level_layout);
    toolEbdactLevelBar = find(R.id.tool_ebdact_level_bar);
    toolEbdactLevelText = find(R.id.tool_ebdact_level_text);
    toolEbdactReasonLayout = find(R.id.tool_ebdact_reason_layout);
    toolEbdactReasonText = find(R.id.tool_ebdact_reason_text);
    toolEbdactTypeLayout = find(R.id.tool_ebdact_type_layout);
    toolEbdactTypeText = find(R.id.tool_ebdact_type_text);
    toolEbdactDifficultyLayout = find(R.id.tool_ebdact_difficulty_layout);
    toolEbdactDifficultyText = find(R.id.tool_ebdact_difficulty_text);
    toolEbdactSourceLayout = find(R.id.tool_ebdact_source_layout);
    toolEbdactSourceText = find(R.id.tool_ebdact_source_text);
    toolEbdactImportanceLayout = find(R.id.tool_ebdact_importance_layout);
    toolEbdactImportanceBar = find(R.id.tool_ebdact_importance_bar);
    toolEbdactEditInfo = find(R.id.tool_ebdact_edit_info);
    // ErrorBookTextWatcher counts edits here as changes only while this field has focus, so text
    // set by code does not mark the answer for saving.
    toolEbdactAnswerText = find(R.id.tool_ebdact_answer_text);
    toolEbdactAnswerList = find(R.id.tool_ebdact_answer_list);
    toolEbdactAddPhoto = find(R.id.tool_ebdact_add_photo);
    toolEbdactOldAnswerLayout = find(R.id.tool_ebdact_old_answer_layout);
    toolEbdactAnswerImage = find(R.id.tool_ebdact_answer_image);
    toolEbdactAnalysisImage = find(R.id.tool_ebdact_analysis_image);
    // ErrorBookTextWatcher makes this save button visible once the user types in the answer field.
    toolEbdactUpdate = find(R.id.tool_ebdact_update);
    // The field's type is the com.tencent.smtt.sdk WebView, not android.webkit.WebView, so the
    // view at this id must be that class for the assignment to hold.
    toolEbdactBackgroundWebview = find(R.id.tool_ebdact_background_webview);
  }
}
