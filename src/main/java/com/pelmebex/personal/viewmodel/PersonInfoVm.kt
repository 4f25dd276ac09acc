/*
 * Holds the profile being edited and runs its network work: loading provinces once, saving the
 * edited copy, uploading an avatar and writing a saved profile into the session. parseChildInfo
 * fills child and a separate copy, updateChild, which the saves and applyToSession read, so it
 * must run before an edit can be saved. Callers can chain the companion functions for a new
 * avatar: uploadAvatar emits the file's URL, saveAvatar stores it in updateChild and returns the
 * save, and toUpdateResult reads the answer. Province loads are held in disposables and cleared
 * with the view model.
 */
package com.pelmebex.personal.viewmodel

import android.app.Application
import app.common.net.observer.ApiObserver
import com.api.query.ChildInfoQuery
import com.api.query.ProvincesQuery
import com.api.query.UpdateChildMutation
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.ChildBean
import com.pelmebex.base.bean.ProvinceBean
import com.pelmebex.base.user.UserSession
import mango.app.request.util.RequestUtil as RequestBodyUtils
import com.pelmebex.network.ApiClient
import com.pelmebex.base.bean.OssTokenResponse
import com.pelmebex.widget.toast.ToastHelper
import app.api.rest.service.RestApi
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import okhttp3.RequestBody
import support.rx.RxUtils
import java.io.File
import javax.inject.Inject

/**
 * The user's profile being edited: child as loaded, updateChild as edited (the screen saves when
 * they differ), and the provinces for the address picker.
 */
@HiltViewModel
class PersonInfoVm @Inject constructor(
    application: Application,
    val queryClient: ApolloClient,
    private val restApi: RestApi,
) : BaseViewModel(application, queryClient) {

    var child: ChildBean? = null

    var updateChild: ChildBean? = null

    var provinces: MutableList<ProvinceBean>? = null

    /**
     * Only the province loads are added here; updateChildInfo keeps its subscription in
     * observerLog instead.
     */
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /** Loads the provinces once; callback (may be null) gets them. */
    fun loadProvinces(callback: ((List<ProvinceBean>?) -> Unit)?) {
        // A cached list answers at once without a request. An empty list counts as cached; only
        // null starts a load.
        provinces?.let { callback?.invoke(it); return }
        val observable = RxUtils.toObservable(queryClient.query(ProvincesQuery()))
        disposables.add(RxUtils.applySchedulers(RxUtils.bindClient(ApiClient.getClient(), observable))
            .subscribe({ response ->
                provinces = response.data?.provinces?.toMutableList()
                // provinces is null here when the answer held none, so the next call asks again.
                callback?.invoke(provinces)
            }, { callback?.invoke(null) }))
    }

    /** Saves the edited profile. callback gets whether it was saved. */
    fun updateChildInfo(callback: (Boolean) -> Unit) {
        // Without an edited copy nothing is sent, and the callback gets false at once.
        val edited = updateChild ?: return callback(false)
        observerLog = RxUtils.applySchedulers(RxUtils.bindClient(ApiClient.getClient(), save(this, edited)))
            .subscribeWith(object : ApiObserver<Response<UpdateChildMutation.Data>>() {
                override fun onSuccess(t: Response<UpdateChildMutation.Data>) {
                    val saved = toUpdateResult(t)
                    if (saved) applyToSession()
                    callback(saved)
                }

                override fun onFailure(error: Throwable?, msg: String?) {
                    ToastHelper.getHelper().show(msg)
                    callback(false)
                }
            })
    }

    /** The saved profile becomes the session's user, so the screens that show the user show it. */
    fun applyToSession() {
        // Copies field by field into the existing session user. With no session user, nothing
        // changes.
        val edited = updateChild ?: return
        UserSession.user?.apply {
            name = edited.name
            avatar = edited.avatar
            province = edited.province
            city = edited.city
            birthday = edited.birthday
            stageSn = edited.stageSn
            stageName = edited.stageName
            stageParent = edited.stageParent
            stageRoot = edited.stageRoot
            resourceStageId = edited.resourceStageId
        }
    }

    companion object {
        /** Keeps the loaded profile (and a copy to edit); false when the answer holds none. */
        @JvmStatic
        fun parseChildInfo(vm: PersonInfoVm, response: Response<ChildInfoQuery.Data>): Boolean {
            val loaded = response.data?.child ?: return false
            vm.child = loaded
            // A copy, so edits to updateChild leave child as it was loaded and the two can be
            // compared.
            vm.updateChild = loaded.copy()
            return true
        }

        /** Uploads the picture at the path; emits the URL it is then served at. */
        @JvmStatic
        fun uploadAvatar(vm: PersonInfoVm, path: String): Observable<String> {
            // The extension is the text after the last dot, so a.png gives png; a path without a
            // dot falls back to jpg.
            val ext = path.substringAfterLast('.', "jpg")
            return vm.restApi.getOssToken(ext, "")
                .map(ApiClient.getClient().getAppDataErrorHandler())
                .flatMap { token ->
                    val res = token.res as OssTokenResponse
                    // Form fields of a policy-signed upload, all taken from the token the back end
                    // issued.
                    val params = HashMap<String, RequestBody>(8)
                    params["key"] = RequestBodyUtils.convertTextRequestBody(res.key)
                    params["policy"] = RequestBodyUtils.convertTextRequestBody(res.policy)
                    params["signature"] = RequestBodyUtils.convertTextRequestBody(res.signature)
                    params["AccessKeyId"] = RequestBodyUtils.convertTextRequestBody(res.accessid)
                    params["success_action_status"] = RequestBodyUtils.convertTextRequestBody("200")
                    // Once the upload completes, the emitted URL joins host and key with a slash:
                    // host h and key a/b.jpg give h/a/b.jpg.
                    vm.restApi.uploadFile(res.host ?: "", params, RequestBodyUtils.convertFilePart(File(path)), "upload-value")
                        .map { "${res.host}/${res.key}" }
                }
        }

        /** Saves the edited profile with the uploaded avatar. */
        @JvmStatic
        fun saveAvatar(vm: PersonInfoVm, url: String): Observable<Response<UpdateChildMutation.Data>> {
            // With no edited copy, a blank ChildBean is used. Either way, updateChild holds the
            // new avatar before the save starts, so applyToSession sees it.
            val edited = (vm.updateChild ?: ChildBean()).copy(avatar = url)
            vm.updateChild = edited
            return save(vm, edited)
        }

        /** Whether the back end saved the profile. */
        @JvmStatic
        fun toUpdateResult(response: Response<UpdateChildMutation.Data>): Boolean =
            response.data?.result?.success == true

        private fun save(vm: PersonInfoVm, edited: ChildBean): Observable<Response<UpdateChildMutation.Data>> =
            RxUtils.toObservable(vm.queryClient.mutate(UpdateChildMutation(edited)))
    }
}
