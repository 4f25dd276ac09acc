/*
 * Loads the selectable learning stages over GraphQL into the static lists on UserSession, changes
 * the current kid's stage, and refreshes the user's province and city after uploading coordinates.
 * Each call is an Rx chain: a map step parses the Apollo response into fields or shared lists,
 * then an ApiSubscriber reports to the StageView held in the view field. That field is set only by
 * loadStages or loadStagesEc, so one of them must run before uploadLocation, getUserLocation or
 * modifyStage report anything. A successful uploadLocation always chains into getUserLocation,
 * whose parse step fills province and city before its success handler copies them onto the session
 * user.
 */
package com.pelmebex.base.vm;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velbedex.print.type.GenderEnum;
import com.velbedex.print.type.LevelEnum;
import com.pelmebex.base.R;
import com.pelmebex.base.base.BaseViewModel;
import com.pelmebex.base.bean.RqUploadLocation;
import com.pelmebex.base.bean.StageBean;
import com.pelmebex.datasql.bean.UserBean;
import com.pelmebex.network.bean.BaseResponse;
import com.pelmebex.network.errorhandler.ExceptionHandler;

import dagger.hilt.android.lifecycle.HiltViewModel;

import support.rx.RxUtils;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Response;
import com.velbedex.ec.EcStageListRequest;
import com.velbedex.print.LocationRequest;
import com.velbedex.print.ModifyStageRequest;
import com.velbedex.print.StageListRequest;
import com.velbedex.print.type.KidAttributesInput;
import com.velbedex.print.type.ModifyStageInput;
import com.pelmebex.base.util.NetworkUtils;
import com.pelmebex.base.user.UserSession;
import com.pelmebex.common.log.Logger2;
import com.pelmebex.network.ApiClient;
import app.common.net.observer.ApiSubscriber;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

/**
 * ViewModel for stage selection
 */
@HiltViewModel
public class StageVm extends BaseViewModel {

    /**
     * Shared by every subscriber in this class as the target of its callbacks; it is written only
     * when stages are loaded.
     */
    public StageView view;
    /**
     * Used for the GraphQL stage list, location query and stage mutation; the coordinate upload
     * goes through dataManager instead.
     */
    public ApolloClient api;
    public DataManager dataManager;
    /**
     * Starts empty and is overwritten only by a non-empty province name from parseLocation, so a
     * later response without a province keeps the earlier value.
     */
    public String province = "";
    /**
     * Holds the last non-empty city across calls; parseLocation's empty-city check reads this
     * field, not the response, so once set it stays set.
     */
    public String city = "";

    @Inject
    public StageVm(@NonNull Application application, ApolloClient api, DataManager dataManager) {
        super(application);
        this.api = api;
        this.dataManager = dataManager;
    }

    /**
     * Chooses the EC query path for EC builds; otherwise it serves cached stages when possible or
     * fetches and parses the full list, ending with exactly one onStagesLoaded call.
     */
    public void loadStages(StageView view) {
        if (NetworkUtils.isEcVersion(application())) {
            loadStagesEc(view);
            return;
        }
        this.view = view;
        // The cache test looks only at the primary and senior lists. If only kid, junior or common
        // stages were filled earlier, the lists are cleared and fetched again.
        if (UserSession.primaryStages.size() > 0 || UserSession.seniorStages.size() > 0) {
            view.onStagesLoaded(true, null);
            return;
        }
        // Emptied before the request because the parser only appends; without this a second load
        // would duplicate every entry.
        UserSession.kidStages.clear();
        UserSession.primaryStages.clear();
        UserSession.juniorStages.clear();
        UserSession.seniorStages.clear();
        UserSession.commonStages.clear();
        StageListRequest.clearCache();
        StageListRequest request = new StageListRequest();
        // bindClient wraps the query observable and map runs parseStages before the subscriber
        // sees anything. parseStages fills UserSession and returns an empty string, so onSuccess
        // ignores its data and the lists are the real result.
        observerLog = RxUtils.applySchedulers(RxUtils.bindClient(ApiClient.getClient(),
                RxUtils.toObservable(api.query(request))).map(this::parseStages)
        ).subscribeWith(new ApiSubscriber<String>() {
            @Override
            public void onSuccess(String data) {
                handleSuccess();
            }

            @Override
            public void onFailure(Throwable t, String msg) {
                // Failure is reported with an empty message, not the msg the subscriber received.
                view.onStagesLoaded(false, "");
            }

            @Override
            public String getTag() {
                return "StageVm loadStages";
            }

            // A plain helper, not an ApiSubscriber override; it is reached only through onSuccess
            // after parsing has finished.
            public void handleSuccess() {
                view.onStagesLoaded(true, null);
            }
        });
    }

