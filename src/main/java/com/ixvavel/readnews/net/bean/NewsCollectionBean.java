package com.ixvavel.readnews.net.bean;

import java.util.List;

// ucenter/manager/collection, getReadList and getCommentList: {"code", "message", "data": {"count", "list": [...]}};
// a comment row also carries its text and its author
public class NewsCollectionBean {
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

    public static class DataBean {
        /**
         * A count sent as text, not a number.
         */
        private String count;
        private List<ListBean> list;

        public String getCount() {
            return count;
        }

        public List<ListBean> getList() {
            return list;
        }

        // type "1" is a video; length is numeric text
        public static class ListBean {
            private String itemid;
            private String item_title;
            private String item_url;
            private String image_url;
            /**
             * Compare as a string: "1" marks a video row.
             */
            private String type;
            private String length;
            private String addtime;
            /**
             * Content, nickname, headimage and likecount are null for collection and read rows.
             */
            private String content;
            private String nickname;
            private String headimage;
            private String likecount;

            public String getItemid() {
                return itemid;
            }

            public String getItem_title() {
                return item_title;
            }

            public String getItem_url() {
                return item_url;
            }

            public String getImage_url() {
                return image_url;
            }

            public String getType() {
                return type;
            }

            public String getLength() {
                return length;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getContent() {
                return content;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getLikecount() {
                return likecount;
            }
        }
    }
}
