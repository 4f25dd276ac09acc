package lib.shared.vm.callback;

import androidx.appcompat.app.AppCompatActivity;

import com.pelmebex.more.vm.CopyVm;

/** Takes the pictures cut from camera shots of the copy screens, as PickSubscriber takes picks. */
public class CaptureSubscriber extends PickSubscriber {
    public CaptureSubscriber(CopyVm copyVm, boolean front, AppCompatActivity activity) {
        super(copyVm, front, activity);
    }
}
