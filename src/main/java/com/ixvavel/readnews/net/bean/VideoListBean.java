package com.ixvavel.readnews.net.bean;

import java.util.List;
import java.util.Map;

// UC openapi v3 channel/<id> (video channel): {"status", "data": {"articles": {"<id>": {...}}}}
public class VideoListBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Keyed by article id, as in NewListBean.
         */
        private Map<String, ArticlesBean> articles;

        public Map<String, ArticlesBean> getArticles() {
            return articles;
        }

        // publish_time is epoch milliseconds
        /** One feed entry; its mark, download and ad parts come in NewListBean's shapes. */
        public static class ArticlesBean {
            private String id;
            private String recoid;
            private String title;
            private String url;
            private String source_name;
            private int item_type;
            private int style_type;
            private long publish_time;
            private String show_impression_url;
            private List<ThumbnailsBean> thumbnails;
            /**
             * May be null or empty for an entry without a playable video.
             */
            private List<VideosBean> videos;
            /**
             * Shares NewListBean's nested types, so code that reads marks, downloads and ads
             * serves both feeds.
             */
            private NewListBean.DataBean.ArticlesBean.BottomLeftMarkBean bottom_left_mark;
            private NewListBean.DataBean.ArticlesBean.AppDownloadBean app_download;
            private NewListBean.DataBean.ArticlesBean.AdContentBean ad_content;

            public String getId() {
                return id;
            }

            public String getRecoid() {
                return recoid;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getSource_name() {
                return source_name;
            }

            public int getItem_type() {
                return item_type;
            }

            public int getStyle_type() {
                return style_type;
            }

            public long getPublish_time() {
                return publish_time;
            }

            public String getShow_impression_url() {
                return show_impression_url;
            }

            public List<ThumbnailsBean> getThumbnails() {
                return thumbnails;
            }

            public List<VideosBean> getVideos() {
                return videos;
            }

            public NewListBean.DataBean.ArticlesBean.BottomLeftMarkBean getBottom_left_mark() {
                return bottom_left_mark;
            }

            public NewListBean.DataBean.ArticlesBean.AppDownloadBean getApp_download() {
                return app_download;
            }

            public NewListBean.DataBean.ArticlesBean.AdContentBean getAd_content() {
                return ad_content;
            }

            public static class ThumbnailsBean {
                private String url;

                public String getUrl() {
                    return url;
                }
            }

            public static class VideosBean {
                private String url;
                private long length;
                /**
                 * May be null; check it before reading its url.
                 */
                private PosterBean poster;

                public String getUrl() {
                    return url;
                }

                public long getLength() {
                    return length;
                }

                public PosterBean getPoster() {
                    return poster;
                }

                public static class PosterBean {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
