package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

// daily sign-in info: {"data": {"signStatus"}}
public class SignInfoNew {
    public DataBean data;

    // signStatus 1: already signed today
    public static class DataBean implements Serializable {
        private int signStatus;

        public int getSignStatus() {
            return signStatus;
        }
    }
}
