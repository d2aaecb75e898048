package com.ixvavel.readnews.net.bean;

// ucenter/manager/checkcollect and addRead: {"code", "message", "data": {"status"}}
public class CheckCollectionBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    // status: "0" not collected, "1" collected
    public static class DataBean {
        /**
         * Text, not a number, so compare it with "1" as a string.
         */
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
