/*
 * Loads a user's test papers over GraphQL. Each request goes through ApiClient's transformQuery
 * and a BaseObserver whose callbacks fill the public fields, then post an integer state on
 * liveData for the screen. Fields are written before the state is posted, so an observer reading
 * them on that state sees the new data. loadPaperFolderInfo and deletePaperFolder use orderSn,
 * which must be set first, and the list query takes its filters from filterHashMap, which
 * getSubjectStage fills. Saving sends no request here: prepareSave posts the working state,
 * mapSaveResponse checks a save answer, and onSaved posts its outcome.
 */
package com.pelmebex.base.vm;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.rx2.Rx2Apollo;
import com.pelmebex.appfile.fragment.BaseObserver;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.FilterSecondaryBean;
import com.pelmebex.base.bean.Paper;
import com.pelmebex.base.bean.PaperFolder;
import com.pelmebex.base.bean.ProvinceBean;
import com.pelmebex.base.bean.UserFilter;
import com.pelmebex.base.bean.UserFilterChoice;
import com.pelmebex.base.bean.UserFilterKt;
import com.pelmebex.datasql.bean.PicPrintBean;
import com.pelmebex.network.ApiClient;
import com.pelmebex.network.exception.ServerDataException;
import com.server.graphql.DeletePaperFolderMutation;
import com.server.graphql.PaperFolderQuery;
import com.server.graphql.PaperFoldersQuery;
import com.server.graphql.SaveFolderMutation;
import com.server.graphql.SubjectStageQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The user's test papers: the list (a page of ten, filtered by subject and stage), one paper with
 * its pages, and its deletion. States on liveData: 1 working, 2 failed (failMsg), 3 subjects and
 * stages ready, 6 the list loaded, 7 the list empty or failed, 8 the paper loaded, 16 deleted.
 */
public class PaperApiVm extends BaseViewModel {
    public final MutableLiveData<Integer> liveData = new MutableLiveData<>();
    /** The sn of the paper shown. */
    public String orderSn;
    /**
     * Replaced on each loadPaperFolderInfo, and may be null when the answer carries no folder.
     */
    public PaperFolder paperFolderInfo;
    /** The shown paper's pages as pictures to print. */
    public ArrayList<PicPrintBean> picPrintList = new ArrayList<>();
    /** Subjects, each with the stages as its children, for the subject and stage picker. */
    public List<ProvinceBean> subjectStageData = new ArrayList<>();
    /** The choices of each filter of the list, by the filter's key; the first is "all". */
    public final Map<String, List<FilterSecondaryBean>> filterHashMap = new HashMap<>();
    /**
     * Collects the pages that loadPaperFolders has loaded so far, in the order they arrived.
     */
    public final List<PaperFolder> paperFolders = new ArrayList<>();
    /**
     * Keeps the last failure's text until the next failure replaces it.
     */
    public String failMsg = "";

    @Inject
    public PaperApiVm(Application application) {
        super(application);
    }

    public MutableLiveData<Integer> getLiveData() {
        return liveData;
    }

    /**
     * Stores a null message as empty so readers of failMsg need no null check, then posts the
     * given state; LiveData.setValue must run on the main thread.
     */
    private void fail(String message, int state) {
        failMsg = message == null ? "" : message;
        liveData.setValue(state);
    }

