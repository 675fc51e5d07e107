/*
 * Plain holder for an area entry's display name and its code, both null until set.
 */
package com.tellalin.arealibrary.area.model;

/**
 * 地区列表项：名称和编号（zx_linkage 的 id）。
 */
public class CityListItem {
    private String name;
    private String pcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }
}
