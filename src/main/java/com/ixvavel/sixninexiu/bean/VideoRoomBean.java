package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

// short-video reply holder; VideoInfo is one short video
public class VideoRoomBean {
    // isAct 1 marks an activity tile, 0 a video
    public static class VideoInfo implements Serializable {
        /**
         * Serializable with no serialVersionUID: a field change alters the computed id, so copies
         * written earlier no longer read back.
         */
        private int videoid;
        private long uid;
        private String videourl;
        private int w;
        private int h;
        private int source;
        private int isAct;
        private int actid;
        private String title;
        private String cover;
        private String nickname;
        private String headimage;
        private int playNum;
        private int isFollow;

        /**
         * Read it only for an activity tile, where isAct is 1.
         */
        public int getActid() {
            return actid;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimage() {
            return headimage;
        }

        public int getPlayNum() {
            return playNum;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        /**
         * Read it for a video, where isAct is 0.
         */
        public int getVideoid() {
            return videoid;
        }

        public long getUid() {
            return uid;
        }

        public String getVideourl() {
            return videourl;
        }

        /**
         * Compute the aspect in floating point: 1280 / 720 is 1 in int arithmetic but 1.78 as a
         * float.
         */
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
