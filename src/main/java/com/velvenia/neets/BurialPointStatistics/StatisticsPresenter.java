/*
 * Sends page-view statistics to the server. A lazily created singleton builds a POST to the
 * page-statistics endpoint carrying the page, its name, the trace id and the short app version,
 * plus an ad parameter for adEnter, and sends it with no callback. Callers go through getInstance,
 * then Enter or adEnter.
 */
package com.velvenia.neets.BurialPointStatistics;

import com.velvenia.neets.activity.base.BaseApplication;
import com.velvenia.neets.constant.ResourceConstants;
import com.velvenia.neets.http.HttpRequest;
import com.velvenia.neets.util.VersionUtil;

/**
 * 埋点统计：进入页面时把页面信息发给服务器，结果不处理
 */
public class StatisticsPresenter {

    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed instance.
     */
    private volatile static StatisticsPresenter instance;

    private StatisticsPresenter() {
    }

    public static StatisticsPresenter getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (StatisticsPresenter.class) {
                if (instance == null)
                    instance = new StatisticsPresenter();
            }
        }
        return instance;
    }

    /**
     * 进入页面
     *
     * @param page     页面类名
     * @param pageName 页面名称
     * @param traceId  本次启动的跟踪 id，可为空
     */
    public void Enter(String page, String pageName, String traceId) {
        send(request(page, pageName, traceId));
    }

    /**
     * 进入带广告的页面，adParam 为广告参数（如 "4#广告位id"）
     */
    public void adEnter(String page, String pageName, String traceId, String adParam) {
        send(request(page, pageName, traceId).addParam("adParam", adParam));
    }

    private HttpRequest request(String page, String pageName, String traceId) {
        // Uses the Application stored by BaseApplication.onCreate, so this must not run before
        // that has happened.
        return HttpRequest.Instance(BaseApplication.getInstance())
                .Url(ResourceConstants.PAGE_STATISTICS)
                .addParam("page", page)
                .addParam("pageName", pageName)
                .addParam("traceId", traceId)
                .addParam("version", VersionUtil.getVersionNameSimple());
    }

    private void send(HttpRequest request) {
        // Null is passed where a callback would go, and the response is not used here.
        request.HttpPost(null);
    }
}
