package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

// family member titles; now is the chosen title "1".."8", l1..l6 the custom titles
public class FamilyHonor implements Serializable {
    /**
     * Serializable with no serialVersionUID; a field change makes copies written before
     * unreadable.
     */
    private boolean modify;
    private String family_id;
    private String now;
    private String l1;
    private String l2;
    private String l3;
    private String l4;
    private String l5;
    /**
     * Six custom titles while now runs to "8": the values "7" and "8" have no lN field here.
     */
    private String l6;

    public boolean isModify() {
        return modify;
    }

    public String getFamily_id() {
        return family_id;
    }

    public String getNow() {
        return now;
    }

    public String getL1() {
        return l1;
    }

    public String getL2() {
        return l2;
    }

    public String getL3() {
        return l3;
    }

    public String getL4() {
        return l4;
    }

    public String getL5() {
        return l5;
    }

    public String getL6() {
        return l6;
    }
}
