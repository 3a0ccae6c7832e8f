/*
 * Response model for the invite screen: a code, plus a data block with the player's own invite
 * info, the invite tasks and the bound friends. The two lists feed InviteTaskAdapter and
 * InviteFriendAdapter, which read diamond_status on every bind. The only setters are
 * setDiamond_status on tasks and friends, so a claim can be shown locally without reloading the
 * response.
 */
package com.evmetix.legend.main.invite.entry;

import java.io.Serializable;
import java.util.List;

public class InviteInfoEntity implements Serializable {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private InviteInfoBean invite_info;
        /**
         * Never assigned here, so it is null when the payload leaves it out; the task adapter
         * treats null as an empty list.
         */
        private List<InviteTaskBean> invite_task;
        /**
         * Same null handling as invite_task; the friend adapter shows no rows for null.
         */
        private List<BindListBean> bind_list;

        public InviteInfoBean getInvite_info() {
            return invite_info;
        }

        public List<InviteTaskBean> getInvite_task() {
            return invite_task;
        }

        public List<BindListBean> getBind_list() {
            return bind_list;
        }

        /**
         * is_bind is the inviter's id, or empty while no inviter is bound.
         */
        public static class InviteInfoBean implements Serializable {

            private String invite_code;
            private String is_bind;
            private String nick_name;
            private String avatar_image;

            public String getInvite_code() {
                return invite_code;
            }

            public String getIs_bind() {
                return is_bind;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getAvatar_image() {
                return avatar_image;
            }
        }

        /**
         * diamond_status 0: not reached, 1: can be claimed, 2: claimed.
         */
        public static class InviteTaskBean implements Serializable {

            private String id;
            private String title;
            /**
             * A whole number that the task adapter prints after '+'.
             */
            private int reward;
            /**
             * Takes only the values 0, 1 and 2 listed above; the adapters leave a row's label
             * unchanged for any other value.
             */
            private int diamond_status;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getReward() {
                return reward;
            }

            public int getDiamond_status() {
                return diamond_status;
            }

            /**
             * Notifies nothing; the adapter holding this list must be refreshed afterwards for the
             * label to change.
             */
            public void setDiamond_status(int diamond_status) {
                this.diamond_status = diamond_status;
            }
        }

        /**
         * An invited friend; diamond_status as in InviteTaskBean.
         */
        public static class BindListBean implements Serializable {

            private String id;
            private String nick_name;
            private String avatar_image;
            /**
             * A whole number printed after '+' by InviteFriendAdapter.
             */
            private int reward;
            private int diamond_status;

            public String getId() {
                return id;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getAvatar_image() {
                return avatar_image;
            }

            public int getReward() {
                return reward;
            }

            public int getDiamond_status() {
                return diamond_status;
            }

            /**
             * Only updates the field; the owner must refresh InviteFriendAdapter for the label and
             * click handling to follow.
             */
            public void setDiamond_status(int diamond_status) {
                this.diamond_status = diamond_status;
            }
        }
    }
}
