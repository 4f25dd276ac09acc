/*
 * Fills HomeAct's router-annotated field. inject casts the target, fetches the serialization
 * service, then resolves homeService by navigating the router to its path.
 */
package com.velbedex.home;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velbedex.home.service.HomeServiceImpl;

public class HomeAct$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Throws ClassCastException if the target is not a HomeAct.
    HomeAct substitute = (HomeAct)target;
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // If navigation returns null the field stays null. A result of another type makes the cast
    // throw.
    substitute.homeService = (HomeServiceImpl)ARouter.getInstance().build("/home/HomeServiceImpl").navigation();
  }
}