    /**
     * Mirrors loadStages with the EC query and parseStagesEc, filling the same UserSession lists
     * under the same cache rule and log tag.
     */
    private void loadStagesEc(StageView view) {
        this.view = view;
        if (UserSession.primaryStages.size() > 0 || UserSession.seniorStages.size() > 0) {
            view.onStagesLoaded(true, null);
            return;
        }
        UserSession.kidStages.clear();
        UserSession.primaryStages.clear();
        UserSession.juniorStages.clear();
        UserSession.seniorStages.clear();
        UserSession.commonStages.clear();
        EcStageListRequest.clearCache();
        EcStageListRequest request = new EcStageListRequest();
        observerLog = RxUtils.applySchedulers(RxUtils.bindClient(ApiClient.getClient(),
                RxUtils.toObservable(api.query(request))).map(this::parseStagesEc)
        ).subscribeWith(new ApiSubscriber<String>() {
            @Override
            public void onSuccess(String data) {
                handleSuccess();
            }

            @Override
            public void onFailure(Throwable t, String msg) {
                view.onStagesLoaded(false, "");
            }

            @Override
            public String getTag() {
                return "StageVm loadStages";
            }

            public void handleSuccess() {
                view.onStagesLoaded(true, null);
            }
        });
    }

    /**
     * Walks every root and runs three independent checks rather than an else-if chain, so a root
     * name that satisfies more than one UserSession predicate adds its stages to more than one
     * list. Null group or stage lists are skipped. An exception here, for example from a null
     * getData(), ends the Rx stream with an error and reaches the subscriber's failure path.
     */
    public String parseStages(Response<StageListRequest.StageListResponse> response) throws Exception {
        List<StageListRequest.StageRoot> stages = response.getData().roots;
        for (StageListRequest.StageRoot root : stages) {
            if (UserSession.isGroupedRoot(root.rootName)) {
                // collect the stages of every group
                String rootName = root.rootName;
                // Every group of a grouped root goes into kidStages, with the group name stored as
                // the parent of each stage.
                List<StageListRequest.StageGroup> groups = root.groups;
                if (groups != null) {
                    for (StageListRequest.StageGroup group : groups) {
                        String parent = group.name;
                        List<StageListRequest.StageItem> items = group.stages;
                        if (items != null) {
                            for (StageListRequest.StageItem stage : items) {
                                StageBean item = new StageBean();
                                item.setName(stage.name);
                                item.setSn(stage.sn);
                                item.setRootName(rootName);
                                item.setParent(parent);
                                item.setId(stage.id);
                                item.setResourceStageId(stage.resourceStageId);
                                UserSession.kidStages.add(item);
                            }
                        }
                    }
                }
            }

            if (UserSession.isSchoolRoot(root.rootName)) {
                // sort the stages into primary, junior and senior lists
                String rootName = root.rootName;
                List<StageListRequest.StageGroup> groups = root.groups;
                if (groups != null) {
                    for (StageListRequest.StageGroup group : groups) {
                        String parent = group.name;
                        // Group names are matched against localized string resources, so a group
                        // is sorted only when its server name equals the app's text for primary,
                        // junior or senior. A group matching none of the three is dropped. For
                        // example, a group whose name equals base_primary and that holds six
                        // stages adds six StageBeans to primaryStages.
                        if (TextUtils.equals(parent, getString(R.string.base_primary))) {
                            List<StageListRequest.StageItem> items = group.stages;
                            if (items != null) {
                                for (StageListRequest.StageItem stage : items) {
                                    StageBean item = new StageBean();
                                    item.setName(stage.name);
                                    item.setSn(stage.sn);
                                    item.setRootName(rootName);
                                    item.setParent(parent);
                                    item.setId(stage.id);
                                    item.setResourceStageId(stage.resourceStageId);
                                    UserSession.primaryStages.add(item);
                                }
                            }
                        }
                        if (TextUtils.equals(parent, getString(R.string.base_junior))) {
                            List<StageListRequest.StageItem> items = group.stages;
                            if (items != null) {
                                for (StageListRequest.StageItem stage : items) {
                                    StageBean item = new StageBean();
                                    item.setName(stage.name);
                                    item.setSn(stage.sn);
                                    item.setRootName(rootName);
                                    item.setParent(parent);
                                    item.setId(stage.id);
                                    item.setResourceStageId(stage.resourceStageId);
                                    UserSession.juniorStages.add(item);
                                }
                            }
                        }
                        if (TextUtils.equals(parent, getString(R.string.base_senior))) {
                            List<StageListRequest.StageItem> items = group.stages;
                            if (items != null) {
                                for (StageListRequest.StageItem stage : items) {
                                    StageBean item = new StageBean();
                                    item.setName(stage.name);
                                    item.setSn(stage.sn);
                                    item.setRootName(rootName);
                                    item.setParent(parent);
                                    item.setId(stage.id);
                                    item.setResourceStageId(stage.resourceStageId);
                                    UserSession.seniorStages.add(item);
                                }
                            }
                        }
                    }
                }
            }

            // A single root is itself one stage. Its own name also fills the parent, its resource
            // stage id is an empty string, and no id is set.
            if (UserSession.isSingleRoot(root.rootName)) {
                Logger2.log("StageVm " + root);
                // the root itself is a single selectable stage
                StageBean item = new StageBean();
                item.setSn(root.sn);
                item.setName(root.name);
                item.setRootName(root.rootName);
                item.setParent(root.name);
                item.setResourceStageId("");
                UserSession.commonStages.add(item);
            }
        }

        // The returned value is only a placeholder that lets map emit; callers read the
        // UserSession lists.
        return "";
    }

