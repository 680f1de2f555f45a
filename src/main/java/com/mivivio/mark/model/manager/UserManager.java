/*
 * Keeps the logged-in user in a static UserInfo that every instance and static method shares. It
 * is restored from the saved "userid" preference when getInstance first runs, and replaced each
 * time a login, registration or logout calls initUser(String). The login methods and register call
 * NetManager first, then create or update the local UserDAO row for that userid, and only then
 * call initUser, so the in-memory user is reloaded from the row just written. Some operations run
 * on AsyncTaskUtils threads and report through ICallBack, while the profile and payment methods
 * run on the caller's thread and read the static user directly.
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.common.net.ICallBack;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.model.database.UserDAO;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.worker.OssWorker;

import java.io.IOException;
import java.util.ArrayList;

public class UserManager {
    /**
     * Created lazily by getInstance; building it also loads the saved user into userInfo.
     */
    private static UserManager instance = null;
    /**
     * Static, so it is shared by all callers; null means nobody is logged in.
     */
    private static UserInfo userInfo = null;

    public static UserManager getInstance() {
        // The outer test skips the lock once the instance exists; the inner test keeps two threads
        // that both passed the outer test from each building one.
        if (instance == null) {
            synchronized(UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private UserManager() {
        // Loads the last saved user, so isLogin and getUserInfo reflect the previous session right
        // after getInstance.
        initUser();
    }


    private static UserInfo initUser() {
        // 初始化User并赋值
        String userid = CommUtils.getPreference("userid", null);
        // An absent or empty saved id (logout stores "") leaves userInfo null; otherwise the row
        // for that id is loaded or created.
        if (userid != null && !userid.isEmpty()) {
            userInfo = initUser(userid);
        }
        else {
            userInfo = null;
        }
        return userInfo;
    }

    // 初始化User并赋值
    private static UserInfo initUser(String userid) {
        // A non-empty id is saved as the current user and its database row is loaded, or inserted
        // if missing; null or empty stores "" and clears userInfo, which is how logout works.
        if (userid != null && !userid.isEmpty()) {
            userInfo = new UserInfo();
            CommUtils.savePreference("userid", userid);
            UserDAO dao = DBManager.getUserDAO(CommUtils.getContext(), userid);
            if (!dao.existUser()) {
                // A new row holds only the userid; other fields stay at their UserInfo defaults.
                userInfo.userid = userid;
                dao.addUser(userInfo);
            }
            else {
                userInfo = dao.getUserInfo();
            }
        }
        else {
            CommUtils.savePreference("userid", "");
            userInfo = null;
        }
        return userInfo;
    }

    // 是否登录
    public boolean isLogin() {
        return userInfo != null && !userInfo.userid.isEmpty();
    }

    public static void getGesture() {
    }

    // 获取token
    public void getToken(final ICallBack iCallBack) {
        // With no logged-in user nothing runs and the callback is never called.
        if (userInfo != null && !"".equals(userInfo.userid)) {
            AsyncTaskUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String token = NetManager.getTokenByUserInfo(userInfo);
                        if (token == null) {
                            if (iCallBack != null)
                                iCallBack.onFailed();
                        }
                        else {
                            // The database is written only when the server token differs from the
                            // cached one, so repeated calls with an unchanged token skip the
                            // write.
                            if (!token.equals(userInfo.token)) {
                                userInfo.token = token;
                                UserDAO dao = DBManager.getUserDAO(CommUtils.getContext(), userInfo.userid);
                                dao.loginUpdateUser(userInfo);
                            }
                            if (iCallBack != null) {
                                iCallBack.onSuccess(token);
                            }

                        }
                    } catch (IOException e) {
                        // On IOException the callback gets neither onSuccess nor onFailed.
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    // 获取UserInfo
    public UserInfo getUserInfo() {
        return userInfo;
    }


    // 登出
    public void logout() {
        // Passing null clears both the saved userid and the static user.
        initUser(null);
    }

    // 账号登录
    public static void loginUser(UserInfo user, ICallBack iCallBack) {
        // Runs on the caller's thread; on failure the callback receives whatever user.errorMsg
        // holds.
        if (NetManager.loginUser(user)) {
            UserDAO dao = DBManager.getUserDAO(CommUtils.getContext(), user.userid);
            // A new user is inserted whole; an existing row gets both its login fields and its
            // profile updated.
            if (!dao.existUser()) {
                dao.addUser(user);
            }
            else {
                DBManager.getUserDAO(CommUtils.getContext(), user.userid).loginUpdateUser(user);
                DBManager.getUserDAO(CommUtils.getContext(), user.userid).updateProfile(user);
            }
            // Called after the DAO write, so the static user is reread from the row just saved;
            // iCallBack must be non-null here and below.
            initUser(user.userid);
            iCallBack.onSuccess();
        }
        else {
            iCallBack.onFailed(user.errorMsg);
        }
    }

    // 获取手机登录验证码
    public static void loginCode(UserInfo user, ICallBack iCallBack) {
        // Only asks the server for a code; no local state changes either way.
        if (NetManager.loginCode(user)) {
            iCallBack.onSuccess();
        }
        else {
            iCallBack.onFailed(user.errorMsg);
        }
    }

    // 手机验证码登陆
    public static void loginMobile(String phoneNumber, String phoneCode, ICallBack iCallBack) {
        UserInfo user = NetManager.loginMobile(phoneNumber, phoneCode);
        // Success needs both a returned user and a non-empty token.
        if (user != null && !user.token.isEmpty()) {
            UserDAO dao = DBManager.getUserDAO(CommUtils.getContext(), user.userid);
            if (!dao.existUser()) {
                dao.addUser(user);
            }
            else {
                DBManager.getUserDAO(CommUtils.getContext(), user.userid).loginUpdateUser(user);
                DBManager.getUserDAO(CommUtils.getContext(), user.userid).updateProfile(user);
            }
            initUser(user.userid);
            iCallBack.onSuccess();
        }
        else {
            // A null user from the server yields onFailed(null).
            iCallBack.onFailed(user != null ? user.errorMsg : null);
        }
    }

    // 注册用户
    public static void register(final UserInfo userInfo, final String msgVerifyCode, final ICallBack callBack) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean success = NetManager.registerVerify(userInfo, msgVerifyCode);
                    if (success) {
                        //网络注册成功，本地用户表创建用户，并登陆该用户
                        UserDAO dao = DBManager.getUserDAO(CommUtils.getContext(), userInfo.userid);
                        // Only a newly inserted row switches the current user; if the id already
                        // exists locally, success is still reported but the logged-in user stays
                        // as it was.
                        if (!dao.existUser()) {
                            dao.addUser(userInfo);
                            initUser(userInfo.userid);
                        }
                        callBack.onSuccess("ok");
                        return;
                    }
                    // Reached when the server rejects the code, passing the message NetManager
                    // left in errorMsg.
                    callBack.onFailed(userInfo.errorMsg);
                } catch (IOException e) {
                    e.printStackTrace();
                    callBack.onFailed("注册失败");
                }
            }
        });
    }

    // 获取注册验证码
    public static void getRegisterVerifyCode(final UserInfo userInfo, final ICallBack callBack) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean success = NetManager.registerCode(userInfo);
                    if (success) {
                        callBack.onSuccess("ok");
                    } else {
                        callBack.onFailed(userInfo.errorMsg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    callBack.onFailed("网络不可用!");
                }
            }
        });
    }


    // 更改密码
    public static void updatePassword(final UserInfo userInfo, final ICallBack iCallBack) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // This handler catches every Exception, not just IOException, so any failure
                    // reaches onFailed("网络不可用!").
                    boolean success = NetManager.updatePassword(userInfo);
                    if (success) {
                        iCallBack.onSuccess("ok");
                    }
                    else {
                        iCallBack.onFailed(userInfo.errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iCallBack.onFailed("网络不可用!");
                }
            }
        });
    }

    // 读取本地用户资料
    public UserInfo getProfile() {
        // Needs a logged-in user; returns the stored profile row, not the in-memory object.
        UserDAO dao = DBManager.getUserDAO(CommUtils.getContext(), userInfo.userid);
        return dao.getProfile();
    }

    // 更新用户资料
    public static boolean updateProfile(UserInfo info) {
        boolean result = false;
        // A local avatar path that exists and is not already on OSS is uploaded first; a failed
        // upload returns false before the server is contacted.
        if (info.userpic != null && !info.userpic.isEmpty()) {
            FileInfo fileInfo = new FileInfo(info.userpic);
            if (!fileInfo.isOssFile() && fileInfo.isExist()) {
                String fileUrl = OssWorker.uploadFile(info, Const.OSS_BUCKET_NAME_DEFAULT, fileInfo);
                if (fileUrl == null) {
                    return result;
                }
                else {
                    // The local path is replaced by the public URL, so the server and the database
                    // store the URL.
                    info.userpic = fileUrl;
                }
            }
        }
        // Only after the server accepts does the passed object become the static current user; the
        // result is that of the database write.
        if (NetManager.userInfoUpdate(info)) {
            userInfo = info;
            UserDAO dao = DBManager.getUserDAO(CommUtils.getContext(), userInfo.userid);
            result = dao.updateProfile(userInfo);
        }
        return result;
    }

    public boolean paymentBind(PayCardInfo payCardInfo) {
        boolean result = false;
        FileInfo fileInfo = null;
        // Each non-empty photo path goes through uploadFile to the "mivivio-security" bucket;
        // uploadFile returns null for missing files or paths already on OSS, so either case also
        // ends with false.
        if (!payCardInfo.holder_id_front_photo.equals("")) {
            fileInfo = new FileInfo(payCardInfo.holder_id_front_photo);
            String fileUrl = OssWorker.uploadFile(userInfo, "mivivio-security", fileInfo);
            if (fileUrl == null) {
                return result;
            }
            else {
                // The card object is changed in place, so the caller sees the URLs even if the
                // bind later fails.
                payCardInfo.holder_id_front_photo = fileUrl;
            }
        }
        if (!payCardInfo.holder_id_back_photo.equals("")) {
            fileInfo = new FileInfo(payCardInfo.holder_id_back_photo);
            String fileUrl = OssWorker.uploadFile(userInfo, "mivivio-security", fileInfo);
            if (fileUrl == null) {
                return result;
            }
            else {
                payCardInfo.holder_id_back_photo = fileUrl;
            }
        }
        result = NetManager.paymentBind(userInfo, payCardInfo);
        return result;
    }

    /**
     * This and the next two methods forward to NetManager with the current user, adding no checks
     * of their own.
     */
    public PayCardInfo paymentCard() {
        return NetManager.paymentCard(userInfo);
    }

    public String paymentBanks(String cardNum) {
        return NetManager.paymentBanks(userInfo, cardNum);
    }


    public ArrayList<String> paymentBranch(String bankName, String area) {
        return NetManager.paymentBranch(userInfo, bankName, area);
    }

    // 通知后台上传用户推送的cid
    public boolean bindDevice(String cid, String deviceTag) {
        // Returns false without a network call when there is no id or no logged-in user.
        if (cid == null || cid.isEmpty() || userInfo == null) {
            return false;
        }
        return NetManager.userBindDevice(userInfo, cid, deviceTag);
    }
}
