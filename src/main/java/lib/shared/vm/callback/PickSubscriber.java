package lib.shared.vm.callback;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.more.vm.CopyVm;

import java.util.ArrayList;

import io.reactivex.observers.DisposableObserver;

/**
 * Takes the pictures made from a gallery pick of the copy screens. From the document screen
 * (front set) they open the copy editor: the one-sided editor when one picture is asked for, else
 * the two-sided one, front first. In an editor the picture goes to the side being filled
 * (CopyVm.dualSide: the front) and tag 3 shows it. An empty pick or a failure hides the loading
 * (tag -6).
 */
public class PickSubscriber extends DisposableObserver<Object> {
    protected final CopyVm copyVm;
    protected final boolean front;
    protected final AppCompatActivity activity;

    public PickSubscriber(CopyVm copyVm, boolean front, AppCompatActivity activity) {
        this.copyVm = copyVm;
        this.front = front;
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object picked) {
        ArrayList<PicPrintBean> list = (ArrayList<PicPrintBean>) picked;
        if (list.isEmpty()) {
            copyVm.liveData.setValue(-6);
            return;
        }
        if (front) {
            String path = copyVm.selectLimit > 1 ? "/more/DoubleCopyAct" : "/more/SingleCopyAct";
            ARouter.getInstance().build(path)
                    .withParcelableArrayList("photo", list)
                    .withString("photo_title", copyVm.photoTitle)
                    .withString("photo_type", copyVm.photoType)
                    .withFloat("photo_ratio", copyVm.photoRatio)
                    .withInt("photo_width", copyVm.targetWidth)
                    .withInt("photo_height", copyVm.targetHeight)
                    .navigation(activity);
            copyVm.liveData.setValue(-6);
            return;
        }
        PicPrintBean side = list.get(0);
        if (copyVm.dualSide) {
            copyVm.deletePicFiles(copyVm.frontPic);
            copyVm.frontPic = side;
            copyVm.frontChecked.set(true);
        } else {
            copyVm.deletePicFiles(copyVm.backPic);
            copyVm.backPic = side;
            copyVm.backChecked.set(true);
        }
        copyVm.liveData.setValue(3);
    }

    @Override
    public void onError(Throwable e) {
        copyVm.liveData.setValue(-6);
        if (e.getMessage() != null) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {
    }
}
