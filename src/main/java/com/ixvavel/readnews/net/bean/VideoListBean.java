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
        private Map<String, ArticlesBean> articles;

        public Map<String, ArticlesBean> getArticles() {
            return articles;
        }

        // publish_time is epoch milliseconds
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
            private List<VideosBean> videos;
            private BottomLeftMarkBean bottom_left_mark;
            private AppDownloadBean app_download;
            private AdContentBean ad_content;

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

            public BottomLeftMarkBean getBottom_left_mark() {
                return bottom_left_mark;
            }

            public AppDownloadBean getApp_download() {
                return app_download;
            }

            public AdContentBean getAd_content() {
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

            // mark_color is hex without the leading '#'
            public static class BottomLeftMarkBean {
                private String mark;
                private String mark_color;

                public String getMark() {
                    return mark;
                }

                public String getMark_color() {
                    return mark_color;
                }
            }

            public static class AppDownloadBean {
                private String url;

                public String getUrl() {
                    return url;
                }
            }

            // each value is one tracking URL, reported as it is
            public static class AdContentBean {
                private String lick_ad_url_array;
                private String show_ad_url_array;

                public String getLick_ad_url_array() {
                    return lick_ad_url_array;
                }

                public String getShow_ad_url_array() {
                    return show_ad_url_array;
                }
            }
        }
    }
}
