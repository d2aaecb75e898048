package com.ixvavel.sixninexiu.bean;

import java.util.List;

// family/family/getFamilyMember: {"data": {"honor": [6 titles], "member": [...]}}
public class FamilyMemberResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> honor;
        private List<MemberBean> member;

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

        // no member field is read by the callers yet
        public static class MemberBean {
        }
    }
}
