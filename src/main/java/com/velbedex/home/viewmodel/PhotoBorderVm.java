/*
 * Loads photo border templates for a print size and decides which border type and template start
 * out selected. setLiveData and setUsedTemplateUrl must run before loadTemplate, because the
 * response handling uses liveData and usedType. The response is mapped through parseTemplates,
 * which fills templateTypes. Both success and failure post 5 to liveData, with errorMessage set on
 * failure or when no types arrived. Selection follows the previously used type and template when
 * usedType has an id, and otherwise falls back to the first type and its first template.
 */
package com.velbedex.home.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.MutableLiveData;

import com.velbedex.home.R;
import com.velbedex.home.bean.PhotoTemplate;
import com.pelmebex.photo.bean.Template;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.datasql.bean.PicPrintBean;

import com.pelmebex.network.ApiClient;
import app.common.net.observer.ApiObserver;
import com.pelmebex.common.log.Logger2;
import app.home.graphql.TemplateRequest;
import app.shared.common.util.EventLogger;

import f.f.a.c;
import f.f.a.i.m_2;
import f.f.a.i.q.n_2;

import g.a0.s;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoBorderVm extends BaseViewModel {

    public c repository;
    /**
     * usedType and usedTemplate describe the border already on the photo, as set by
     * setUsedTemplateUrl; the selected fields are chosen by parseTemplates.
     */
    public PhotoTemplate usedType;
    public PhotoTemplate selectedType;

    public Bitmap usedBitmap;
    public Template usedTemplate;
    public Template selectedTemplate;
    public List<PhotoTemplate> templateTypes;
    public MutableLiveData<Integer> liveData;
    /**
     * These indexes are set only when a previously used type matches; otherwise they keep their
     * earlier values, which start at 0.
     */
    public int selectedTypeIndex, selectedTemplateIndex;
    public String errorMessage;


    @ViewModelInject
    public PhotoBorderVm(@NonNull Application application, c templateRepository) {
        super(application);

        repository = templateRepository;

        // Starts empty; parseTemplates appends to it without clearing it.
        templateTypes = new ArrayList<>();
        new HashMap<>();
    }


    public void setLiveData(MutableLiveData<Integer> liveData) {
        this.liveData = liveData;
    }


    public void loadTemplate(String sizeType) {

        // Reset so that a message from an earlier attempt does not carry over into this one.
        errorMessage = null;
        TemplateRequest.Builder builder = TemplateRequest.builder();
        builder.mediaType = sizeType;
        n_2.a(sizeType, "mediaType == null");
        TemplateRequest request = new TemplateRequest(builder.mediaType);
        Observable<m_2> observable;

        observable = s.i(repository.b(request));
        // The response is mapped through parseTemplates inside the stream; its empty-string return
        // value is not used by onSuccess.
        observerLog = (Disposable) EventLogger.transform(EventLogger.withClient(ApiClient.getClient(), observable)
                .map(this::parseTemplates))
                .subscribeWith(new ApiObserver() {

                    @Override
                    public void onFailure(Throwable e, String message) {
                        errorMessage = message;
                        liveData.setValue(5);
                    }


                    @Override
                    public void onSuccess(Object result) {
                        onLoaded();
                    }


                    public void onLoaded() {

                        Logger2.log("PhotoBorderVm onSuccess " + templateTypes.size());
                        if (templateTypes.isEmpty()) {
                            // A successful load with no types is still treated as an error, using
                            // a string resource.
                            errorMessage = getString(R.string.home_piceditact_load_border_error);
                        }
                        // Success and failure both post 5, so the observer must check errorMessage
                        // to tell them apart.
                        liveData.setValue(5);
                    }


                    @Override
                    public String getTag() {
                        return "PhotoBorderVm loadTemplate";
                    }

                });
    }


    public String parseTemplates(m_2 dataResponse) throws Exception {
        TemplateRequest.Data data = (TemplateRequest.Data) dataResponse.getData();
        List<TemplateRequest.Group> queries = data.groups;
        for (int i = 0; i < queries.size(); i++) {

            TemplateRequest.Group query = queries.get(i);
            List<TemplateRequest.Item> templates = query.templates;
            // Groups without templates are skipped, so every type has at least one template and
            // the get(0) calls below succeed.
            if (templates == null || templates.isEmpty()) {
                continue;
            }

            PhotoTemplate type = new PhotoTemplate();
            type.setId(query.id);
            type.setName(query.name);

            ArrayList<Template> templateList = new ArrayList<>();
            for (TemplateRequest.Item t : templates) {
                Template template = new Template();
                template.setTypeId(query.id);
                template.setId(t.id);
                template.setName(t.name);
                template.setUrl(t.url);
                templateList.add(template);
            }
            type.setTemplates(templateList);

            templateTypes.add(type);
        }

        if (templateTypes.isEmpty()) {
            return "";
        }

        // With no previously used type id, the first type and its first template are both flagged
        // and chosen.
        if (TextUtils.isEmpty(usedType.getId())) {
            templateTypes.get(0).setSelect(true);
            ((Template) templateTypes.get(0).getTemplates().get(0)).setSelect(true);
            selectedType = templateTypes.get(0);
            selectedTemplate = (Template) selectedType.getTemplates().get(0);
            return "";
        }


        // 之前使用的边框
        for (int i = 0; i < templateTypes.size(); i++) {
            PhotoTemplate type = templateTypes.get(i);
            // Type ids are compared with TextUtils.equals; inside the matching type, the template
            // with the used id is flagged, and its position is recorded.
            if (TextUtils.equals(type.getId(), usedType.getId())) {
                type.setSelect(true);
                selectedType = type;
                selectedTypeIndex = i;
                final List<Template> templates = type.getTemplates();
                for (int j = 0; j < templates.size(); j++) {
                    Template template = templates.get(j);
                    if (template.getId() == usedTemplate.getId()) {
                        template.setSelect(true);
                        selectedTemplate = template;
                        selectedTemplateIndex = j;
                    }
                }
            }
        }
        // When no type matched, the first type and its first template are chosen but not flagged
        // selected, unlike the case with no history.
        if (selectedType == null) {
            selectedType = templateTypes.get(0);
            selectedTemplate = (Template) selectedType.getTemplates().get(0);
        }
        return "";
    }


    /**
     * Records the bean's type id, template id and template path as the border in use;
     * parseTemplates reads them to restore the selection.
     */
    public void setUsedTemplateUrl(PicPrintBean printBean) {

        usedType = new PhotoTemplate();
        usedType.setId(printBean.getTypeId());

        usedTemplate = new Template();
        usedTemplate.setTypeId(printBean.getTypeId());
        usedTemplate.setId(printBean.getTemplateId());
        usedTemplate.setUrl(printBean.getTemplatePath());

        Logger2.log("border setUsedTemplateUrl TypeId=" + printBean.getTypeId() + ",TemplateId=" + printBean.getTemplateId());
    }
}
