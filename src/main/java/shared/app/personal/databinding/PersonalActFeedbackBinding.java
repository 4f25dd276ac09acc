/*
 * Holds the feedback screen's views, each found by id once in the constructor, with the title bar
 * wrapped in its own binding, and the screen that setFeedback hands in. setFeedback wires the
 * submit button to the screen's commit and the copy button to its copyWeChat, so both buttons do
 * nothing until it is called.
 */
package shared.app.personal.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.gfd.personal.databinding.PersonalIncludeTitleBinding;

import com.pelmebex.base.binding.LayoutBinding;
import com.velbedex.personal.R;
import com.velbedex.personal.activity.FeedBackAct;

/**
 * Binds personal_act_feedback: the title bar, the feedback types, the text and phone fields, the
 * hotline and WeChat lines; the submit and copy buttons report to the screen (feedback).
 */
public class PersonalActFeedbackBinding extends LayoutBinding {
  public final View topView;

  public final PersonalIncludeTitleBinding titleBar;

  public final ViewGroup typeLayout;

  public final EditText contentInput;

  public final EditText phoneInput;

  public final TextView hotlineText;

  public final TextView wechatText;

  public final TextView commitButton;

  public final TextView copyButton;

  private FeedBackAct feedback;

  public PersonalActFeedbackBinding(Object bindingComponent, View root) {
    super(bindingComponent, root);
    topView = find(R.id.top_view);
    titleBar = new PersonalIncludeTitleBinding(bindingComponent, find(R.id.title_bar));
    typeLayout = find(R.id.type_layout);
    contentInput = find(R.id.content_input);
    phoneInput = find(R.id.phone_input);
    hotlineText = find(R.id.hotline_text);
    wechatText = find(R.id.wechat_text);
    commitButton = find(R.id.commit_button);
    copyButton = find(R.id.copy_button);
  }

  public void setFeedback(FeedBackAct feedback) {
    this.feedback = feedback;
    // The method references bind this screen now: a null screen throws here rather than on click,
    // and a later call replaces both listeners.
    commitButton.setOnClickListener(feedback::commit);
    copyButton.setOnClickListener(feedback::copyWeChat);
  }

  public FeedBackAct getFeedback() {
    return feedback;
  }
}
