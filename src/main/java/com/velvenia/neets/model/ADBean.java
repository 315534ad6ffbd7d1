package com.velvenia.neets.model;

/**
 * 拦截规则：domain-scripts/intercept 返回的 map 中每个键下的一条（域名与对应脚本）
 */
public class ADBean {
    private String domain;
    private String script;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }
}
