/*
 * Resolves dependencies by reflection rather than through per-type factories. SingletonC is the
 * root and does all the resolving; the retained, activity, fragment and service components hold
 * only the root and, where they have one, their host, and forward each inject call to
 * SingletonC.injectMembers. get tries a fixed chain of special cases, then the singleton cache,
 * then build, which picks a constructor, resolves its parameters through get again and fills the
 * new object's @Inject fields. Every component made from one SingletonC shares its lock and its
 * singleton cache.
 */
package com.velbedex.ecprint;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;

import androidx.fragment.app.Fragment;

import androidx.hilt.lifecycle.ViewModelInject;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.apollographql.apollo.ApolloClient;
import com.pelmebex.base.ui.transition.ClaimMemberTransAct;
import com.pelmebex.base.ui.transition.ClaimMemberTransAct_GeneratedInjector;
import com.pelmebex.network.ApiClient;
import com.velbedex.ecprint.activity.LoginAct;
import com.velbedex.ecprint.activity.LoginEntryPoint;

import com.pelmebex.appfile.activity.DocLibsAct;
import com.pelmebex.appfile.fragment.DocBaseFrag;
import shared.core.appfile.activity.DocLibsActInjector;
import shared.core.appfile.fragment.DocBaseFragInjector;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The components that Hilt's annotation processor would generate for PrintApp, written by hand
 * (the processor is not run). Objects are built through their @Inject or @ViewModelInject
 * constructors; the app's own singletons (Application, ApolloClient) are supplied here.
 */
public final class PrintApp_HiltComponents {
  /**
   * Holder for the nested components; the private constructor keeps it from being created
   * elsewhere.
   */
  private PrintApp_HiltComponents() {
  }

  /**
   * Root component, created with the application; besides resolving every dependency, it hands out
   * the builders through which Hilt's managers create retained and service components.
   */
  public static final class SingletonC implements GeneratedComponent, PrintApp_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint {
    /**
     * Returned for Application, for Context when no activity is in play, and for any type the
     * application object is an instance of.
     */
    final Application application;

    private final Map<Class<?>, Object> singletons = new HashMap<>();

    SingletonC(Application application) {
      this.application = application;
    }

    @Override
    public void injectPrintApp(PrintApp printApp) {
      // Passes no activity, so Context and Application fields of the app resolve to the
      // application itself.
      injectMembers(printApp, null);
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Each call makes a new retained component over this root; the lambda stands for the
      // builder's build method.
      return () -> new ActivityRetainedC(this);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Each call returns a fresh builder; service() must come before build(), or the component is
      // made with a null service.
      return new ServiceComponentBuilder() {
        private Service service;

        @Override
        public ServiceComponentBuilder service(Service service) {
          this.service = service;
          return this;
        }

        @Override
        public ServiceComponent build() {
          // Each build makes a new ServiceC; the service set last is the one kept.
          return new ServiceC(SingletonC.this, service);
        }
      };
    }

    /** Builds a view model of the given class, the way Hilt's view-model factories do. */
    public <T extends ViewModel> T createViewModel(Class<T> modelClass, SavedStateHandle handle) {
      // Calls build directly rather than get, so a view model is never taken from or stored in the
      // singleton cache and is built with no activity. The handle reaches constructor parameters
      // and their own dependencies; @Inject fields of type SavedStateHandle get null, because
      // injectMembers passes no handle.
      return modelClass.cast(build(modelClass, handle, null));
    }

    /** Sets each @Inject field of the target and of its superclasses. */
    public void injectMembers(Object target, Activity activity) {
      // Walks from the runtime class up through each superclass, stopping before Object, so
      // inherited private @Inject fields are set too; subclass fields are set before superclass
      // fields.
      for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
        for (Field field : c.getDeclaredFields()) {
          if (field.isAnnotationPresent(Inject.class)) {
            try {
              // Needed for private fields and for package-private fields in other packages; the
              // value comes from get with no saved-state handle and the caller's activity.
              field.setAccessible(true);
              field.set(target, get(field.getGenericType(), null, activity));
            } catch (IllegalAccessException e) {
              // A reflective access failure is rethrown unchecked and stops injection part way;
              // fields already set keep their values.
              throw new IllegalStateException(e);
            }
          }
        }
      }
    }