    public void loadPaperFolderInfo() {
        // Each request overwrites observerLog with its own subscription.
        observerLog = ApiClient.getClient().transformQuery(Rx2Apollo.from(getApolloApi().query(new PaperFolderQuery(orderSn))))
                .subscribeWith(new BaseObserver<Response<PaperFolderQuery.Data>>() {
                    @Override
                    public String getTag() {
                        return "PaperApiVm loadPaperFolderInfo";
                    }

                    @Override
                    public void onSuccess(Response<PaperFolderQuery.Data> response) {
                        paperFolderInfo = response.getData().paperFolder;
                        // A fresh list is assigned rather than the old one cleared, so a list
                        // handed out earlier keeps the old pages.
                        picPrintList = new ArrayList<>();
                        if (paperFolderInfo != null && paperFolderInfo.getPapers() != null) {
                            for (Paper paper : paperFolderInfo.getPapers()) {
                                PicPrintBean bean = new PicPrintBean();
                                // One URL serves as source, edited and print path; a folder named
                                // "Unit" with a page at position 2 gives the file name "Unit_2",
                                // with one copy.
                                bean.setSourcePath(paper.getNameUrl());
                                bean.setEditedPath(paper.getNameUrl());
                                bean.setPrintUrl(paper.getNameUrl());
                                bean.setFileName(paperFolderInfo.getName() + "_" + paper.getPosition());
                                bean.setCopies(1);
                                picPrintList.add(bean);
                            }
                        }
                        // State 8 is posted even when the folder has no pages or is missing.
                        liveData.setValue(8);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String message) {
                        fail(message, 2);
                    }
                });
    }

    /** The subjects and stages for the picker of the shown paper. */
    public void loadSubjectStage() {
        // Posting 1 first lets the screen show it is working before the answer arrives.
        liveData.setValue(1);
        observerLog = ApiClient.getClient().transformQuery(Rx2Apollo.from(getApolloApi().query(new SubjectStageQuery())))
                .subscribeWith(new BaseObserver<Response<SubjectStageQuery.Data>>() {
                    @Override
                    public String getTag() {
                        return "PaperApiVm loadSubjectStage";
                    }

                    @Override
                    public void onSuccess(Response<SubjectStageQuery.Data> response) {
                        // Each subject gets its own new list of every stage, so 3 subjects and 4
                        // stages give 3 parents with 4 children each, and no two subjects share a
                        // stage object.
                        subjectStageData = new ArrayList<>();
                        for (SubjectStageQuery.Item subject : response.getData().subjects) {
                            List<ProvinceBean> stages = new ArrayList<>();
                            for (SubjectStageQuery.Item stage : response.getData().stages) {
                                stages.add(new ProvinceBean(stage.name, stage.sn, false, null));
                            }
                            subjectStageData.add(new ProvinceBean(subject.name, subject.sn, false, stages));
                        }
                        // The same state 3 that getSubjectStage posts.
                        liveData.setValue(3);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String message) {
                        fail(message, 2);
                    }
                });
    }

    /** The subject and grade filters of the list, the user's last choices selected. */
    public void getSubjectStage() {
        // No working state is posted here, and a failure posts 7 rather than 2.
        observerLog = ApiClient.getClient().transformQuery(Rx2Apollo.from(getApolloApi().query(new SubjectStageQuery())))
                .subscribeWith(new BaseObserver<Response<SubjectStageQuery.Data>>() {
                    @Override
                    public String getTag() {
                        return "PaperApiVm getSubjectStage";
                    }

                    @Override
                    public void onSuccess(Response<SubjectStageQuery.Data> response) {
                        // Both map entries are replaced, so any selection made in the old lists is
                        // lost and the saved choice is selected again.
                        filterHashMap.put(UserFilter.SUBJECT.getKey(), choices(UserFilter.SUBJECT, response.getData().subjects));
                        filterHashMap.put(UserFilter.GRADE.getKey(), choices(UserFilter.GRADE, response.getData().stages));
                        liveData.setValue(3);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String message) {
                        fail(message, 7);
                    }
                });
    }

    private static List<FilterSecondaryBean> choices(UserFilter filter, List<SubjectStageQuery.Item> items) {
        // No saved choice selects the "全部" entry placed first.
        UserFilterChoice chosen = UserFilterKt.getUserFilterByKey(filter.getKey());
        List<FilterSecondaryBean> list = new ArrayList<>();
        FilterSecondaryBean all = new FilterSecondaryBean("全部", chosen == null);
        all.setKey(filter.getKey());
        list.add(all);
        for (SubjectStageQuery.Item item : items) {
            // An item is selected only when its sn equals the saved sn; if the saved sn matches no
            // item, no entry at all is selected, not even the first.
            FilterSecondaryBean bean = new FilterSecondaryBean(item.name, chosen != null && item.sn.equals(chosen.getSn()));
            bean.setId(item.sn);
            bean.setKey(filter.getKey());
            list.add(bean);
        }
        return list;
    }

