package com.pelmebex.more.vm;

import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.glide.GlideImageLoader;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.datasql.bean.PicPrintBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The copy page to print (photo_url, photo_title) and its print settings: the printer's colour
 * capability (colorMode), colour or black-and-white (grayMode 1 or 2) and the number of copies.
 */
public class PreviewVm extends BaseViewModel {
    public String photoUrl;
    public String photoTitle;
    public int colorMode;
    public int grayMode = 1;
    public int printNum = 1;
    public ObservableField<String> setValueText = new ObservableField<>();

    public PreviewVm(@NonNull Application application) {
        super(application);
    }

    public void loadPhoto(ImageView photoView, Context context) {
        GlideImageLoader.get().loadImage(context, photoUrl, photoView);
    }

    /** The page as the photo print takes it: one picture, the copies and colour chosen. */
    public List<PicPrintBean> getPrintPic() {
        File file = new File(photoUrl);
        // the page is its own source: printing it clears it as it clears a photo and its copy
        PicPrintBean page = PicPrintBean.buildPicPrint(photoUrl, photoUrl, photoTitle + ".jpg", file.length(),
                "copy", UserSession.getUserSn(), System.currentTimeMillis(), 1, photoUrl);
        page.setCopies(printNum);
        page.setColor(grayMode);
        List<PicPrintBean> pics = new ArrayList<>();
        pics.add(page);
        return pics;
    }
}
