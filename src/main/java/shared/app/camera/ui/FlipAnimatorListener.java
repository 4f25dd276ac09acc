package shared.app.camera.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.pelmebex.camera.R;

/**
 * Ends the card's flip between the two sides: once the frame has turned away (-90) it comes back
 * from the other edge (90 to 0), and the user is asked for the other side.
 */
public class FlipAnimatorListener extends AnimatorListenerAdapter {
    private final Activity activity;
    private final ObjectAnimator animator;

    public FlipAnimatorListener(Activity activity, ObjectAnimator animator) {
        this.activity = activity;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        View frame = (View) animator.getTarget();
        if (frame == null || activity.isFinishing()) {
            return;
        }
        ObjectAnimator back = ObjectAnimator.ofFloat(frame, "rotationX", 90, 0);
        back.setDuration(animator.getDuration());
        back.start();
        Toast.makeText(activity, activity.getString(R.string.camera_capture_next), Toast.LENGTH_SHORT).show();
    }
}
