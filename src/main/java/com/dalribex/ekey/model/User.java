/*
 * Holds the signed-in user's session data, profile and app settings, and mirrors part of it in the
 * private SharedPreferences file "User". The constructor opens that file, keeps its editor for
 * later writes, reads the stored keys and decides the login state from them. Persisting setters
 * update the field, then put and commit the same key. The others, such as userPhone, userName,
 * age, email, city and cityId, change memory only and are lost on the next construction. uid,
 * session_id and session_key are stored as given and held in memory in CodeUtil.Decode form.
 */
package com.dalribex.ekey.model;

import android.app.Application;
import android.content.SharedPreferences;

import com.dalribex.ekey.util.CodeUtil;

public class User {
    private String user_token;
    private String cityId = "";
    private String session_key;
    private String session_id;
    private String userName;
    private String pushUserId;
    private String photoUrl;
    private int age;
    public String sex;
    private String email;
    private String createTime;
    private String city;
    private String userPhone;
    private String ifLogin;
    /**
     * The "" initializer is replaced in the constructor, which yields null when no uid is stored.
     * clearLogin sets "" again, so callers should treat both null and "" as no user.
     */
    private String uid = "";
    /**
     * Never persisted: setLogin changes memory only, and each construction recomputes it from the
     * stored keys.
     */
    private boolean isLogin;
    private boolean isFirstRun;
    private boolean isFirstLoad;
    private String loginIp;


    /**
     * Created once in the constructor and reused by every persisting setter and by clearLogin.
     * Each use ends in commit(), which writes synchronously on the calling thread.
     */
    private SharedPreferences.Editor editor;

