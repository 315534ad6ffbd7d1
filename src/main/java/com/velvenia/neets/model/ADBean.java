package com.velvenia.neets.model;

/**
 * 拦截规则：domain-scripts/intercept 返回的 map 中每个键下的一条（域名与对应脚本）；其内容没有读者
 */
public class ADBean {
}
