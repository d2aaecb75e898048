package com.ixvavel.readnews.net.bean;

import java.io.Serializable;
import java.util.List;

// UC openapi v3 channels: {"status", "data": {"channel": [{"id", "name"}]}}
public class ChannelListBean {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ChannelBean> channel;

        public List<ChannelBean> getChannel() {
            return channel;
        }

        // cilcked and iscity are set by the app, not sent by the server
        public static class ChannelBean implements Serializable {
            /**
             * The id alone is the identity: equals and hashCode ignore name and the two flags.
             */
            private long id;
            private String name;
            /**
             * Not in the JSON, so a freshly parsed channel has both flags false.
             */
            private boolean cilcked;
            private boolean iscity;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isCilcked() {
                return cilcked;
            }

            public void setCilcked(boolean cilcked) {
                this.cilcked = cilcked;
            }

            public boolean isIscity() {
                return iscity;
            }

            public void setIscity(boolean iscity) {
                this.iscity = iscity;
            }

            // Same id, same channel: NewsHomeFragment merges and removes channels with
            // List.contains/remove across separately parsed or deserialised lists.
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                if (!(o instanceof ChannelBean)) {
                    return false;
                }
                return id == ((ChannelBean) o).id;
            }

            @Override
            public int hashCode() {
                // Folds the 64-bit id the way Long.hashCode does: id 1 gives 1, and id 2^32 also
                // gives 1.
                return (int) (id ^ (id >>> 32));
            }
        }
    }
}
