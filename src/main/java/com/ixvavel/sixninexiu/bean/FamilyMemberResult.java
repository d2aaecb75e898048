package com.ixvavel.sixninexiu.bean;

import java.util.List;

// family/family/getFamilyMember: {"data": {"honor": [6 titles], "member": [{"uid", "nickname", "headimage", "level"}]}}
public class FamilyMemberResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> honor;
        private List<MemberBean> member;

        /**
         * Six titles, one per member level 1..6.
         */
        public List<String> getHonor() {
            return honor;
        }

        public List<MemberBean> getMember() {
            return member;
        }

        // Called by FamilyMemberFragment after parsing. honor and member arrive as lists ready for
        // use, so there is nothing to post-process.
        public void handlerResult() {
        }

        // one member: level 1..6 is the rank, named by honor[level - 1]
        public static class MemberBean {
            private long uid;
            private String nickname;
            private String headimage;
            private int level;

            public long getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage() {
                return headimage;
            }

            /**
             * Index into honor is level - 1: level 1 reads honor.get(0), level 6 honor.get(5); a
             * level of 0 or above 6 falls outside the six titles.
             */
            public int getLevel() {
                return level;
            }
        }
    }
}
