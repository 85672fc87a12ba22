/*
 * Groups a start-up response: a list of ad entries, a version block with two VersionBean slots,
 * and three plain strings. Nested static classes carry the ad entries, the version pair and a
 * separate five-string holder. Each member is a direct field accessor with no conversion,
 * validation or copying. Fields remain null until their setters run, and list fields are shared
 * with callers by reference.
 */
package com.cyvadex.commonsdk.bean;

import java.util.List;

public class StartRet {

    /**
     * Null until setAds runs. The list is neither copied nor wrapped, so edits made through
     * getAds() change this object's contents.
     */
    private List<AdsBean> ads;
    private UpdateBean version;
    private String device;
    /**
     * Read and written through getIsAli and setIsAli, whose names do not follow the field name, so
     * a search for getIs_aliy finds nothing. Like is_course_data, it is a string rather than a
     * boolean, so callers compare text and must handle null.
     */
    private String is_aliy;
    private String is_course_data;

    public String getIs_course_data() {
        return is_course_data;
    }

    public void setIs_course_data(String is_course_data) {
        this.is_course_data = is_course_data;
    }

    public String getIsAli() {
        return is_aliy;
    }

    public void setIsAli(String is_aliy) {
        this.is_aliy = is_aliy;
    }

    public List<AdsBean> getAds() {
        return ads;
    }

    public void setAds(List<AdsBean> ads) {
        this.ads = ads;
    }

    public UpdateBean getVersion() {
        return version;
    }

    public void setVersion(UpdateBean version) {
        this.version = version;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Keeps two VersionBean references independently. Either may be null, and nothing here checks
     * that force and newest agree with each other.
     */
    public static class UpdateBean {

        private VersionBean force;
        private VersionBean newest;

        public VersionBean getForce() {
            return force;
        }

        public void setForce(VersionBean force) {
            this.force = force;
        }

        public VersionBean getNewest() {
            return newest;
        }

        public void setNewest(VersionBean newest) {
            this.newest = newest;
        }


    }

    /**
     * Five independent strings with plain accessors. jump_url and link_url are separate fields,
     * and setting one leaves the other untouched.
     */
    public static class WechatBean {

        private String content;
        private String img_url;
        private String jump_url;
        private String link_url;
        private String name;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Ad entry made of seventeen strings and one list of strings. image, img_url and multi_img_url
     * are separate fields, so setting one never fills the others.
     */
    public static class AdsBean {

        private String image;
        private String jump_url;
        private String other_param;
        private String material_type;
        private String api_platform;
        /**
         * Show window times are raw strings with no parsing or ordering check. An end time earlier
         * than the start time is stored as given.
         */
        private String show_start_time;
        private String show_end_time;
        private String api_platform_id;
        private String material_id;
        private String name;
        private String adv_type;
        private String show_type;
        private String id;
        private String cate_tag;
        /**
         * long_time is text despite its name, so any numeric use requires parsing it and handling
         * null or non-digit values.
         */
        private String long_time;
        private String img_url;
        /**
         * Stored and returned by reference. It is null until set, which differs from an empty
         * list.
         */
        private List<String> multi_img_url;
        private String redirect_rule;


        public String getRedirect_rule() {
            return redirect_rule;
        }

        public void setRedirect_rule(String redirect_rule) {
            this.redirect_rule = redirect_rule;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public String getOther_param() {
            return other_param;
        }

        public void setOther_param(String other_param) {
            this.other_param = other_param;
        }

        public String getMaterial_type() {
            return material_type;
        }

        public void setMaterial_type(String material_type) {
            this.material_type = material_type;
        }

        public String getApi_platform() {
            return api_platform;
        }

        public void setApi_platform(String api_platform) {
            this.api_platform = api_platform;
        }

        public String getShow_start_time() {
            return show_start_time;
        }

        public void setShow_start_time(String show_start_time) {
            this.show_start_time = show_start_time;
        }

        public String getShow_end_time() {
            return show_end_time;
        }

        public void setShow_end_time(String show_end_time) {
            this.show_end_time = show_end_time;
        }

        public String getApi_platform_id() {
            return api_platform_id;
        }

        public void setApi_platform_id(String api_platform_id) {
            this.api_platform_id = api_platform_id;
        }

        public String getMaterial_id() {
            return material_id;
        }

        public void setMaterial_id(String material_id) {
            this.material_id = material_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAdv_type() {
            return adv_type;
        }

        public void setAdv_type(String adv_type) {
            this.adv_type = adv_type;
        }

        public String getShow_type() {
            return show_type;
        }

        public void setShow_type(String show_type) {
            this.show_type = show_type;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCate_tag() {
            return cate_tag;
        }

        public void setCate_tag(String cate_tag) {
            this.cate_tag = cate_tag;
        }

        public String getLong_time() {
            return long_time;
        }

        public void setLong_time(String long_time) {
            this.long_time = long_time;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public List<String> getMulti_img_url() {
            return multi_img_url;
        }

        public void setMulti_img_url(List<String> multi_img_url) {
            this.multi_img_url = multi_img_url;
        }
    }


}
