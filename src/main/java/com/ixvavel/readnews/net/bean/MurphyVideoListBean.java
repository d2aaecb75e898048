package com.ixvavel.readnews.net.bean;

import java.util.List;

// video/video/getChannelVideoList: {"code", "data": [{...}]}
public class MurphyVideoListBean {
    private int code;
    /**
     * A bare list under data, unlike the UC feeds, which nest articles in a map.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    // videoDuration is numeric text; publishTime is epoch milliseconds
    public static class DataBean {
        private String messageId;
        private String title;
        private String origin;
        private String shareLink;
        private String video;
        private String videoImage;
        /**
         * Text, so it must be parsed before any arithmetic, and parsing can fail.
         */
        private String videoDuration;
        /**
         * Epoch milliseconds; 0 when the field is absent.
         */
        private long publishTime;

        public String getMessageId() {
            return messageId;
        }

        public String getTitle() {
            return title;
        }

        public String getOrigin() {
            return origin;
        }

        public String getShareLink() {
            return shareLink;
        }

        public String getVideo() {
            return video;
        }

        public String getVideoImage() {
            return videoImage;
        }

        public String getVideoDuration() {
            return videoDuration;
        }

        public long getPublishTime() {
            return publishTime;
        }
    }
}
