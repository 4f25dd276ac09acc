/*
 * Runs a countdown button. startCountdown disables the button and starts a CountdownHandler that
 * relabels it once a second until time runs out, then restores the idle label, color and enabled
 * state. The handler reaches the button through a WeakReference. Its remainingSeconds equals
 * maxTime while idle, so attach and detach use it to pause and resume a running countdown.
 */
package com.pelmebex.beauty;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

public class TimingButton extends AppCompatButton {

  public CountdownHandler handler;
  public int maxTime;

  public String idleText;
  public String countdownText;
  public int idleTextColor;
  public int countdownTextColor;

  public TimingButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray style = getResources().obtainAttributes(attrs, R.styleable.view_TimingButton);
    // maxTime defaults to 60 seconds, and each text attribute falls back to a built-in label when
    // it is empty or absent.
    maxTime = style.getInt(R.styleable.view_TimingButton_view_max_time, 60);
    idleText = style.getString(R.styleable.view_TimingButton_view_preview_text);
    idleTextColor = style.getColor(R.styleable.view_TimingButton_view_preview_text_color, ContextCompat.getColor(getContext(), R.color.view_dark_33));
    countdownText = style.getString(R.styleable.view_TimingButton_view_timing_text);
    countdownTextColor = style.getColor(R.styleable.view_TimingButton_view_timing_text_color, ContextCompat.getColor(getContext(), R.color.view_gray_bf));
    if (TextUtils.isEmpty(idleText)) {
      idleText = "获取验证码";
    }
    if (TextUtils.isEmpty(countdownText)) {
      countdownText = "重新发送";
    }
    style.recycle();
    // The handler receives the idle text and color now, so reassigning these button fields later
    // does not reach it.
    handler = new CountdownHandler(this, maxTime, idleText, countdownText, idleTextColor);
    setText(idleText);
  }

  public void startCountdown() {
    setEnabled(false);
    // The first tick is sent with no delay so the label changes at once; later ticks are 1000 ms
    // apart.
    handler.sendEmptyMessage(1);
    setTextColor(countdownTextColor);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // A fresh reference replaces the one that was cleared on detach.
    handler.buttonRef = new WeakReference<>(this);
    // A countdown stopped by a detach goes on.
    if (handler.remainingSeconds < handler.maxTime && !handler.hasMessages(1)) {
      // remainingSeconds below maxTime means a countdown was running. The hasMessages check stops
      // a second tick chain from starting alongside it.
      handler.sendEmptyMessageDelayed(1, 1000);
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Removing pending ticks freezes remainingSeconds where it stood, and clearing the reference
    // lets the detached button be collected.
    handler.removeMessages(1);
    handler.buttonRef.clear();
  }

  public static class CountdownHandler extends Handler {
    public int maxTime;
    public int remainingSeconds;
    public WeakReference<TimingButton> buttonRef;
    public String countdownText;
    public String idleText;
    public int idleTextColor;

    public CountdownHandler(TimingButton button, int maxTime, String idleText, String countdownText, int idleTextColor) {
      this.buttonRef = new WeakReference<>(button);
      this.maxTime = maxTime;
      this.countdownText = countdownText;
      this.idleText = idleText;
      this.idleTextColor = idleTextColor;
      this.remainingSeconds = this.maxTime;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);
      TimingButton button = buttonRef.get();
      if (button == null) {
        // Once detach has cleared the reference, a stray tick ends here without rescheduling.
        return;
      }
      // The pre-decrement shows the new value. With maxTime 60, the first tick shows 59 followed
      // by 秒 and countdownText. The tick that reaches 0 resets to 60 and at once overwrites that
      // label with the idle state.
      button.setText(--remainingSeconds + "秒" + countdownText);
      if (remainingSeconds <= 0) {
        remainingSeconds = maxTime;
        button.setText(idleText);
        button.setEnabled(true);
        button.setTextColor(idleTextColor);
      } else {
        sendEmptyMessageDelayed(1, 1000);
      }
    }
  }

}
