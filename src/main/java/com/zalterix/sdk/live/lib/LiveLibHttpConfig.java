/*
 * Process-wide singleton that picks production or test API roots and pushes them, routed through
 * UrlConfig, into LibUrlConfig. Nothing is pushed until setTestEnvironment is called, so that call
 * has to come before LibUrlConfig's URLs are used.
 */
package com.zalterix.sdk.live.lib;

import com.zalterix.sdk.live.lib.business.http.LibUrlConfig;
import com.zalterix.sdk.live.pull.http.UrlConfig;

public class LiveLibHttpConfig {
    private static final String COMPONENT_URL = "http://api.component.example/v1/"; // 生产组件接口
    private static final String COMPONENT_URL_TEST = "http://dev.example/componentapi/v1/"; // 组件接口 测试

    private static final String ENVIRONMENT_URL = "https://api-live.example/v1/";  // 生产环境
    private static final String ENVIRONMENT_URL_TEST = "https://dev.example/liveapi/v1/"; // 测试环境地址

    private boolean isTestEnvironment = false; // 默认生产环境

    public static LiveLibHttpConfig getInstance() {
        return HOLDER.INSTANCE;
    }

    public boolean isTestEnvironment() {
        return isTestEnvironment;
    }

    /**
     * Every call reapplies both URLs, so switching environments later overwrites the earlier ones.
     */
    public void setTestEnvironment(boolean testEnvironment) {
        isTestEnvironment = testEnvironment;
        // 赋值后 初始化组件
        initUrlConfig();
    }

    private void initUrlConfig() {
        if (isTestEnvironment) {
            LibUrlConfig.setRootUrl(UrlConfig.route(ENVIRONMENT_URL_TEST));
            LibUrlConfig.setComponentUrlUrl(UrlConfig.route(COMPONENT_URL_TEST));
        } else {
            LibUrlConfig.setRootUrl(UrlConfig.route(ENVIRONMENT_URL));
            LibUrlConfig.setComponentUrlUrl(UrlConfig.route(COMPONENT_URL));
        }

    }

    /**
     * The instance is created when HOLDER is first loaded, on the first getInstance call.
     */
    private static class HOLDER {
        private static LiveLibHttpConfig INSTANCE = new LiveLibHttpConfig();
    }
}
