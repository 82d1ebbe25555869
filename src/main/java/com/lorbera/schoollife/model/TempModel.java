/*
 * Plain holder for one class choice; PublishClazzAdapter writes _isCheckd directly when that
 * class's checkbox is tapped.
 */
package com.lorbera.schoollife.model;

/**
 * 班级选择行：id、名称与是否勾选
 */
public class TempModel {

    public String _id;
    public String _name;
    public boolean _isCheckd;

    public TempModel(String id, String name, boolean isCheckd) {
        this._id = id;
        this._name = name;
        this._isCheckd = isCheckd;
    }
}
