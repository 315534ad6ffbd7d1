/*
 * Describes the outcome of a version check: a flag for whether a newer build exists and, alongside
 * it, the details of that build. latest is an object field with no default, so it stays null until
 * setLatest is called.
 */
package com.velvenia.neets.model;

/**
 * 版本检查结果：updateFlag 为是否有新版本，latest 为最新版本信息
 */
public class UpdateBean {
    private boolean updateFlag;
    private LatestBean latest;

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    public LatestBean getLatest() {
        return latest;
    }

    public void setLatest(LatestBean latest) {
        this.latest = latest;
    }

    /**
     * 最新版本：版本号、版本名、介绍页地址与安装包地址
     */
    public static class LatestBean {
        /**
         * Numeric build code held as an int, unlike versionName, which is free text and does not
         * order reliably.
         */
        private int versionCode;
        private String versionName;
        /**
         * The page link and the package link are kept apart, so one can be opened while the other
         * is fetched.
         */
        private String pageUrl;
        private String downloadUrl;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
    }
}
