/*
 * Builds OSS SDK clients for the signed-in user, caches them, and wraps a few object operations on
 * them. init stores the endpoint and bucket name in static fields. getInstance then looks up the
 * current user's client by userid in userMap, builds one with initOSSClient if none exists, and
 * puts it in the shared ossClient field. Each client gets temporary credentials through STSGetter,
 * which fetches an STS token from NetManager. The static helpers take the client as an argument
 * and turn SDK failures into false, null or an empty string.
 */
package com.mivivio.mark.model.manager;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OSSManager {
    private static final String accessKeyId = "YOUR_ACCESS_KEY_ID";
    private static final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    private static String endpoint;
    private static String bucket;
    private static String callbackAddress;
    private static OSSClient ossClient;
    private static final int partSize = 1024 * 256;
    /**
     * Clients are keyed by userid and stay here for the life of the process, so a client built
     * while one bucket was set is reused even if init later changes the bucket.
     */
    private static Map<String, OSSClient> userMap = new HashMap<>();
    private static OSSManager instance = null;

    private OSSManager() {
    }

    public static OSSManager getInstance() {
        if (instance == null) {
            synchronized (OSSManager.class) {
                if (instance == null)
                    instance = new OSSManager();
            }
        }
        // This lookup runs on every call, not only on the first, so ossClient follows whichever
        // user UserManager currently returns; init must run first, or the client is built with a
        // null bucket name, which getEndpoint and STSGetter handle like any non-security bucket.
        UserInfo user = UserManager.getInstance().getUserInfo();
        if (userMap != null && userMap.containsKey(user.userid)) {
            ossClient = userMap.get(user.userid);
        } else {
            ossClient = OSSManager.initOSSClient(user, bucket);
            userMap.put(user.userid, ossClient);
        }
        return instance;
    }

    public static void init(String endPoint, String bucketName) {
        OSSManager.endpoint = endPoint;
        OSSManager.bucket = bucketName;
    }

    public String getBucketName() {
        return bucket;
    }

    public void setCallbackAddress(String CallbackAddress) {
        callbackAddress = CallbackAddress;
    }

    /**
     * Sets 15,000 ms connect and socket timeouts, at most 5 concurrent requests and 2 retries
     * after an error; the SDK asks the credential provider for tokens as it needs them.
     */
    public static OSSClient initOSSClient(UserInfo user, String bucketName) {
        String endpoint = getEndpoint(bucketName);
        OSSCredentialProvider credentialProvider = new STSGetter(user, bucketName);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        return new OSSClient(CommUtils.getContext(), endpoint, credentialProvider, conf);
    }

    /**
     * The bucket name decides where the token comes from: "mivivio-security" uses
     * NetManager.getMyStsToken, and any other name uses NetManager.getSTSToken.
     */
    public static class STSGetter extends OSSFederationCredentialProvider {
        private UserInfo userInfo;
        private String bucketName;

        public STSGetter(UserInfo userInfo, String bucketName) {
            this.userInfo = userInfo;
            this.bucketName = bucketName;
        }

        @Override
        public OSSFederationToken getFederationToken() {
            try {
                String jsonText = null;
                if ("mivivio-security".equals(bucketName)) {
                    jsonText = NetManager.getMyStsToken(userInfo);
                } else {
                    jsonText = NetManager.getSTSToken(userInfo);
                }
                // The response must be a JSON object with AccessKeyId, AccessKeySecret,
                // SecurityToken and Expiration; a missing key throws, is caught below, and yields
                // null, as does a null response.
                if (jsonText != null) {
                    JSONObject jsonObj = new JSONObject(jsonText);
                    String ak = jsonObj.getString("AccessKeyId");
                    String sk = jsonObj.getString("AccessKeySecret");
                    String token = jsonObj.getString("SecurityToken");
                    String expiration = jsonObj.getString("Expiration");
                    return new OSSFederationToken(ak, sk, token, expiration);
                }
            } catch (Exception e) {
                Log.e("GetSTSTokenFail", e.toString());
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns true only when the SDK reports the object present; a null client, ClientException or
     * ServiceException also give false, so false does not tell absence from failure.
     */
    public static Boolean doesObjectExist(OSSClient oss, String bucketName, String objectName) {
        if (oss == null) {
            return false;
        }
        try {
            if (oss.doesObjectExist(bucketName, objectName)) {
                Log.d("doesObjectExist", "object exist.");
                return true;
            } else {
                Log.d("doesObjectExist", "object does not exist.");
                return false;
            }
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uploads synchronously and counts only HTTP 200 as success. The callbackAddress parameter,
     * not the static field set by setCallbackAddress, is what goes into the callback settings.
     * ${object} is left for the service to fill in with the object key.
     */
    public static Boolean uploadImage(OSSClient oss, String bucketName, String objectKey, String uploadFilePath, String callbackAddress) {
        if (oss == null) {
            return false;
        }
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadFilePath);

        if (callbackAddress != null)
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackAddress);
                    put("callbackBody", "filename=${object}");
                }
            });
        try {
            PutObjectResult putResult = oss.putObject(put);
            if (200 == putResult.getStatusCode()) {
                return true;
            } else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds an unsigned URL, so it is only usable for objects that can be read publicly.
     */
    public static String presignPublicObjectURL(OSSClient oss, String bucketName, String objectKey) {
        return oss.presignPublicObjectURL(bucketName, objectKey);
    }

    /**
     * The URL is signed to expire after 30 * 60 = 1800 seconds; if signing throws ClientException
     * the caller gets "".
     */
    public String presignConstrainedObjectURL(OSSClient oss, String bucketName, String objectKey) {
        String signed_url = "";
        try {
            signed_url = oss.presignConstrainedObjectURL(bucketName, objectKey, 30 * 60);
        } catch (ClientException e) {
        }
        return signed_url;
    }

    /**
     * The security bucket and every other name, including null, map to the same endpoint URL.
     */
    private static String getEndpoint(String bucketName) {
        if("mivivio-security".equals(bucketName))
            return "https://oss-cn-hangzhou.aliyuncs.com";
        return "https://oss-cn-hangzhou.aliyuncs.com";
    }
}
