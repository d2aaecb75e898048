package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

// daily sign-in info: {"data": {"signStatus", "signDays"}}
public class SignInfoNew {
    /**
     * Null when the reply has no "data" key.
     */
    public DataBean data;

    // signStatus 1: already signed today
    public static class DataBean implements Serializable {
        /**
         * Must stay Serializable: UserBase holds one in mSignDataNew and is itself Serializable.
         */
        private int signStatus;
        /** Days signed in a row, today included once signed. */
        private int signDays;

        public int getSignDays() {
            return signDays;
        }

        /**
         * The int default 0, also when the key is absent, reads as not yet signed.
         */
        public int getSignStatus() {
            return signStatus;
        }
    }
}