    synchronized Object get(Type type, SavedStateHandle handle, Activity activity) {
      if (type instanceof ParameterizedType) {
        ParameterizedType parameterized = (ParameterizedType) type;
        // Provider<T> and Lazy<T> are not resolved now: each wraps a later get for T. A Provider
        // runs get on every call and gives a new object each time for a non-singleton class;
        // DoubleCheck.lazy runs it at most once and keeps the result.
        if (parameterized.getRawType() == Provider.class || parameterized.getRawType() == dagger.Lazy.class) {
          Type target = parameterized.getActualTypeArguments()[0];
          // The lambda captures handle and activity, so a Provider kept past its activity's life
          // still resolves Context to that activity.
          Provider<Object> provider = () -> get(target, handle, activity);
          return parameterized.getRawType() == Provider.class ? provider : dagger.internal.DoubleCheck.lazy(provider);
        }
        // Other generic types fall back to their raw class, so List<String> is looked up as List.
        type = parameterized.getRawType();
      }
      Class<?> cls = (Class<?>) type;
      // May return null: injectMembers always passes no handle, so only parameters resolved under
      // createViewModel receive a real one.
      if (cls == SavedStateHandle.class) {
        return handle;
      }
      // Checked before the application, so when an activity is in play, Context, ContextWrapper,
      // Activity and any other supertype of the host resolve to the host. For example, a Context
      // field injected through ActivityC gets the activity, while the same field injected through
      // injectPrintApp gets the application.
      if (activity != null && cls.isInstance(activity)) {
        return activity;
      }
      // Matches Application, Context and any class or interface the application object is an
      // instance of.
      if (cls == Application.class || cls == Context.class || cls.isInstance(application)) {
        return application;
      }
      // Both Apollo client types come from the network module's own accessors on each request and
      // never enter the singleton cache.
      if (cls == ApolloClient.class) {
        return ApiClient.getApolloClient();
      }
      if (cls == com.apollographql.apollo3.ApolloClient.class) {
        return com.pelmebex.network.Apollo3Client.get();
      }
      // Only @Singleton classes are ever stored, so a hit means an earlier request already built
      // this one.
      Object single = singletons.get(cls);
      if (single != null) {
        return single;
      }
      // A @Singleton is built with no activity, so its own Context dependencies resolve to the
      // application. Non-singletons get the current activity and are built anew on every request,
      // so two fields of the same type receive two objects.
      Object built = build(cls, handle, cls.isAnnotationPresent(Singleton.class) ? null : activity);
      if (cls.isAnnotationPresent(Singleton.class)) {
        // Stored only after a build succeeds; a build that throws leaves the cache unchanged, so a
        // later request tries again.
        singletons.put(cls, built);
      }
      return built;
    }

