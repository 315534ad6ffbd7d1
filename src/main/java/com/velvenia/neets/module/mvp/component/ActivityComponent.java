/*
 * Dagger component whose only injection target is AdvertisementActivity; other screens need their
 * own inject method here.
 */
package com.velvenia.neets.module.mvp.component;

import com.velvenia.neets.module.my.AdvertisementActivity;

import dagger.Component;

/**
 * 页面的依赖注入：为页面注入 presenter 与 model
 */
@Component
public interface ActivityComponent {

    void inject(AdvertisementActivity activity);
}
