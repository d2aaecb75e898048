package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

// the live-show user; parsed by Gson as user/getuserinfo "data", or filled by LoginRequest
public class UserBase implements Serializable {
    // Sign-in data of the day, stored by MainTabActivity.
    public SignInfoNew.DataBean mSignDataNew;

    /**
     * Serializable with no serialVersionUID: a field change alters the computed id, so copies
     * written earlier fail to read back. Every field, mSignDataNew included, must be of a
     * serializable type, or writing the object throws NotSerializableException.
     */
    private long uid;
    private String username;
    private String accountid;
    private String nickname;
    private String password;
    private String sex;
    private String token;
    private String avatarUrl120;
    /**
     * Only a getter: headimage120 is filled just by Gson, so a UserBase built through setters
     * leaves it null and carries the avatar in avatarUrl120.
     */
    private String headimage120;
    private String phone;
    /**
     * money and tokencoin are int while wealth is long; only wealth holds values past 2147483647.
     */
    private int money;
    private int tokencoin;
    private long wealth;
    private int wealthlevel;
    private long nextlevelvalues;
    private int vipId;
    private int viplevel;
    private int carId;
    private String credit;
    /**
     * Gson binds fields by their exact names, so is_anchor, dt_ticket and im_token must keep the
     * reply's spelling; a renamed field stays at its default.
     */
    private int is_anchor;
    private String rid;
    private int isCert;
    private int isCharge;
    private int stealthState;
    private long stealthDueTime;
    private int pictureState;
    private long pictureDueTime;
    private String dt_ticket;
    private int fansNum;
    private int followNum;
    private int taskStatus;
    private int isOneBag;
    /**
     * Only a getter: a UserBase built through setters leaves im_token null.
     */
    private String im_token;
    private String mLoginCoinKey;
    private boolean editedPwd;
    private boolean firstLogin;
    private String province;
    private String city;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * password is only written; no getter in this class reads it back.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatarUrl120() {
        return avatarUrl120;
    }

    public void setAvatarUrl120(String avatarUrl120) {
        this.avatarUrl120 = avatarUrl120;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getTokencoin() {
        return tokencoin;
    }

    public void setTokencoin(int tokencoin) {
        this.tokencoin = tokencoin;
    }

    public long getWealth() {
        return wealth;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public int getWealthlevel() {
        return wealthlevel;
    }

    public void setWealthlevel(int wealthlevel) {
        this.wealthlevel = wealthlevel;
    }

    public long getNextlevelvalues() {
        return nextlevelvalues;
    }

    public void setNextlevelvalues(long nextlevelvalues) {
        this.nextlevelvalues = nextlevelvalues;
    }

    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    /**
     * viplevel and carId are only written; nothing in this class reads them back.
     */
    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public int getIs_anchor() {
        return is_anchor;
    }

    public void setIs_anchor(int is_anchor) {
        this.is_anchor = is_anchor;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getIsCert() {
        return isCert;
    }

    public void setIsCert(int isCert) {
        this.isCert = isCert;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public int getStealthState() {
        return stealthState;
    }

    public void setStealthState(int stealthState) {
        this.stealthState = stealthState;
    }

    public long getStealthDueTime() {
        return stealthDueTime;
    }

    public void setStealthDueTime(long stealthDueTime) {
        this.stealthDueTime = stealthDueTime;
    }

    public int getPictureState() {
        return pictureState;
    }

    public void setPictureState(int pictureState) {
        this.pictureState = pictureState;
    }

    public long getPictureDueTime() {
        return pictureDueTime;
    }

    public void setPictureDueTime(long pictureDueTime) {
        this.pictureDueTime = pictureDueTime;
    }

    public String getDt_ticket() {
        return dt_ticket;
    }

    public void setDt_ticket(String dt_ticket) {
        this.dt_ticket = dt_ticket;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getIsOneBag() {
        return isOneBag;
    }

    public void setIsOneBag(int isOneBag) {
        this.isOneBag = isOneBag;
    }

    public String getIm_token() {
        return im_token;
    }

    /**
     * Named after the field with its m prefix; the value has no getter in this class.
     */
    public void setmLoginCoinKey(String mLoginCoinKey) {
        this.mLoginCoinKey = mLoginCoinKey;
    }

    public boolean isEditedPwd() {
        return editedPwd;
    }

    public void setEditedPwd(boolean editedPwd) {
        this.editedPwd = editedPwd;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