    private Object build(Class<?> cls, SavedStateHandle handle, Activity activity) {
      // The last @Inject or @ViewModelInject constructor in reflection order wins;
      // getDeclaredConstructors has no fixed order, so with more than one the choice is not fixed.
      Constructor<?> chosen = null;
      for (Constructor<?> constructor : cls.getDeclaredConstructors()) {
        if (constructor.isAnnotationPresent(Inject.class) || constructor.isAnnotationPresent(ViewModelInject.class)) {
          chosen = constructor;
        }
      }
      try {
        if (chosen == null) {
          // Fallback when no constructor is annotated. An interface yields null and goes to
          // createService below. A ViewModel subclass with a constructor taking exactly
          // (Application) uses that one. Anything else needs a no-argument constructor; without
          // one, NoSuchMethodException is reported below as "Cannot build".
          chosen = cls.isInterface() ? null : (ViewModel.class.isAssignableFrom(cls) && hasAppConstructor(cls)
              ? cls.getDeclaredConstructor(Application.class) : cls.getDeclaredConstructor());
        }
        if (chosen == null) {
          // An interface with no special case and no cache entry ends up here, and ApiClient's
          // createService supplies the implementation; its result is not passed to injectMembers.
          return ApiClient.getClient().createService(cls);
        }
        Type[] params = chosen.getGenericParameterTypes();
        Object[] args = new Object[params.length];
        // Each parameter keeps its generic type and goes through get with the same handle and
        // activity, so the whole graph shares one host and Provider or Lazy parameters work here
        // too.
        for (int i = 0; i < params.length; i++) {
          args[i] = get(params[i], handle, activity);
        }
        // Allows private constructors and package-private constructors in other packages.
        chosen.setAccessible(true);
        Object instance = chosen.newInstance(args);
        // Field injection runs after construction, so @Inject fields are not yet set while the
        // constructor runs.
        injectMembers(instance, activity);
        return instance;
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException("Cannot build " + cls.getName(), e);
      }
    }

