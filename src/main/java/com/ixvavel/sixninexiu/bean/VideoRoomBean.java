package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

// short-video reply holder; VideoInfo is one short video
public class VideoRoomBean {
    // isAct 1 marks an activity tile, 0 a video
    public static class VideoInfo implements Serializable {
        private int videoid;
        private long uid;
        private String videourl;
        private int w;
        private int h;
        private int source;
        private int isAct;

        public int getVideoid() {
            return videoid;
        }

        public long getUid() {
            return uid;
        }

        public String getVideourl() {
            return videourl;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        public int getSource() {
            return source;
        }

        public int getIsAct() {
            return isAct;
        }
    }
}