    /**
     * Same parsing rules as parseStages, applied to the EC response types and writing to the same
     * shared lists.
     */
    public String parseStagesEc(Response<EcStageListRequest.EcStageListResponse> response) throws Exception {
        List<EcStageListRequest.EcStageRoot> stages = response.getData().roots;
        for (EcStageListRequest.EcStageRoot root : stages) {
            if (UserSession.isGroupedRoot(root.rootName)) {
                // collect the stages of every group
                String rootName = root.rootName;
                List<EcStageListRequest.EcStageGroup> groups = root.groups;
                if (groups != null) {
                    for (EcStageListRequest.EcStageGroup group : groups) {
                        String parent = group.name;
                        List<EcStageListRequest.EcStageItem> items = group.stages;
                        if (items != null) {
                            for (EcStageListRequest.EcStageItem stage : items) {
                                StageBean item = new StageBean();
                                item.setName(stage.name);
                                item.setSn(stage.sn);
                                item.setRootName(rootName);
                                item.setParent(parent);
                                item.setId(stage.id);
                                item.setResourceStageId(stage.resourceStageId);
                                UserSession.kidStages.add(item);
                            }
                        }
                    }
                }
            }

            if (UserSession.isSchoolRoot(root.rootName)) {
                // sort the stages into primary, junior and senior lists
                String rootName = root.rootName;
                List<EcStageListRequest.EcStageGroup> groups = root.groups;
                if (groups != null) {
                    for (EcStageListRequest.EcStageGroup group : groups) {
                        String parent = group.name;
                        if (TextUtils.equals(parent, getString(R.string.base_primary))) {
                            List<EcStageListRequest.EcStageItem> items = group.stages;
                            if (items != null) {
                                for (EcStageListRequest.EcStageItem stage : items) {
                                    StageBean item = new StageBean();
                                    item.setName(stage.name);
                                    item.setSn(stage.sn);
                                    item.setRootName(rootName);
                                    item.setParent(parent);
                                    item.setId(stage.id);
                                    item.setResourceStageId(stage.resourceStageId);
                                    UserSession.primaryStages.add(item);
                                }
                            }
                        }
                        if (TextUtils.equals(parent, getString(R.string.base_junior))) {
                            List<EcStageListRequest.EcStageItem> items = group.stages;
                            if (items != null) {
                                for (EcStageListRequest.EcStageItem stage : items) {
                                    StageBean item = new StageBean();
                                    item.setName(stage.name);
                                    item.setSn(stage.sn);
                                    item.setRootName(rootName);
                                    item.setParent(parent);
                                    item.setId(stage.id);
                                    item.setResourceStageId(stage.resourceStageId);
                                    UserSession.juniorStages.add(item);
                                }
                            }
                        }
                        if (TextUtils.equals(parent, getString(R.string.base_senior))) {
                            List<EcStageListRequest.EcStageItem> items = group.stages;
                            if (items != null) {
                                for (EcStageListRequest.EcStageItem stage : items) {
                                    StageBean item = new StageBean();
                                    item.setName(stage.name);
                                    item.setSn(stage.sn);
                                    item.setRootName(rootName);
                                    item.setParent(parent);
                                    item.setId(stage.id);
                                    item.setResourceStageId(stage.resourceStageId);
                                    UserSession.seniorStages.add(item);
                                }
                            }
                        }
                    }
                }
            }

            if (UserSession.isSingleRoot(root.rootName)) {
                Logger2.log("StageVm " + root);
                // the root itself is a single selectable stage
                StageBean item = new StageBean();
                item.setSn(root.sn);
                item.setName(root.name);
                item.setRootName(root.rootName);
                item.setParent(root.name);
                item.setResourceStageId("");
                UserSession.commonStages.add(item);
            }
        }

        return "";
    }