    private int background;
    private int backgroundId;
    private boolean isNewMessage;
    private boolean isAlarm;
    private boolean isVibration;
    private boolean isRemindMessage;
    private boolean update;
    /**
     * Public, so assigning nickName directly skips the write that setNickName performs, and the
     * value is lost on reload.
     */
    public String nickName;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
        editor.putBoolean("update", update);
        editor.commit();
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
        editor.putInt("backgroundId", backgroundId);
        editor.commit();
    }

    public boolean isNewMessage() {
        return isNewMessage;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
        editor.putString("loginIp", loginIp);
        editor.commit();
    }

    public void setNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
        editor.putBoolean("isNewMessage", isNewMessage);
        editor.commit();
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean isAlarm) {
        this.isAlarm = isAlarm;
        editor.putBoolean("isAlarm", isAlarm);
        editor.commit();
    }

    public boolean isVibration() {
        return isVibration;
    }

    public void setVibration(boolean isVibration) {
        this.isVibration = isVibration;
        editor.putBoolean("isVibration", isVibration);
        editor.commit();
    }

    public boolean isRemindMessage() {
        return isRemindMessage;
    }

    public void setRemindMessage(boolean isRemindMessage) {
        this.isRemindMessage = isRemindMessage;
        editor.putBoolean("isRemindMessage", isRemindMessage);
        editor.commit();
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
        editor.putInt("background", background);
        editor.commit();
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
        editor.putString("user_token", user_token);
        editor.commit();
    }

    /**
     * Logs out in memory and in storage. In memory the values become "" and isLogin becomes false,
     * while the keys are removed from the file, so the next constructor reads null and keeps
     * isLogin false. Profile and setting keys such as nickName, photoUrl and isFirstRun remain.
     */
    public void clearLogin() {
        this.uid = "";
        this.ifLogin = "";
        this.isLogin = false;
        this.session_key = "";
        this.session_id = "";
        this.user_token = "";
        editor.remove("session_key");
        editor.remove("session_id");
        editor.remove("uid");
        editor.remove("ifLogin");
        editor.remove("user_token");
        editor.commit();
    }

    public String getUid() {
        return uid;
    }

    /**
     * Stores the argument unchanged under "uid" and keeps CodeUtil.Decode of it in memory. The
     * constructor decodes the stored text the same way, so a reload restores the same in-memory
     * uid.
     */
    public void setUid(String uid) {
        this.uid = CodeUtil.Decode(uid);
        editor.putString("uid", uid);
        editor.commit();
    }

    public String getIfLogin() {
        return ifLogin;
    }

    public void setIfLogin(String ifLogin) {
        this.ifLogin = ifLogin;
        editor.putString("ifLogin", ifLogin);
        editor.commit();
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isFirstRun() {
        return isFirstRun;
    }

    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    public void setFirstLoad(boolean isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
        editor.putBoolean("isFirstLoad", isFirstLoad);
        editor.commit();
    }

    public void setFirstRun(boolean isFirstRun) {
        this.isFirstRun = isFirstRun;
        editor.putBoolean("isFirstRun", isFirstRun);
        editor.commit();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;

    }

    public String getPushUserId() {
        return pushUserId;
    }

    public void setPushUserId(String pushUserId) {
        this.pushUserId = pushUserId;
        editor.putString("pushUserId", pushUserId);
        editor.commit();
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        editor.putString("nickName", nickName);
        editor.commit();
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
        editor.putString("photoUrl", photoUrl);
        editor.commit();
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getSession_id() {
        return session_id;
    }

    /**
     * Same split as setUid: the raw argument is persisted and the decoded form is held. Neither
     * this nor setSession_key updates isLogin; only the constructor derives it.
     */
    public void setSession_id(String session_id) {
        this.session_id = CodeUtil.Decode(session_id);
        editor.putString("session_id", session_id);
        editor.commit();
    }

    public String getSession_key() {
        return session_key;
    }

    public void setSession_key(String session_key) {
        this.session_key = CodeUtil.Decode(session_key);
        editor.putString("session_key", session_key);
        editor.commit();
    }

    /**
     * Reads the persisted keys back. Missing strings become null and missing ints 0; isFirstRun
     * and isFirstLoad default to true, and the other booleans to false.
     */
    public User(Application eKeyApplication) {
        try {
            SharedPreferences sharedPre = eKeyApplication.getSharedPreferences("User",
                    Application.MODE_PRIVATE);
            editor = sharedPre.edit();
            this.isLogin = false;
            // stored values are encoded; keep the decoded form in memory
            uid = sharedPre.getString("uid", null);
            if (uid != null) {
                uid = CodeUtil.Decode(uid);
            }
            ifLogin = sharedPre.getString("ifLogin", null);
            session_key = sharedPre.getString("session_key", null);
            session_id = sharedPre.getString("session_id", null);
            user_token = sharedPre.getString("user_token", null);
            // The session pair is decoded only when both keys are stored. Login also needs uid and
            // ifLogin, so a stored session with no ifLogin leaves isLogin false. user_token takes
            // no part and is kept as stored.
            if (session_key != null && session_id != null) {
                session_key = CodeUtil.Decode(session_key);
                session_id = CodeUtil.Decode(session_id);
                if (uid != null && ifLogin != null) {
                    this.isLogin = true;
                }
            }
            photoUrl = sharedPre.getString("photoUrl", null);
            pushUserId = sharedPre.getString("pushUserId", null);
            nickName = sharedPre.getString("nickName", null);
            loginIp = sharedPre.getString("loginIp", null);
            background = sharedPre.getInt("background", 0);
            backgroundId = sharedPre.getInt("backgroundId", 0);
            isNewMessage = sharedPre.getBoolean("isNewMessage", false);

            isAlarm = sharedPre.getBoolean("isAlarm", false);
            isVibration = sharedPre.getBoolean("isVibration", false);
            isRemindMessage = sharedPre.getBoolean("isRemindMessage", false);

            // Defaults to true when nothing has been stored yet, so a first run is reported until
            // setFirstRun(false) is committed.
            isFirstRun = sharedPre.getBoolean("isFirstRun", true);
            isFirstLoad = sharedPre.getBoolean("isFirstLoad", true);
            update = sharedPre.getBoolean("update", false);
        } catch (Exception e) {
        }
    }
}