    /**
     * True only for a constructor declared with exactly one Application parameter; a constructor
     * taking a subclass of Application does not match.
     */
    private static boolean hasAppConstructor(Class<?> cls) {
      try {
        cls.getDeclaredConstructor(Application.class);
        return true;
      } catch (NoSuchMethodException e) {
        return false;
      }
    }
  }

  /**
   * Retained component made on each request to retainedComponentBuilder; it holds no objects of
   * its own and only supplies a lifecycle and the builder for activity components.
   */
  static final class ActivityRetainedC implements ActivityRetainedComponent, GeneratedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    private final SingletonC singleton;

    /**
     * Created once per retained component from Hilt's lifecycle factory and returned unchanged by
     * getActivityRetainedLifecycle.
     */
    private final dagger.hilt.android.ActivityRetainedLifecycle lifecycle =
        (dagger.hilt.android.ActivityRetainedLifecycle) ((Provider<?>) ActivityRetainedComponentManager_Lifecycle_Factory.create()).get();

    ActivityRetainedC(SingletonC singleton) {
      this.singleton = singleton;
    }

    @Override
    public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycle;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // The activity given to activity() is passed on as is; calling build() before activity()
      // gives a component with no activity, whose injections then resolve Context to the
      // application.
      return new ActivityComponentBuilder() {
        private Activity activity;

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
          this.activity = activity;
          return this;
        }

        @Override
        public ActivityComponent build() {
          // The new component is given the root rather than this retained component, so nothing is
          // scoped to the retained level.
          return new ActivityC(singleton, activity);
        }
      };
    }
  }

  static final class ActivityC implements ActivityComponent, GeneratedComponent,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint, FlashAct_GeneratedInjector, LoginEntryPoint, com.pelmebex.base.ui.printfinish.PrintFinishAct_GeneratedInjector, com.pelmebex.login.act.MainAct_GeneratedInjector, ClaimMemberTransAct_GeneratedInjector,
      com.pelmebex.base.ui.transition.ShowCouponsDialogAct_GeneratedInjector,
      com.pelmebex.photo.activity.PhotoEditAct_GeneratedInjector,
      com.velbedex.home.activity.PhotoAppendEditAct_GeneratedInjector,
      com.pelmebex.photo.take_paper.PaperInfoAct_GeneratedInjector, com.pelmebex.personal.activity.paper.PaperListAct_GeneratedInjector,
      com.pelmebex.photo.mistake_frame.MistakeFrameAct_GeneratedInjector,
      DocLibsActInjector,
      com.pelmebex.ipp.act.IppWifiCheckAct_GeneratedInjector, com.pelmebex.ipp.act.IppWifiSearchAct_GeneratedInjector, com.pelmebex.ipp.act.ShowPrinterDialogAct_GeneratedInjector, com.pelmebex.ipp.act.IppSearchDialogAct_GeneratedInjector,
      shared.core.link.LinkPrintActInjector, shared.core.link.PdfViewActInjector,
      app.home.module.ui.PrintHomeActInjector, com.pelmebex.login.act.ReceiveFileAct_GeneratedInjector,
      shared.app.personal.base.BaseBindingActivityInjector,
      com.pelmebex.camera.activity.CameraBigAct_GeneratedInjector, com.pelmebex.camera.activity.CameraCardAct_GeneratedInjector,
      com.pelmebex.camera.activity.CameraIdCardAct_GeneratedInjector, com.pelmebex.more.activity.PreviewAct_GeneratedInjector,
      com.pelmebex.tools.ui.errorbook.ErrorBookHomeAct_GeneratedInjector,
      com.pelmebex.tools.ui.pagebyid.PageByIdAct_GeneratedInjector,
      com.pelmebex.tools.ui.errorbook.record.ErrorBookRecordAct_GeneratedInjector,
      com.pelmebex.tools.ui.errorbook.record.ErrorRecordPrintAct_GeneratedInjector,
      com.pelmebex.tools.ui.errorbook.list.ErrorBookListAct_GeneratedInjector,
      com.pelmebex.tools.ui.errorbook.detail.ErrorBookDetailAct_GeneratedInjector,
      com.pelmebex.tools.ui.errorbook.input.ErrorBookInputAct_GeneratedInjector,
      com.pelmebex.tools.ui.errorbook.fast_commit.ErrorBookFastOptTransAct_GeneratedInjector,
      com.pelmebex.tools.ui.errorbook.summary.ErrorSummaryAct_GeneratedInjector,
      com.pelmebex.tools.ui.errorbook.sort.ErrorBookSortAct_GeneratedInjector,
      com.pelmebex.personal.activity.account.LogoffAct_GeneratedInjector,
      com.pelmebex.personal.activity.records.PrintRecordAct_GeneratedInjector,
      com.pelmebex.personal.activity.records.RecordDetailAct_GeneratedInjector,
      com.pelmebex.personal.activity.records.DownloadRecordAct_GeneratedInjector,
      com.pelmebex.personal.activity.payOrder.OrdersActivity_GeneratedInjector,
      com.pelmebex.personal.activity.payOrder.OrderDetailActivity_GeneratedInjector,
      com.pelmebex.pay.act.PayableTransAct_GeneratedInjector,
      com.pelmebex.personal.activity.account.PersonaInfoAct_GeneratedInjector,
      com.pelmebex.tools.ui.kousuan.KousuanPreviewAct_GeneratedInjector,
      com.pelmebex.tools.ui.kousuan.KousuanMainAct_GeneratedInjector,
      com.pelmebex.tools.ui.study_guide.act.StudyGuideHomeAct_GeneratedInjector,
      com.pelmebex.topic.activity.TextbookChapterDetailAct_GeneratedInjector,
      shared.core.appfile.activity.DocPrintSetActInjector,
      shared.core.appfile.activity.DocPrintListActInjector,
      shared.core.appfile.activity.InvoicePrintActInjector,
      com.pelmebex.ipp.act.IppPrintSuccessAct_GeneratedInjector,
      shared.app.base.di.ActivityInjector {
    private final SingletonC singleton;

    // Host passed to every injection and to fragment components built from here; it is null if the
    // builder was never given one.
    private final Activity activity;

    ActivityC(SingletonC singleton, Activity activity) {
      this.singleton = singleton;
      this.activity = activity;
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Fragment components are given this component's activity as their host, so Context inside a
      // fragment resolves to the activity.
      return new FragmentComponentBuilder() {
        private Fragment fragment;

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
          this.fragment = fragment;
          return this;
        }

        @Override
        public FragmentComponent build() {
          return new FragmentC(singleton, activity, fragment);
        }
      };
    }

    // Like every inject method below, this passes the target and this component's activity to
    // SingletonC.injectMembers.
    @Override
    public void injectPhotoEditAct(com.pelmebex.photo.activity.PhotoEditAct photoEditAct) {
      singleton.injectMembers(photoEditAct, activity);
    }

    @Override
    public void injectPhotoAppendEditAct(com.velbedex.home.activity.PhotoAppendEditAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectPaperInfoAct(com.pelmebex.photo.take_paper.PaperInfoAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectMistakeFrameAct(com.pelmebex.photo.mistake_frame.MistakeFrameAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectPaperListAct(com.pelmebex.personal.activity.paper.PaperListAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectFlashAct(FlashAct flashAct) {
      singleton.injectMembers(flashAct, activity);
    }

    @Override
    public void injectMainAct(com.pelmebex.login.act.MainAct mainAct) {
      singleton.injectMembers(mainAct, activity);
    }

    @Override
    public void injectLoginAct(LoginAct loginAct) {
      singleton.injectMembers(loginAct, activity);
    }

    // The wildcard accepts a BaseBindingActivity of any binding type; fields are read from the
    // runtime class, so the concrete subclass's fields are set as well.
    @Override
    public void injectBaseBindingActivity(shared.app.personal.base.BaseBindingActivity<?> bindingActivity) {
      singleton.injectMembers(bindingActivity, activity);
    }

    @Override
    public void injectDocPrintListAct(com.pelmebex.appfile.activity.DocPrintListAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectDocPrintSetAct(com.pelmebex.appfile.activity.DocPrintSetAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectInvoicePrintAct(com.pelmebex.appfile.activity.InvoicePrintAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectIppPrintSuccessAct(com.pelmebex.ipp.act.IppPrintSuccessAct act) {
      singleton.injectMembers(act, activity);
    }

    // Fields are gathered from the runtime class, so the declared parameter type does not limit
    // which fields are set.
    @Override
    public void injectConvertPdfAct(com.pelmebex.base.wps.ConvertPdfAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectPreviewAct(com.pelmebex.more.activity.PreviewAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectCameraBigAct(com.pelmebex.camera.activity.CameraBigAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectCameraCardAct(com.pelmebex.camera.activity.CameraCardAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectCameraIdCardAct(com.pelmebex.camera.activity.CameraIdCardAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectPrintFinishAct(com.pelmebex.base.ui.printfinish.PrintFinishAct printFinishAct) {
      singleton.injectMembers(printFinishAct, activity);
    }

    @Override
    public void injectLogoffAct(com.pelmebex.personal.activity.account.LogoffAct logoffAct) {
      singleton.injectMembers(logoffAct, activity);
    }

    @Override
    public void injectPrintRecordAct(com.pelmebex.personal.activity.records.PrintRecordAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectRecordDetailAct(com.pelmebex.personal.activity.records.RecordDetailAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectDownloadRecordAct(com.pelmebex.personal.activity.records.DownloadRecordAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectOrdersActivity(com.pelmebex.personal.activity.payOrder.OrdersActivity act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectOrderDetailActivity(com.pelmebex.personal.activity.payOrder.OrderDetailActivity act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectPayableTransAct(com.pelmebex.pay.act.PayableTransAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectPersonaInfoAct(com.pelmebex.personal.activity.account.PersonaInfoAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectShowCouponsDialogAct(com.pelmebex.base.ui.transition.ShowCouponsDialogAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectClaimMemberTransAct(ClaimMemberTransAct claimMemberTransAct) {
      singleton.injectMembers(claimMemberTransAct, activity);
    }

    @Override
    public void injectDocLibsAct(DocLibsAct docLibsAct) {
      singleton.injectMembers(docLibsAct, activity);
    }

    @Override
    public void injectIppWifiCheckAct(com.pelmebex.ipp.act.IppWifiCheckAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectIppWifiSearchAct(com.pelmebex.ipp.act.IppWifiSearchAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectErrorBookHomeAct(com.pelmebex.tools.ui.errorbook.ErrorBookHomeAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectShowPrinterDialogAct(com.pelmebex.ipp.act.ShowPrinterDialogAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectPageByIdAct(com.pelmebex.tools.ui.pagebyid.PageByIdAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectErrorBookRecordAct(com.pelmebex.tools.ui.errorbook.record.ErrorBookRecordAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectErrorRecordPrintAct(com.pelmebex.tools.ui.errorbook.record.ErrorRecordPrintAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectErrorBookListAct(com.pelmebex.tools.ui.errorbook.list.ErrorBookListAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectErrorBookDetailAct(com.pelmebex.tools.ui.errorbook.detail.ErrorBookDetailAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectErrorBookInputAct(com.pelmebex.tools.ui.errorbook.input.ErrorBookInputAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectErrorBookFastOptTransAct(com.pelmebex.tools.ui.errorbook.fast_commit.ErrorBookFastOptTransAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectErrorSummaryAct(com.pelmebex.tools.ui.errorbook.summary.ErrorSummaryAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectErrorBookSortAct(com.pelmebex.tools.ui.errorbook.sort.ErrorBookSortAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectKousuanPreviewAct(com.pelmebex.tools.ui.kousuan.KousuanPreviewAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectKousuanMainAct(com.pelmebex.tools.ui.kousuan.KousuanMainAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectStudyGuideHomeAct(com.pelmebex.tools.ui.study_guide.act.StudyGuideHomeAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectTextbookChapterDetailAct(com.pelmebex.topic.activity.TextbookChapterDetailAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectIppSearchDialogAct(com.pelmebex.ipp.act.IppSearchDialogAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectLinkPrintAct(com.pelmebex.link.activity.LinkPrintAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectPdfViewAct(com.pelmebex.link.activity.PdfViewAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectPrintHomeAct(com.velbedex.home.activity.PrintHomeAct act) {
      singleton.injectMembers(act, activity);
    }

    @Override
    public void injectReceiveFileAct(com.pelmebex.login.act.ReceiveFileAct act) {
      // As with the others, Context fields of the target get this component's activity only when
      // the builder was given one; otherwise they get the application.
      singleton.injectMembers(act, activity);
    }
  }

  /**
   * The component of a Hilt fragment (FragmentComponentManager asks its host activity's component
   * for it). Implements each fragment's injector interface; each sets the fragment's @Inject
   * fields, the host activity standing for Activity/Context.
   */
  static final class FragmentC implements FragmentComponent, GeneratedComponent,
      DocBaseFragInjector, app.module.personal.inject.MenuFragInjector, app.home.main.support.PhotoPrintListFragInjector, app.home.main.support.PhotoPrintListEmptyFragInjector,
      app.home.main.support.DocPrintHomeFragInjector,
      com.pelmebex.personal.fragment.PersonalFrag_GeneratedInjector,
      app.core.base.ui.printfinish.PrintFinishAdsFrag_GeneratedInjector,
      com.pelmebex.personal.fragment.logoff.LogoffCommitFrag_GeneratedInjector,
      com.velbedex.personal.fragment.EcConnectBindingFrag_GeneratedInjector,
      com.velbedex.personal.fragment.Ep400BindBoxWifiFrag_GeneratedInjector,
      com.velbedex.personal.fragment.Ep400BindSetPwdFrag_GeneratedInjector,
      com.velbedex.personal.fragment.Ep400BindShowBoxFrag_GeneratedInjector,
      app.module.personal.inject.Ep400SearchCheckBoxFragInjector,
      com.velbedex.personal.fragment.Ep300BindSuccessFrag_GeneratedInjector,
      com.velbedex.personal.fragment.Ep300DeviceConnectedFrag_GeneratedInjector,
      com.velbedex.personal.fragment.Ep300DeviceListFrag_GeneratedInjector,
      com.velbedex.personal.fragment.Ep300SetPwdFrag_GeneratedInjector,
      com.velbedex.personal.fragment.Ep300WifiListFrag_GeneratedInjector,
      app.feature.personal.di.DeviceSetBaseFrag_GeneratedInjector,
      app.feature.personal.di.DeviceSetPrintFrag_GeneratedInjector,
      app.feature.personal.di.DeviceCleanFrag_GeneratedInjector,
      app.feature.personal.di.DeviceTestFrag_GeneratedInjector,
      app.feature.personal.di.DeviceUpdateFrag_GeneratedInjector,
      com.pelmebex.tools.ui.errorbook.input.ErrorBookInputFragInjector {
    private final SingletonC singleton;

    private final Activity activity;

    // Held for the component's lifetime; injections use the host activity, not the fragment.
    private final Fragment fragment;

    FragmentC(SingletonC singleton, Activity activity, Fragment fragment) {
      this.singleton = singleton;
      this.activity = activity;
      this.fragment = fragment;
    }

    // Fragment injection passes the host activity and no saved-state handle, so Context resolves
    // to the activity and SavedStateHandle fields are set to null.
    @Override
    public void inject(com.pelmebex.base.ui.printfinish.PrintFinishAdsFrag printFinishAdsFrag) {
      singleton.injectMembers(printFinishAdsFrag, activity);
    }

    // Several methods are overloads of inject, told apart by parameter type and each coming from a
    // different injector interface; all forward in the same way.
    @Override
    public void inject(com.velbedex.personal.fragment.MenuFrag menuFrag) {
      singleton.injectMembers(menuFrag, activity);
    }

    @Override
    public void injectEcConnectBindingFrag(com.velbedex.personal.fragment.EcConnectBindingFrag ecConnectBindingFrag) {
      singleton.injectMembers(ecConnectBindingFrag, activity);
    }

    @Override
    public void injectEp400BindBoxWifiFrag(com.velbedex.personal.fragment.Ep400BindBoxWifiFrag ep400BindBoxWifiFrag) {
      singleton.injectMembers(ep400BindBoxWifiFrag, activity);
    }

    @Override
    public void injectEp400BindSetPwdFrag(com.velbedex.personal.fragment.Ep400BindSetPwdFrag ep400BindSetPwdFrag) {
      singleton.injectMembers(ep400BindSetPwdFrag, activity);
    }

    @Override
    public void injectEp400BindShowBoxFrag(com.velbedex.personal.fragment.Ep400BindShowBoxFrag ep400BindShowBoxFrag) {
      singleton.injectMembers(ep400BindShowBoxFrag, activity);
    }

    @Override
    public void inject(com.velbedex.personal.fragment.Ep400SearchCheckBoxFrag ep400SearchCheckBoxFrag) {
      singleton.injectMembers(ep400SearchCheckBoxFrag, activity);
    }

    @Override
    public void injectEp300BindSuccessFrag(com.velbedex.personal.fragment.Ep300BindSuccessFrag ep300BindSuccessFrag) {
      singleton.injectMembers(ep300BindSuccessFrag, activity);
    }

    @Override
    public void injectEp300DeviceConnectedFrag(com.velbedex.personal.fragment.Ep300DeviceConnectedFrag ep300DeviceConnectedFrag) {
      singleton.injectMembers(ep300DeviceConnectedFrag, activity);
    }

    @Override
    public void injectEp300DeviceListFrag(com.velbedex.personal.fragment.Ep300DeviceListFrag ep300DeviceListFrag) {
      singleton.injectMembers(ep300DeviceListFrag, activity);
    }

    @Override
    public void injectEp300SetPwdFrag(com.velbedex.personal.fragment.Ep300SetPwdFrag ep300SetPwdFrag) {
      singleton.injectMembers(ep300SetPwdFrag, activity);
    }

    @Override
    public void injectEp300WifiListFrag(com.velbedex.personal.fragment.Ep300WifiListFrag ep300WifiListFrag) {
      singleton.injectMembers(ep300WifiListFrag, activity);
    }

    // When called with a subclass instance, this also sets the subclass's fields, since they are
    // gathered from the runtime class.
    @Override
    public void injectDocBaseFrag(DocBaseFrag docBaseFrag) {
      singleton.injectMembers(docBaseFrag, activity);
    }

    @Override
    public void injectPhotoPrintListFrag(com.velbedex.home.fragment.PhotoPrintListFrag photoPrintListFrag) {
      singleton.injectMembers(photoPrintListFrag, activity);
    }

    @Override
    public void injectPhotoPrintListEmptyFrag(com.velbedex.home.fragment.PhotoPrintListEmptyFrag photoPrintListEmptyFrag) {
      singleton.injectMembers(photoPrintListEmptyFrag, activity);
    }

    @Override
    public void injectDocPrintHomeFrag(com.velbedex.home.fragment.DocPrintHomeFrag docPrintHomeFrag) {
      singleton.injectMembers(docPrintHomeFrag, activity);
    }

    @Override
    public void injectPersonalFrag(com.pelmebex.personal.fragment.PersonalFrag personalFrag) {
      singleton.injectMembers(personalFrag, activity);
    }

    @Override
    public void inject(com.velbedex.personal.fragment.DeviceSetBaseFrag fragment) {
      singleton.injectMembers(fragment, activity);
    }

    @Override
    public void inject(com.velbedex.personal.fragment.DeviceSetPrintFrag fragment) {
      singleton.injectMembers(fragment, activity);
    }

    @Override
    public void inject(com.velbedex.personal.fragment.DeviceCleanFrag fragment) {
      singleton.injectMembers(fragment, activity);
    }

    @Override
    public void inject(com.velbedex.personal.fragment.DeviceTestFrag fragment) {
      singleton.injectMembers(fragment, activity);
    }

    @Override
    public void inject(com.velbedex.personal.fragment.DeviceUpdateFrag fragment) {
      singleton.injectMembers(fragment, activity);
    }

    @Override
    public void injectLogoffCommitFrag(com.pelmebex.personal.fragment.logoff.LogoffCommitFrag logoffCommitFrag) {
      singleton.injectMembers(logoffCommitFrag, activity);
    }

    @Override
    public void inject(com.pelmebex.tools.ui.errorbook.input.ErrorBookInputFrag errorBookInputFrag) {
      singleton.injectMembers(errorBookInputFrag, activity);
    }
  }

  /**
   * The component of a Hilt service (ServiceComponentManager asks the app's component for it).
   * Implements each service's injector interface; each sets the service's @Inject fields.
   */
  static final class ServiceC implements ServiceComponent, GeneratedComponent,
      com.velbedex.ecprint.service.LocalDeviceCheckEntryPoint, core.inject.component.service.ServiceGeneratedInjector {
    private final SingletonC singleton;

    /**
     * Kept with the component but not passed on: service injection runs with no activity.
     */
    private final Service service;

    ServiceC(SingletonC singleton, Service service) {
      this.singleton = singleton;
      this.service = service;
    }

    @Override
    public void injectLocalDeviceCheckService(com.velbedex.ecprint.service.LocalDeviceCheckService localDeviceCheckService) {
      // With no activity, Context and Application fields of the service get the application, and
      // non-singleton dependencies are built fresh for this service.
      singleton.injectMembers(localDeviceCheckService, null);
    }

    @Override
    public void injectService(com.velbedex.home.service.PreloadPrintService service) {
      // The parameter shadows the field, so service here is the PreloadPrintService being
      // injected, not the component's own service.
      singleton.injectMembers(service, null);
    }
  }
}
