package com.tencent.imsdk;

/**
 * Stand-in for the IM SDK's TIMGroupManager, an in-process message service. Group changes for the
 * user of one TIMManager session: getInstance() acts for the app's own session,
 * TIMManager.getGroupManager() for any other. Error codes are the TIMManager.ERR_ constants.
 */
public class TIMGroupManager {

    private final TIMManager session;

    TIMGroupManager(TIMManager session) {
        this.session = session;
    }

    public static TIMGroupManager getInstance() {
        return TIMManager.getInstance().getGroupManager();
    }

    /**
     * Creates the group with the id set on the param, the caller as its first member, and answers
     * that id.
     */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> callback) {
        session.createGroup(param.groupId, callback);
    }

    /**
     * Adds the user to the group at once (no approval); answers ERR_ALREADY_GROUP_MEMBER (10013) if
     * the user is a member already.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        session.joinGroup(groupId, callback);
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        session.quitGroup(groupId, callback);
    }

    public void deleteGroup(String groupId, TIMCallBack callback) {
        session.deleteGroup(groupId, callback);
    }

    public static class CreateGroupParam {

        private String groupId;

        /**
         * groupType and groupName are dropped, and setAddOption keeps nothing. The IM SDK creates
         * the group with that type, name and join option.
         */
        public CreateGroupParam(String groupType, String groupName) {
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setAddOption(TIMGroupAddOpt addOption) {
        }
    }
}
