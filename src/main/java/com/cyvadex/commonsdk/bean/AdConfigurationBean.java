/*
 * Holds one record of string attributes plus a list of key/value entries, reached only through
 * getter and setter pairs with no logic between them. Nothing is validated, defaulted or
 * converted. Every field starts as null and stays null until its setter runs, and each getter
 * returns exactly the reference last stored.
 */
package com.cyvadex.commonsdk.bean;

import java.util.List;

public class AdConfigurationBean {

    private String id;
    private String app_name;
    private String app_jc;
    private String channel;
    private String logo;
    private String type;
    private String h5_link;
    private String app_upload;
    /**
     * create_time and update_time are raw strings. Nothing here parses them, so any date logic
     * must parse them itself and cope with null or malformed text.
     */
    private String create_time;
    private String update_time;
    private String status;
    private String comm_app_upload;
    /**
     * Stored and returned by reference with no copy, so a caller that edits the list it passed in
     * or got back changes this bean's contents. It is null until setDictionary is called.
     */
    private List<DictionaryBean> dictionary;

    public String getId() {
        return id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_jc() {
        return app_jc;
    }

    public String getChannel() {
        return channel;
    }

    public String getLogo() {
        return logo;
    }

    public String getType() {
        return type;
    }

    public String getH5_link() {
        return h5_link;
    }

    public String getApp_upload() {
        return app_upload;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getStatus() {
        return status;
    }

    public String getComm_app_upload() {
        return comm_app_upload;
    }

    public List<DictionaryBean> getDictionary() {
        return dictionary;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_jc(String app_jc) {
        this.app_jc = app_jc;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setH5_link(String h5_link) {
        this.h5_link = h5_link;
    }

    public void setApp_upload(String app_upload) {
        this.app_upload = app_upload;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setComm_app_upload(String comm_app_upload) {
        this.comm_app_upload = comm_app_upload;
    }

    public void setDictionary(List<DictionaryBean> dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Static nested, so it can be created without an outer instance. Its four members are strings,
     * sort included, so ordering entries by sort compares characters unless the caller converts
     * them: "10" sorts before "9" as text.
     */
    public static class DictionaryBean {

        private String key;
        private String value;
        private String flag;
        private String sort;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getFlag() {
            return flag;
        }

        public String getSort() {
            return sort;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }
    }


}