    /**
     * Queries the user's location through transformQuery rather than bindClient. parseLocation
     * stores the names on this ViewModel, and the success handler then copies them to the session
     * user.
     */
    public void getUserLocation() {
        LocationRequest.clearCache();
        LocationRequest request = new LocationRequest();
        observerLog = RxUtils.applySchedulers(
                RxUtils.toObservable(api.query(request))
                        .compose(ApiClient.getClient()::transformQuery)
                        .map(this::parseLocation))
                .subscribeWith(new ApiSubscriber<String>() {
                    @Override
                    public void onSuccess(String data) {
                        handleSuccess();
                    }

                    @Override
                    public void onFailure(Throwable t, String msg) {
                        // A failed location lookup is reported through onStageSaved with the
                        // subscriber's message, because StageView has no location-failure
                        // callback.
                        view.onStageSaved(false, msg);
                    }

                    @Override
                    public String getTag() {
                        return "StageVm getUserLocation";
                    }

                    public void handleSuccess() {
                        // With no session user the copy is skipped, but onLocationRefreshed still
                        // fires.
                        UserBean userBean = UserSession.getUser();
                        if (userBean != null) {
                            userBean.setProvince(StageVm.this.province);
                            UserSession.getUser().setCity(StageVm.this.city);
                        }
                        view.onLocationRefreshed();
                    }
                });
    }

