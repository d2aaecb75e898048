package com.ixvavel.readnews.net.bean;

import java.io.Serializable;
import java.util.List;

// video/video/getChannelList: {"code", "data": [{"id", "name"}]}
public class VideoChannleBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * A String id here, unlike ChannelBean's long. With no equals, list lookups compare by
         * reference.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