    /** The chosen filter's sn, kept as the user's choice; null for "all". */
    private String chosen(UserFilter filter) {
        // Reading the choice also saves the first selected entry through setUserFilter; a missing
        // list or no selected entry returns null and saves nothing.
        List<FilterSecondaryBean> list = filterHashMap.get(filter.getKey());
        if (list != null) {
            for (FilterSecondaryBean bean : list) {
                if (bean.isSelected()) {
                    UserFilterKt.setUserFilter(filter.getKey(), bean.getType(), bean.getId());
                    return bean.getId();
                }
            }
        }
        return null;
    }

    /** A page of the list (from 1); the first page replaces the list, a later one adds to it. */
    public void loadPaperFolders(int page) {
        // Both chosen calls run before the query is built, so every list load also saves the
        // current filter choices.
        PaperFoldersQuery query = new PaperFoldersQuery(page, chosen(UserFilter.SUBJECT), chosen(UserFilter.GRADE));
        observerLog = ApiClient.getClient().transformQuery(Rx2Apollo.from(getApolloApi().query(query)))
                .subscribeWith(new BaseObserver<Response<PaperFoldersQuery.Data>>() {
                    @Override
                    public String getTag() {
                        return "PaperApiVm loadPaperFolders";
                    }

                    @Override
                    public void onSuccess(Response<PaperFoldersQuery.Data> response) {
                        // Any page of 1 or lower, including 0, clears the list as the first page
                        // does.
                        if (page <= 1) {
                            paperFolders.clear();
                        }
                        List<PaperFolder> folders = response.getData().paperFolders;
                        if (folders != null) {
                            paperFolders.addAll(folders);
                        }
                        // State 7 depends on the whole list, so an empty later page still gives 6
                        // while earlier pages are shown.
                        liveData.setValue(paperFolders.isEmpty() ? 7 : 6);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String message) {
                        // A failed page leaves paperFolders as it was.
                        fail(message, 7);
                    }
                });
    }

    public void deletePaperFolder() {
        liveData.setValue(1);
        observerLog = ApiClient.getClient().transformQuery(Rx2Apollo.from(getApolloApi().mutate(new DeletePaperFolderMutation(orderSn))))
                .subscribeWith(new BaseObserver<Response<DeletePaperFolderMutation.Data>>() {
                    @Override
                    public String getTag() {
                        return "PaperApiVm deletePaperFolder";
                    }

                    @Override
                    public void onSuccess(Response<DeletePaperFolderMutation.Data> response) {
                        // State 16 is posted whatever the response data holds.
                        liveData.setValue(16);
                    }

                    @Override
                    public void onFailure(Throwable throwable, String message) {
                        fail(message, 2);
                    }
                });
    }

    /** A save of the shown paper starts. */
    public void prepareSave() {
        liveData.setValue(1);
    }

    /** Whether the paper was kept; a refusal fails with its reason. */
    public static Boolean mapSaveResponse(Response<SaveFolderMutation.Data> response) {
        // A missing or unsuccessful saveFolder throws ServerDataException with code -1, turning a
        // refusal into an error for whatever stream maps through this.
        SaveFolderMutation.SaveFolder result = response.getData().saveFolder;
        if (result == null || !result.success) {
            throw new ServerDataException("保存失败", -1);
        }
        return true;
    }

    /** The save's answer: done (9), or failed with its reason (2). */
    public void onSaved(Throwable error) {
        // Only the error decides the outcome: a null error counts as a finished save.
        if (error == null) {
            liveData.setValue(9);
        } else {
            fail(error.getMessage(), 2);
        }
    }
}
