/*
 * Holds a record of eight string fields and a list of content entries, each made of key, value,
 * sort and flag strings. Every member is a plain accessor with nothing parsed, defaulted or
 * checked, so every field is null until its setter runs.
 */
package com.cyvadex.commonsdk.bean;

import java.util.List;

public class DicInfoResponse {

    private String Name;
    private String Id;
    private String CreateTime;
    private String UpdateTime;
    private String Status;
    private String Remark;
    private String UpdateId;
    private String CreateId;
    /**
     * Shared with callers by reference. Null means setContent was never called or was given null,
     * which is not the same as an empty list.
     */
    private List<ContentBean> Content;

    public String getName() {
        return Name;
    }

    public String getId() {
        return Id;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public String getStatus() {
        return Status;
    }

    public String getRemark() {
        return Remark;
    }

    public String getUpdateId() {
        return UpdateId;
    }

    public String getCreateId() {
        return CreateId;
    }

    public List<ContentBean> getContent() {
        return Content;
    }

    /**
     * Each setter parameter shares its field's capitalised name, so the this. qualifier is what
     * makes the assignment reach the field rather than the parameter.
     */
    public void setName(String Name) {
        this.Name = Name;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setUpdateId(String UpdateId) {
        this.UpdateId = UpdateId;
    }

    public void setCreateId(String CreateId) {
        this.CreateId = CreateId;
    }

    public void setContent(List<ContentBean> Content) {
        this.Content = Content;
    }

    /**
     * Static nested holder with the same four string members as the dictionary entry in
     * AdConfigurationBean. Because sort is a string, "2" orders after "10" in a text comparison.
     */
    public static class ContentBean {

        private String key;
        private String value;
        private String sort;
        private String flag;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public String getSort() {
            return sort;
        }

        public String getFlag() {
            return flag;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }
    }
}