    /**
     * Sends the coordinates through one of two data manager routes. Success triggers
     * getUserLocation so the server-resolved province and city are fetched, and failure goes to
     * onStageSaved.
     */
    public void uploadLocation(double lon, double lat) {
        Logger2.log("StageVm uploadLocation 经度=" + lon + ",纬度=" + lat);
        Observable<BaseResponse> o;
        // Either check alone selects the alternate upload; the default route is used only when
        // both are false.
        if (NetworkUtils.isAltUploadRoute(application()) || NetworkUtils.isAltUploadChannel(application())) {
            o = dataManager.uploadLocationAlt(new RqUploadLocation(lon, lat));
        } else {
            o = dataManager.uploadLocation(new RqUploadLocation(lon, lat));
        }
        observerLog = o.compose(ApiClient.getClient()::transformResponse)
                .subscribeWith(new ApiSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        handleSuccess();
                    }

                    @Override
                    public void onFailure(Throwable t, String msg) {
                        view.onStageSaved(false, msg);
                    }

                    @Override
                    public String getTag() {
                        return "StageVm uploadLocation";
                    }

                    // Called after a successful upload, so the location lookup always follows the
                    // upload and never runs alongside it.
                    public void handleSuccess() {
                        getUserLocation();
                    }
                });
    }

    /**
     * Keeps earlier values when the response lacks a province or city name, then fails only if the
     * stored city is still empty. Example: a first call stores city "A"; a second response with a
     * null city leaves "A" in place and returns it without throwing. An empty province never
     * causes a failure.
     */
    public String parseLocation(Response<LocationRequest.LocationResponse> response) throws Exception {
        LocationRequest.LocationData data = response.getData().result.location;
        LocationRequest.ProvinceInfo province = data.province;
        LocationRequest.CityInfo city = data.city;
        if (province != null && !TextUtils.isEmpty(province.name)) {
            this.province = province.name;
        }
        if (city != null && !TextUtils.isEmpty(city.name)) {
            this.city = city.name;
        }

        if (TextUtils.isEmpty(this.city)) {
            // Throwing inside map turns a missing city into the stream's error path, so
            // getUserLocation reports failure instead of refreshing.
            throw new ExceptionHandler.ServerDataException("未获取到城市信息", 1004);
        }
        return this.city;
    }

    /**
     * Modify stage for current kid
     */
    public void modifyStage(StageBean item) {
        // Every attribute except the stage sn is built with Input.absent() and no value, so the request
        // carries only the new stage sn from item.
        Input<String> nameAttribute = Input.absent();
        Input<GenderEnum> genderAttribute = Input.absent();
        Input<String> birthdayAttribute = Input.absent();
        Input<String> schoolAttribute = Input.absent();
        Input<String> gradeAttribute = Input.absent();
        Input<String> classAttribute = Input.absent();
        Input<String> parentNameAttribute = Input.absent();
        Input<LevelEnum> levelAttribute = Input.absent();
        // Input.fromNullable marks the field as defined even when getSn() is null, unlike the
        // absent inputs around it.
        Input<String> stageSnAttribute = Input.fromNullable(item.getSn());
        KidAttributesInput kidAttributes = new KidAttributesInput(nameAttribute, genderAttribute, stageSnAttribute,
                birthdayAttribute, schoolAttribute, gradeAttribute, classAttribute,
                parentNameAttribute, levelAttribute);
        Input<String> sequenceAttribute = Input.absent();
        com.apollographql.apollo.api.internal.Utils.checkNotNull(kidAttributes, "kidAttributes == null");
        ModifyStageInput input = new ModifyStageInput(kidAttributes, sequenceAttribute);
        // The builder's input field is set directly and read back into the request constructor;
        // the builder's own build step is not used.
        ModifyStageRequest.Builder requestBuilder = ModifyStageRequest.newBuilder();
        requestBuilder.input = input;
        com.apollographql.apollo.api.internal.Utils.checkNotNull(input, "input == null");
        ModifyStageRequest request = new ModifyStageRequest(requestBuilder.input);
        // The lambda captures item so verifyStage can compare the server's answer with the stage
        // that was requested.
        observerLog = RxUtils.applySchedulers(RxUtils.bindClient(ApiClient.getClient(),
                RxUtils.toObservable(api.mutate(request))).map(response -> verifyStage(item, response))
        ).subscribeWith(new ApiSubscriber<String>() {
            @Override
            public void onSuccess(String data) {
                handleSuccess();
            }

            @Override
            public void onFailure(Throwable t, String msg) {
                view.onStageSaved(false, msg);
            }

            @Override
            public String getTag() {
                return "StageVm modifyStage";
            }

            // Copies all five stage fields from the chosen item onto the session user. When there
            // is no user the copy is skipped, but success is still reported.
            public void handleSuccess() {
                UserBean userBean = UserSession.getUser();
                if (userBean != null) {
                    userBean.setStageSn(item.getSn());
                    UserSession.getUser().setStageName(item.getName());
                    UserSession.getUser().setStageRoot(item.getRootName());
                    UserSession.getUser().setStageParent(item.getParent());
                    UserSession.getUser().setResourceStageId(item.getResourceStageId());
                }
                view.onStageSaved(true, null);
            }
        });
    }

    /**
     * Reads the stage sn from the mutation payload and passes it on only when it equals the
     * requested sn. A mismatch throws a localized error into the stream, so modifyStage reports
     * failure and leaves the user unchanged. TextUtils.equals treats two nulls as equal, so a null
     * sn requested and a null sn returned counts as a match.
     */
    public String verifyStage(StageBean item, Response<ModifyStageRequest.ModifyStageResponse> response) throws Exception {
        ModifyStageRequest.ModifyStageData data = response.getData().result.payload.stage;
        if (!TextUtils.equals(data.sn, item.getSn())) {
            throw new ExceptionHandler.ServerDataException(getString(R.string.base_stage_choose_error), 1004);
        } else {
            return data.sn;
        }
    }

    /**
     * Callbacks this ViewModel uses to report results. onStagesLoaded comes from both load paths,
     * onStageSaved reports stage saves as well as location upload and lookup failures, and
     * onLocationRefreshed fires only after a successful lookup.
     */
    public interface StageView {
        void onStagesLoaded(boolean success, String msg);

        void onStageSaved(boolean success, String msg);

        void onLocationRefreshed();
    }
}
