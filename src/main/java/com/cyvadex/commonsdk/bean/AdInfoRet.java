/*
 * Wraps a list of banner items, each holding ten string fields with plain accessors and no logic.
 * Start, end and other timing fields are text, so callers must parse and null-check them
 * themselves.
 */
package com.cyvadex.commonsdk.bean;

import java.util.ArrayList;

public class AdInfoRet {

    /**
     * Declared as ArrayList rather than List, so setList callers must pass that concrete type. It
     * is null until setList runs and is stored without copying.
     */
    private ArrayList<BannerAdItem> list;
    public static class BannerAdItem{
      /**
       * Field names start with a capital letter. Setters other than setLTime assign without this.
       * because their lower-case parameter names do not shadow the fields.
       */
      private String  Id;
       private String AdvType;
       private String ShowEndTime;
       private String ShowStartTime;
       private String ApiPlatform;
       private String ApiPlatformId;
       private String ImgUrl;
       private String JumpUrl;
      private   String LTime;
      private String ShowType;

        public String getAdvType() {
            return AdvType;
        }

        public String getApiPlatform() {
            return ApiPlatform;
        }

        public String getApiPlatformId() {
            return ApiPlatformId;
        }

        public String getId() {
            return Id;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public String getJumpUrl() {
            return JumpUrl;
        }

        public String getLTime() {
            return LTime;
        }

        public String getShowEndTime() {
            return ShowEndTime;
        }

        public String getShowStartTime() {
            return ShowStartTime;
        }

        public String getShowType() {
            return ShowType;
        }

        public void setAdvType(String advType) {
            AdvType = advType;
        }

        public void setApiPlatform(String apiPlatform) {
            ApiPlatform = apiPlatform;
        }

        public void setApiPlatformId(String apiPlatformId) {
            ApiPlatformId = apiPlatformId;
        }

        public void setId(String id) {
            Id = id;
        }

        public void setImgUrl(String imgUrl) {
            ImgUrl = imgUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            JumpUrl = jumpUrl;
        }

        /**
         * The parameter has the same name as the field, so this. is required here. Dropping it
         * would assign the parameter to itself and leave LTime unchanged.
         */
        public void setLTime(String LTime) {
            this.LTime = LTime;
        }

        public void setShowEndTime(String showEndTime) {
            ShowEndTime = showEndTime;
        }

        public void setShowStartTime(String showStartTime) {
            ShowStartTime = showStartTime;
        }

        public void setShowType(String showType) {
            ShowType = showType;
        }


    }

    public ArrayList<BannerAdItem> getList() {
        return list;
    }

    public void setList(ArrayList<BannerAdItem> list) {
        this.list = list;
    }
}
