/*
 * Adds a list of offer categories, each a typeId and typeName pair read only through getters, to
 * BaseModel's status and desc.
 */
package com.example.zxwfz.ui.model.newmodel;

import java.util.List;

/**
 * Price offer category list response.
 */
public class GetPriceTypeModel extends BaseModel {
    List<data> data;

    public List<data> getData() {
        return data;
    }

    public class data {
        String typeId;// 类别id
        String typeName;// 类别名称

        public String getTypeId() {
            return typeId;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
