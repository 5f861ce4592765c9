/*
 * Holds the user record in three parts: userInfo with the profile fields and two nested lists,
 * count with four page counters, and customButtons. Only userInfo itself and the isGatherFace
 * value inside it have setters, so those are the only parts callers can change after the object is
 * built; all the rest is read through getters as it arrived.
 */
package com.ixdalio.rx.network.user;

import com.google.gson.Gson;
import com.ixdalio.rx.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user the server returns after sign-in, sign-up and my_info: the user's info, the counts shown
 * on the user page and its custom buttons.
 */
public class UserModel extends BaseModel {
    /**
     * Stays null when the response has no userInfo; getUserInfo hands it back as is, so callers
     * meet that null directly.
     */
    private UserInfoModel userInfo;
    private CountModel count;
    /**
     * Starts as an empty list, so getCustomButtons gives an empty list rather than null unless the
     * field is replaced with something else.
     */
    private List<CustomButton> customButtons = new ArrayList<>();

    public UserInfoModel getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoModel userInfo) {
        this.userInfo = userInfo;
    }

    public CountModel getCount() {
        return count;
    }

    public List<CustomButton> getCustomButtons() {
        return customButtons;
    }

    public static class UserInfoModel {
        private String id;
        private String loginName;
        private String nickName;
        private String realName;
        private String idCard;
        private String sex;
        private String avatarUrl;
        private String signature;
        private String mobile;
        private String activePlatform;
        /**
         * The primitive flags read as false when absent, while the String fields above stay null.
         */
        private boolean isInternal;
        private boolean isMobileValid;
        private boolean isNeedUpdate;
        private boolean isUpdateTitle;
        /**
         * An int rather than a boolean, and the one UserInfoModel field with a setter, so it can
         * be updated locally after parsing.
         */
        private int isGatherFace;
        /**
         * Both lists stay null, not empty, when the response leaves them out.
         */
        private List<AccountList> accountList;
        private List<PlatformIdsModel> platform;

        public String getId() {
            return id;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRealName() {
            return realName;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getSex() {
            return sex;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getSignature() {
            return signature;
        }

        public String getMobile() {
            return mobile;
        }

        public String getActivePlatform() {
            return activePlatform;
        }

        public boolean isInternal() {
            return isInternal;
        }

        public boolean isMobileValid() {
            return isMobileValid;
        }

        public boolean isNeedUpdate() {
            return isNeedUpdate;
        }

        public boolean isUpdateTitle() {
            return isUpdateTitle;
        }

        public int getIsGatherFace() {
            return isGatherFace;
        }

        public void setIsGatherFace(int isGatherFace) {
            this.isGatherFace = isGatherFace;
        }

        public List<AccountList> getAccountList() {
            return accountList;
        }

        public List<PlatformIdsModel> getPlatform() {
            return platform;
        }

        /** The JSON form UserManager stores and reads back with Gson. */
        @Override
        public String toString() {
            // Builds a fresh Gson on each call and writes every field, nested lists included; Gson
            // leaves out null fields by default, so they come back as null and the primitive flags
            // as false when read back.
            return new Gson().toJson(this);
        }
    }

    /** An account linked to the user. */
    public static class AccountList {
    }

    /**
     * An id and name pair; the entries of the platform list in UserInfoModel.
     */
    public static class PlatformIdsModel {
        private String platformId;
        private String platformName;

        public String getPlatformId() {
            return platformId;
        }

        public String getPlatformName() {
            return platformName;
        }
    }

    /** The counts shown on the user page. */
    public static class CountModel {
        /**
         * Each count is a primitive int, so it reads 0 when the response leaves it out.
         */
        private int course;
        private int classNum;
        private int examNum;
        private int message;

        public int getCourse() {
            return course;
        }

        public int getClassNum() {
            return classNum;
        }

        public int getExamNum() {
            return examNum;
        }

        public int getMessage() {
            return message;
        }
    }

    /** A button the server adds to the user page; a tap opens targetUrl. */
    public static class CustomButton {
        /**
         * Plain strings taken from the response, each null when absent.
         */
        private String iconUrl;
        private String text;
        private String targetUrl;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getText() {
            return text;
        }

        public String getTargetUrl() {
            return targetUrl;
        }
    }
}
