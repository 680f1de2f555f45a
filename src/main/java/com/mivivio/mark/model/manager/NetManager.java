/*
 * Sends the app's server requests as form posts and turns the JSON replies into model objects or
 * simple results. Each public method builds a HashMap of string parameters, most of them starting
 * with the trimmed token of the passed UserInfo. It passes the finished map to
 * NetworkUtils.generateSignatureNew and posts it through OkHttpUtils to a path joined onto the
 * shared static base URL. It then hands the reply body to parseJsonObjectData, which unwraps the
 * status and data envelope, raises server errors as ResponseException and answers the logout error
 * code with an in-app broadcast. Failures come back as null or false, and some methods also write
 * the reason to userInfo.errorMsg.
 */
package com.mivivio.mark.model.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.mivivio.mark.common.net.OkHttpUtils;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.NetworkUtils;
import com.mivivio.mark.model.entity.CashAddInfo;
import com.mivivio.mark.model.entity.GoodsConfigInfo;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.GoodsListInfo;
import com.mivivio.mark.model.entity.GroupbuyListInfo;
import com.mivivio.mark.model.entity.IncomeInfo;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.OrderListInfo;
import com.mivivio.mark.model.entity.OrderStatusInfo;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.entity.ShopCategoryInfo;
import com.mivivio.mark.model.entity.ShopInfo;
import com.mivivio.mark.model.entity.ShopReportInfo;
import com.mivivio.mark.model.entity.SpecialOffListInfo;
import com.mivivio.mark.model.entity.TradingIncomeInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.entity.WithdrawInfo;
import com.mivivio.mark.model.entity.cAddressInfo;
import com.mivivio.mark.model.entity.cOrderListInfo;
import com.mivivio.mark.model.entity.cShopFavoriteInfo;
import com.mivivio.mark.model.entity.cShopGoodsInfo;
import com.mivivio.mark.model.exception.GoodsImportException;
import com.mivivio.mark.model.exception.LogoutException;
import com.mivivio.mark.model.exception.ResponseException;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. api_base_url is the only mutable field, and every request reads it when
 * it builds its URL.
 */
public class NetManager {
    /**
     * Set by init and filled with a built-in default by getApi_base_url when it is empty;
     * _requestUrl reads it on every call.
     */
    private static String api_base_url; // 注意是静态的

    /**
     * Replaces the base for all later requests, because each URL is built from this field at call
     * time. Passing null or an empty string makes the next request fall back to the default. The
     * base is used exactly as given, so a base ending in a slash puts two slashes before each
     * path.
     */
    public static void init(String _api_base_url){
        api_base_url = _api_base_url;
    }

    /**
     * When the field is null or empty, it stores the built-in default in the field and returns it.
     * Later calls then reuse the stored value, and a later init still overrides it.
     */
    private static String getApi_base_url() {
        if (api_base_url == null || api_base_url.equals("")) {
            api_base_url = "https://market.example/api";
        }
        return api_base_url;
    }

    /**
     * Adds the separating slash only when the path lacks one: with base B, both "goods/add" and
     * "/goods/add" give B + "/goods/add". Every path constant below starts with a slash, so
     * requests from this class take the second return. A null uri throws NullPointerException from
     * startsWith.
     */
    private static String _requestUrl(String uri) {
        if (!uri.startsWith("/")) {
            return  getApi_base_url() + "/" + uri;
        }

        return  getApi_base_url() + uri;
    }

    /**
     * Unwraps the reply envelope. With status success it returns the data field as text, which
     * callers parse again with JSONObject or Gson. With status error it throws. With any other
     * status, or no status key, it returns an empty string, which callers treat as failure.
     * Malformed JSON, or a missing data, errorcode or msg key, reaches the caller as
     * JSONException.
     */
    private static String parseJsonObjectData(String jsonObject) throws Exception {
        try {
            JSONObject jsResponse = new JSONObject(jsonObject);
            // For example, a body of {"status":"success","data":{"cid":"5"}} returns the text of
            // the inner object, {"cid":"5"}, which goodsImport then parses again to read cid.
            if (jsResponse.has(_requestKey_status) && jsResponse.getString(_requestKey_status).equals(_requestValue_success)) {
                return jsResponse.getString(_requestKey_data);
            } else if (jsResponse.has(_requestKey_status) && jsResponse.getString(_requestKey_status).equals(_requestValue_error)) {
                // The logout code is checked before the general error is built, so that code never
                // reaches callers as ResponseException. It becomes LogoutException, which is
                // caught just below.
                if (jsResponse.getString(_requestKey_errorcode).equals(_requestValue_logout)) {
                    throw new LogoutException();
                }
                throw new ResponseException(jsResponse.getString(_requestKey_errorcode), jsResponse.getString(_requestKey_msg));
            }
        } catch (LogoutException e) {
            // setPackage limits the intent to this app's package. CommUtils supplies both the
            // package name and the Context, so this helper needs no Context from its callers.
            Intent intent = new Intent();
            intent.setAction("coo.coo.buy.POWER_DOWN");
            intent.setPackage(CommUtils.getPackageName());
            CommUtils.getContext().sendBroadcast(intent);
        }

        // Reached for an unknown status, a missing status, or after the logout broadcast.
        return "";
    }

    // login/user
    public static boolean loginUser(UserInfo userInfo) {
        boolean result = false;
        if (userInfo != null) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put(_params_username, userInfo.username.trim());
            params.put(_params_password, userInfo.password.trim());
            // Signing comes after the last put, and every method in this class keeps that order,
            // so any new parameter must be added above this call.
            NetworkUtils.generateSignatureNew(params);

            try {
                String response =
                        OkHttpUtils.getInstance()._postAsString(_requestUrl(_login_user_url), params);
                String jsonObject = parseJsonObjectData(response);
                if (!TextUtils.isEmpty(jsonObject)) {
                    JSONObject jsObject = new JSONObject(jsonObject);
                    readLoginJsonObj(userInfo, jsObject);
                    // readLoginJsonObj's return value is not checked. If the data text is not a
                    // JSON object, the JSONObject constructor throws, and errorMsg then holds that
                    // exception's text.
                    result = true;
                }
            } catch (ResponseException e) {
                userInfo.errorMsg = e.getErrorMsg();
            } catch (Exception e) {
                userInfo.errorMsg = e.toString();
            }
        }
        return result;
    }

    // login/code
    public static boolean loginCode(UserInfo userInfo) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_mobile, userInfo.phoneNumber);
        // Same endpoint as loginMobile; the two calls differ only in checknum, which is empty here
        // and holds the received code there. A failure's reason goes to userInfo.errorMsg.
        params.put(_params_checknum, "");
        // Generate signature
        NetworkUtils.generateSignatureNew(params);

        try {
            String response =
                    OkHttpUtils.getInstance()._postAsString(_requestUrl(_login_code_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }
        } catch (ResponseException e) {
            userInfo.errorMsg = e.getErrorMsg();
        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    // login/code
    public static UserInfo loginMobile(String phoneNo, String verifyCode) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_mobile, phoneNo);
        params.put(_params_checknum, verifyCode);
        NetworkUtils.generateSignatureNew(params);

        UserInfo userInfo = new UserInfo();

        try {
            String response =
                    OkHttpUtils.getInstance()._postAsString(_requestUrl(_login_code_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                readLoginJsonObj(userInfo, jsObject);
            }
        } catch (ResponseException e) {
            userInfo.errorMsg = e.getErrorMsg();
        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return userInfo;
    }

    /**
     * Same endpoint and form as registerVerify, with regtype "mobile" and an empty checknum.
     * userInfo and its phoneNumber are read without a null check. A failure yields false, and its
     * reason goes to userInfo.errorMsg.
     */
    public static boolean registerCode(final UserInfo userInfo) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        map.put(_params_mobile, userInfo.phoneNumber);
        map.put(_params_checknum, "");
        map.put("regtype", "mobile");
        // Generate signature
        NetworkUtils.generateSignatureNew(map);
        // IOException is declared, yet every exception from the post is caught below, so callers
        // only ever see a boolean.
        try {
            String result =
                    OkHttpUtils.getInstance()
                            ._postAsString(_requestUrl(_register_code_url), map);
            String jsonObject = parseJsonObjectData(result);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }
        } catch (ResponseException e) {
            userInfo.errorMsg = e.getErrorMsg();
        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    /**
     * A null userInfo returns false with no request. verifyCode goes into checknum, and that value
     * is all that sets this call apart from registerCode on the same endpoint.
     */
    public static boolean registerVerify(UserInfo userInfo, String verifyCode) throws IOException {
        boolean result = false;
        if (userInfo != null) {

            HashMap<String, String> map = new HashMap<>();
            map.put(_params_mobile, userInfo.phoneNumber);
            map.put(_params_checknum, verifyCode);
            map.put("regtype", "mobile");

            NetworkUtils.generateSignatureNew(map);
            try {
                String response =
                        OkHttpUtils.getInstance()
                                ._postAsString(_requestUrl(_register_code_url), map);
                String jsonObject = parseJsonObjectData(response);
                if (!TextUtils.isEmpty(jsonObject)) {
                    JSONObject jsObject = new JSONObject(jsonObject);
                    // On success, the response may overwrite userid, username, phoneNumber and
                    // token on the passed object. A server error's message goes to errorMsg; other
                    // exceptions are only printed, and errorMsg is left untouched.
                    readRegisterJsonObj(userInfo, jsObject);
                    result = true;
                }
            } catch (ResponseException e) {
                userInfo.errorMsg = e.getErrorMsg();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sends username, password and the trimmed token. On success, readRegisterJsonObj merges any
     * uid, username, telephone and token from the reply into userInfo, so the caller's token may
     * be replaced. userInfo.token must be non-null because it is trimmed before the try. Username
     * and password are sent untrimmed, unlike in loginUser. Every failure is only printed, and
     * errorMsg is not set.
     */
    public static boolean updatePassword(UserInfo userInfo) throws IOException {

        boolean result = false;

        if (userInfo != null) {

            HashMap<String, String> map = new HashMap<>();
            map.put(_params_username, userInfo.username);
            map.put(_params_password, userInfo.password);
            map.put(_params_token, userInfo.token.trim());
            NetworkUtils.generateSignatureNew(map);
            try {
                String response =
                        OkHttpUtils.getInstance()
                                ._postAsString(_requestUrl(_updatepassword_url), map);
                String jsonObject = parseJsonObjectData(response);
                if (!TextUtils.isEmpty(jsonObject)) {
                    JSONObject jsObject = new JSONObject(jsonObject);
                    readRegisterJsonObj(userInfo, jsObject);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // checktoken
    public static String getTokenByUserInfo(UserInfo userInfo) throws IOException {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_checktoken_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has(_params_token)) {
                    return jsObject.getString(_params_token);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    // sts/token
    public static String getSTSToken(UserInfo userInfo) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_sts_token_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has("Credentials")) {
                    return jsObject.getString("Credentials");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    // sts/token_my
    public static String getMyStsToken(UserInfo userInfo) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_sts_token_my_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has("Credentials")) {
                    return jsObject.getString("Credentials");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    // feedback/add
    public static boolean feedbackAdd(UserInfo userInfo, String text, String imgs) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_text, text);
        params.put(_params_imgs, imgs);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_feedback_add_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    // goods/add
    public static boolean goodsAdd(UserInfo userInfo, GoodsInfo goodsInfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_name, goodsInfo.name);
        params.put(_params_categoryId, goodsInfo.categoryId);
        params.put(_params_currency_id, goodsInfo.currency_id);
        params.put(_params_classification, goodsInfo.classification);
        // Concatenating with "" gives the value's text form; for example an int 1 is sent as "1".
        params.put(_params_isOnSale, "" + goodsInfo.isOnSale);
        params.put(_params_payment, goodsInfo.payment);
        params.put(_params_detail, goodsInfo.getDetail());
        params.put(_params_image, goodsInfo.getImage());
        params.put(_params_typeList, goodsInfo.getTypeListJson());

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_goods_add_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has("goods_id")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    // share/goods
    public static String goodsShare(UserInfo userInfo, String shop_id, String goods_id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_shop_id, shop_id);
        params.put(_params_goods_id, goods_id);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_shop_goods_share), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has("url")) {
                    return jsObject.getString("url");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    // goods/del
    public static boolean goodsDel(UserInfo userInfo, String goods_id) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_goods_id, goods_id);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_goods_del_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // goods/update
    public static boolean goodsUpdate(UserInfo userInfo, GoodsInfo goodsInfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_goods_id, goodsInfo.goods_id);
        params.put(_params_name, goodsInfo.name);
        params.put(_params_categoryId, goodsInfo.categoryId);
        params.put(_params_currency_id, goodsInfo.currency_id);
        params.put(_params_classification, goodsInfo.classification);
        params.put(_params_payment, goodsInfo.payment);
        params.put(_params_isOnSale, "" + goodsInfo.isOnSale);
        params.put(_params_detail, goodsInfo.getDetail());
        params.put(_params_image, goodsInfo.getImage());
        params.put(_params_typeList, goodsInfo.getTypeListJson());

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_goods_update_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has(_params_goods_id)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // goods/import
    public static String goodsImport(UserInfo userInfo, String content) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_text, content);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_goods_import_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has("cid")) {
                    return jsObject.getString("cid");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // goods/importstatus
    public static String goodsImportStatus(UserInfo userInfo, String cid) throws GoodsImportException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put("cid", cid);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_goods_importstatus_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has("goods_id")) {
                    return jsObject.getString("goods_id");
                }
            }
        } catch (ResponseException e) {
            if (e.getErrorCode().equals("10741")) {
                // It is thrown from inside a catch block, so the catch (Exception) below does not
                // intercept it and it reaches the caller, as the throws clause declares. Any other
                // error code falls through to return null.
                throw new GoodsImportException();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // goods/info
    public static GoodsInfo goodsInfo(UserInfo userInfo, String shopId, String goodsId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_shop_id, shopId);
        params.put(_params_goods_id, goodsId);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_goods_info_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has("item")) {
                    Gson gson = new Gson();
                    return gson.fromJson(jsObject.getString("item"), GoodsInfo.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // goods/info
    public static GoodsConfigInfo goodsConfigInfo(UserInfo userInfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_goods_info_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has("config")) {
                    // If config is present but not a JSON object, getJSONObject throws and the
                    // method returns null.
                    JSONObject configObj = jsObject.getJSONObject("config");
                    GoodsConfigInfo info = new GoodsConfigInfo();

                    Gson gson = new Gson();
                    if (configObj.has("currency")) {
                        // The anonymous TypeToken subclass keeps the element type, so Gson builds
                        // currencyInfo objects rather than maps. The cast to ArrayList holds
                        // because Gson creates an ArrayList for a List target.
                        List<GoodsConfigInfo.currencyInfo> currencyInfoList = gson.fromJson(configObj.getString("currency"), new com.google.gson.reflect.TypeToken<List<GoodsConfigInfo.currencyInfo>>() {
                        }.getType());
                        info.setCurrencyInfos((ArrayList) currencyInfoList);
                    }
                    if (configObj.has("category")) {
                        List<GoodsConfigInfo.categoryInfo> categoryInfoList = gson.fromJson(configObj.getString("category"), new com.google.gson.reflect.TypeToken<List<GoodsConfigInfo.categoryInfo>>() {
                        }.getType());
                        info.setCategoryInfos((ArrayList) categoryInfoList);
                    }
                    if (configObj.has("tier")) {
                        // The reply key is tier but the list is stored as groupInfos. The
                        // shopGroup methods use the same tier naming in their tieradd, tierdel and
                        // tierupdate paths.
                        List<GoodsConfigInfo.groupInfo> groupInfoList = gson.fromJson(configObj.getString("tier"), new com.google.gson.reflect.TypeToken<List<GoodsConfigInfo.groupInfo>>() {
                        }.getType());
                        info.setGroupInfos((ArrayList) groupInfoList);
                    }
                    return info;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // goods/listinfo
    public static GoodsListInfo goodsList(UserInfo userInfo, int page, String status) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        // An int page of 2 is sent as "2".
        params.put(_params_page, "" + page);
        params.put(_params_isOnSale, status);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_goods_listinfo_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, GoodsListInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // shop/goods
    public static cShopGoodsInfo shopGoods(UserInfo userInfo, String shop_id, String page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_shop_id, shop_id);
        params.put(_params_page, page);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_shop_goods_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, cShopGoodsInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // goods/tieradd
    public static String shopGroupAdd(UserInfo userInfo, String name) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_name, name);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_goods_tieradd_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has("tier_id")) {
                    return jsObject.getString("tier_id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    // goods/tierdel
    public static boolean shopGroupDel(UserInfo userInfo, String groupId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_tier_id, groupId);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_goods_tierdel_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    // goods/tierupdate
    public static boolean shopGroupUpdate(UserInfo userInfo, String groupId, String groupName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_tier_id, groupId);
        params.put(_params_name, groupName);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_goods_tierupdate_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has("tier_id")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    // shopadmin/auth
    public static boolean shopAuth(UserInfo userInfo, String fPhoto, String bPhoto) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_holder_id_front_photo, fPhoto);
        params.put(_params_holder_id_back_photo, bPhoto);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_shop_auth_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has("shop_id")) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    // shopadmin/config
    public static ArrayList<ShopCategoryInfo> shopCategoryConfig(UserInfo userInfo) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_shop_config_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, new com.google.gson.reflect.TypeToken<ArrayList<ShopCategoryInfo>>() {
                }.getType());
            }

        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    // shopadmin/info
    public static ShopInfo shopDetail(UserInfo userInfo) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_shop_info_url), params);
            String jsonObject = parseJsonObjectData(response);

            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, ShopInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    // shopadmin/update
    public static boolean shopUpdate(UserInfo userInfo, ShopInfo shopInfo) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_name, shopInfo.name);
        params.put(_params_info, shopInfo.info);
        params.put(_params_shop_shoppic, shopInfo.shoppic);
        params.put(_params_shop_theme, shopInfo.theme);
        params.put(_params_shop_country, shopInfo.country);
        params.put(_params_shop_city_id, shopInfo.city_id);
        params.put(_params_shop_country_id, shopInfo.country_id);
        params.put(_params_shop_province_id, shopInfo.province_id);
        params.put(_params_shop_category_id, shopInfo.category_id);
        params.put(_params_shop_address, shopInfo.address);
        params.put(_params_shop_background, shopInfo.background);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_shop_update_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has("shop_id")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    // report/day
    public static ArrayList<ShopReportInfo> shopReportDay(UserInfo userInfo, String shop_id) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_shop_id, shop_id);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_report_day_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, new com.google.gson.reflect.TypeToken<ArrayList<ShopReportInfo>>() {
                }.getType());
            }

        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    // report/month
    public static ArrayList<ShopReportInfo> shopReportMonth(UserInfo userInfo, String shop_id) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_shop_id, shop_id);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_report_month_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, new com.google.gson.reflect.TypeToken<ArrayList<ShopReportInfo>>() {
                }.getType());
            }

        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return null;
    }

    // order/config
    public static ArrayList<OrderStatusInfo> orderConfig() {

        HashMap<String, String> params = new HashMap<String, String>();

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_order_config_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, new com.google.gson.reflect.TypeToken<ArrayList<OrderStatusInfo>>() {
                }.getType());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // orderadmin/sendgood
    public static String orderDeliver(UserInfo userInfo, String buyerid, String order_num_alias, String shipping_info, String shipping_code) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_uid, buyerid);
        params.put(_params_order_num_alias, order_num_alias);
        params.put(_params_shipping_info, shipping_info);
        params.put(_params_shipping_code, shipping_code);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_deliver_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has(_params_order_status_id)) {
                    return jsObject.getString(_params_order_status_id);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // orderadmin/listinfo
    public static OrderDetailInfo orderDetail(UserInfo userInfo, String order_num_alias, String buyerId) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_order_num_alias, order_num_alias);
        params.put(_params_uid, buyerId);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_order_listinfo_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, OrderDetailInfo.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // orderadmin/listitems
    public static OrderListInfo orderList(UserInfo userInfo, String order_status_id, String page) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_order_status_id, order_status_id);
        params.put(_params_page, page);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_order_listitems_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, OrderListInfo.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // orderadmin/close
    public static boolean orderClose(UserInfo userInfo, String order_num_alias, String buyerId) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_order_num_alias, order_num_alias);
        params.put(_params_uid, buyerId);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_order_close_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has(_params_order_status_id)) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            userInfo.errorMsg = e.toString();
        }
        return false;
    }

    // order/getlist
    public static cOrderListInfo cOrderList(UserInfo userInfo, String order_status_id, String page) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_order_status_id, order_status_id);
        params.put(_params_page, page);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_order_getlist_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, cOrderListInfo.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // order/listinfo
    public static OrderDetailInfo cOrderDetail(UserInfo userInfo, String order_num_alias, String buyerId) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_order_num_alias, order_num_alias);
        params.put(_params_uid, buyerId);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_order_listinfo_by_vend_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, OrderDetailInfo.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // order/cancel
    public static Boolean cOrderCancel(UserInfo userInfo, String order_num_alias, String buyerId) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_order_num_alias, order_num_alias);
        params.put(_params_uid, buyerId);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_c_order_cancel_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // order/ok
    public static Boolean cOrderOk(UserInfo userInfo, String order_num_alias, String buyerId) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_order_num_alias, order_num_alias);
        params.put(_params_uid, buyerId);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_c_order_ok_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // order/buyshop
    public static cShopFavoriteInfo cShopFavorite(UserInfo userInfo, String page) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_page, page);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_c_shop_favorite_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, cShopFavoriteInfo.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // user/addresslist
    public static ArrayList<cAddressInfo> cAddressList(UserInfo userInfo) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_c_address_list_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, new com.google.gson.reflect.TypeToken<ArrayList<cAddressInfo>>() {
                }.getType());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // user/addressInfo
    public static cAddressInfo cAddressInfo(UserInfo userInfo, String address_id) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put("address_id", address_id);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_c_address_info_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, cAddressInfo.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // user/addressdelete
    public static Boolean cAddressDelete(UserInfo userInfo, String address_id) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put("address_id", address_id);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_c_address_delete_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // user/addressupdate
    public static Boolean cAddressUpdate(UserInfo userInfo, cAddressInfo addressInfo) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put("address_id", addressInfo.address_id);
        params.put(_params_name, addressInfo.name);
        params.put("telephone", addressInfo.telephone);
        params.put("address", addressInfo.address);
        params.put(_params_shop_province_id, addressInfo.province_id);
        params.put(_params_shop_city_id, addressInfo.city_id);
        params.put(_params_shop_country_id, addressInfo.country_id);
        params.put("zipcode", addressInfo.zipcode);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_c_address_update_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // user/addressadd
    public static Boolean cAddressAdd(UserInfo userInfo, cAddressInfo addressInfo) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_name, addressInfo.name);
        params.put("telephone", addressInfo.telephone);
        params.put("address", addressInfo.address);
        params.put(_params_shop_province_id, addressInfo.province_id);
        params.put(_params_shop_city_id, addressInfo.city_id);
        params.put(_params_shop_country_id, addressInfo.country_id);
        params.put("zipcode", addressInfo.zipcode);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_c_address_add_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // user/infoupdate
    public static boolean userInfoUpdate(UserInfo userInfo) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_nickname, userInfo.nickname);
        params.put("userpic", userInfo.userpic);
        params.put("sex", userInfo.sex);
        params.put("info", userInfo.info);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_c_user_info_update), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // user/binddeviceid
    public static boolean userBindDevice(UserInfo userInfo, String cid, String type) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put("userdeviceid", cid);
        params.put("user", type);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_c_user_bind_device_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // groupbuy/getlist
    public static GroupbuyListInfo groupbuyList(UserInfo userInfo, String page) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_page, "" + page);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_groupbuy_list_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, GroupbuyListInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // groupbuy/del
    public static boolean groupbuyDel(UserInfo userInfo, String id) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_id, id);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_groupbuy_del_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // specialoffer/getlist
    public static SpecialOffListInfo specialoffList(UserInfo userInfo, String page) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_page, "" + page);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_special_off_list_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, SpecialOffListInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // specialoffer/del
    public static boolean specialoffDel(UserInfo userInfo, String id) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put(_params_id, id);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_special_off_del_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // shopadmin/openPayment
    public static boolean paymentBind(UserInfo userInfo, PayCardInfo payCardInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put(_params_token, userInfo.token.trim());
        params.put("bank_name", payCardInfo.bank_name);
        params.put("bank_card", payCardInfo.bank_card);
        params.put("bank_area", payCardInfo.bank_area);
        params.put("branch_name", payCardInfo.branch_name);
        params.put("holder", payCardInfo.holder);
        params.put("identity", payCardInfo.identity);
        params.put(_params_holder_id_front_photo, payCardInfo.holder_id_front_photo);
        params.put(_params_holder_id_back_photo, payCardInfo.holder_id_back_photo);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_payment_bind_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // shopadmin/cardinfo
    public static PayCardInfo paymentCard(UserInfo userInfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_payment_card_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, PayCardInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // shopadmin/banks
    public static String paymentBanks(UserInfo userInfo, String cardNum) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put("bank_card", cardNum);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_payment_banks_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has(_params_data)) {
                    return jsObject.getString(_params_data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // shopadmin/branches
    public static ArrayList<String> paymentBranch(UserInfo userInfo, String bankName, String bankArea) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put("bank_name", bankName);
        params.put("bank_area", bankArea);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_payment_branch_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                JSONObject jsObject = new JSONObject(jsonObject);
                if (jsObject != null && jsObject.has(_params_data)) {
                    Gson gson = new Gson();
                    return gson.fromJson(jsObject.getString(_params_data), new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
                    }.getType());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // shopadmin/cashtotal
    public static WithdrawInfo withDrawTotal(UserInfo userInfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_post_cash_total_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, WithdrawInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // shopadmin/cashdetail
    public static WithdrawInfo withDrawList(UserInfo userInfo, int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put("detail", "cash");
        params.put(_params_page, "" + page);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_post_cash_detail_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, WithdrawInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // shopadmin/cashdetail
    public static IncomeInfo incomeList(UserInfo userInfo, int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put("detail", "all");
        params.put(_params_page, "" + page);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_post_cash_detail_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, IncomeInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // shopadmin/cashdetail
    public static TradingIncomeInfo tradingIncomeList(UserInfo userInfo, int page) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());
        params.put("detail", "cashing");
        params.put(_params_page, "" + page);

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_post_cash_detail_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, TradingIncomeInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // shopadmin/addcash
    public static CashAddInfo cashAdd(UserInfo userInfo) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(_params_token, userInfo.token.trim());

        NetworkUtils.generateSignatureNew(params);

        try {
            String response = OkHttpUtils.getInstance()._postAsString(_requestUrl(_post_cash_add_url), params);
            String jsonObject = parseJsonObjectData(response);
            if (!TextUtils.isEmpty(jsonObject)) {
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, CashAddInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * JSON Response Decoder
     */

    private static void readRegisterJsonObj(UserInfo userInfo, JSONObject data) {
        // Copies only the keys that are present, so fields the reply omits keep their old values
        // on userInfo. Keys are read in the order uid, username, telephone, token, and a
        // JSONException stops the copy partway with the earlier fields already set. It is printed
        // and not reported to the caller.
        if (data != null) {
            try {
                if (data.has("uid")) {
                    userInfo.userid = data.getString("uid");
                }
                if (data.has("username")) {
                    userInfo.username = data.getString("username");
                }
                if (data.has("telephone")) {
                    userInfo.phoneNumber = data.getString("telephone");
                }
                if (data.has("token")) {
                    userInfo.token = data.getString("token");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The same key-by-key copy with more fields. The phone comes from mobile here instead of
     * telephone, usersign goes to secKey and expiredate to vipExpireDate. It returns true once all
     * present keys are copied, and false for null data or a JSONException; loginUser and
     * loginMobile ignore the result.
     */
    private static boolean readLoginJsonObj(UserInfo userInfo, JSONObject data) {
        boolean result = false;

        if (data != null) {
            try {
                if (data.has("uid")) {
                    userInfo.userid = data.getString("uid");
                }
                if (data.has("username")) {
                    userInfo.username = data.getString("username");
                }
                if (data.has("nickname")) {
                    userInfo.nickname = data.getString("nickname");
                }
                if (data.has("mobile")) {
                    userInfo.phoneNumber = data.getString("mobile");
                }
                if (data.has("usersign")) {
                    userInfo.secKey = data.getString("usersign");
                }
                if (data.has("userpic")) {
                    userInfo.userpic = data.getString("userpic");
                }
                if (data.has("token")) {
                    userInfo.token = data.getString("token");
                }
                if (data.has("expiredate")) {
                    userInfo.vipExpireDate = data.getString("expiredate");
                }
                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }



    /**
     * Request URL
     */
    // login/user
    private static final String _login_user_url = "/login/user";

    // login/code
    private static final String _login_code_url = "/login/code";

    /**
     * Both registerCode and registerVerify post to this path.
     */
    private static final String _register_code_url = "/login/reg";

    /**
     * Path used by updatePassword.
     */
    private static final String _updatepassword_url = "/login/regpwd";

    // checktoken
    private static final String _checktoken_url = "/checktoken";

    // sts/token
    private static final String _sts_token_url = "/sts/token";

    // sts/token_my
    private static final String _sts_token_my_url = "/sts/token_my";

    // feedback/add
    private static final String _feedback_add_url = "/feedback/add";

    // goods/add
    private static final String _goods_add_url = "/goods/add";

    // share/goods
    private static final String _shop_goods_share = "/share/goods";

    // goods/del
    private static final String _goods_del_url = "/goods/del";

    // goods/update
    private static final String _goods_update_url = "/goods/update";

    // goods/import
    private static final String _goods_import_url = "/goods/import";

    // goods/importstatus
    private static final String _goods_importstatus_url = "/goods/importstatus";

    // goods/info
    private static final String _goods_info_url = "/goods/info";

    // goods/listinfo
    private static final String _goods_listinfo_url = "/goods/listinfo";

    // shop/goods
    private static final String _shop_goods_url = "/shop/goods";

    // goods/tieradd
    private static final String _goods_tieradd_url = "/goods/tieradd";

    // goods/tierdel
    private static final String _goods_tierdel_url = "/goods/tierdel";

    // goods/tierupdate
    private static final String _goods_tierupdate_url = "/goods/tierupdate";

    // shopadmin/auth
    private static final String _shop_auth_url = "/shopadmin/auth";

    // shopadmin/config
    private static final String _shop_config_url = "/shopadmin/config";

    // shopadmin/info
    private static final String _shop_info_url = "/shopadmin/info";

    // shopadmin/update
    private static final String _shop_update_url = "/shopadmin/update";

    // report/day
    private static final String _report_day_url = "/report/day";

    // report/month
    private static final String _report_month_url = "/report/month";

    // order/config
    private static final String _order_config_url = "/order/config";

    // orderadmin/sendgood
    private static final String _deliver_url = "/orderadmin/sendgood";

    // orderadmin/listinfo
    private static final String _order_listinfo_url = "/orderadmin/listinfo";

    // orderadmin/listitems
    private static final String _order_listitems_url = "/orderadmin/listitems";

    // orderadmin/close
    private static final String _order_close_url = "/orderadmin/close";

    // order/getlist
    private static final String _order_getlist_url = "/order/getlist";

    // order/listinfo
    private static final String _order_listinfo_by_vend_url = "/order/listinfo";

    // order/cancel
    private static final String _c_order_cancel_url = "/order/cancel";

    // order/ok
    private static final String _c_order_ok_url = "/order/ok";

    // order/buyshop
    private static final String _c_shop_favorite_url = "/order/buyshop";

    // user/addresslist
    private static final String _c_address_list_url = "/user/addresslist";

    // user/addressInfo
    private static final String _c_address_info_url = "/user/addressInfo";

    // user/addressdelete
    private static final String _c_address_delete_url = "/user/addressdelete";

    // user/addressupdate
    private static final String _c_address_update_url = "/user/addressupdate";

    // user/addressadd
    private static final String _c_address_add_url = "/user/addressadd";


    // user/infoupdate
    private static final String _c_user_info_update = "/user/infoupdate";

    // user/binddeviceid
    private static final String _c_user_bind_device_url = "/user/binddeviceid";

    // groupbuy/getlist
    private static final String _groupbuy_list_url = "/groupbuy/getlist";

    // groupbuy/del
    private static final String _groupbuy_del_url = "/groupbuy/del";

    // shopadmin/openPayment
    private static final String _payment_bind_url = "/shopadmin/openPayment";

    // shopadmin/cardinfo
    private static final String _payment_card_url = "/shopadmin/cardinfo";

    // shopadmin/banks
    private static final String _payment_banks_url = "/shopadmin/banks";

    // shopadmin/branches
    private static final String _payment_branch_url = "/shopadmin/branches";

    // shopadmin/cashtotal
    private static final String _post_cash_total_url = "/shopadmin/cashtotal";

    // shopadmin/cashdetail
    private static final String _post_cash_detail_url = "/shopadmin/cashdetail";

    // shopadmin/addcash
    private static final String _post_cash_add_url = "/shopadmin/addcash";

    // specialoffer/getlist
    private static final String _special_off_list_url = "/specialoffer/getlist";

    // specialoffer/del
    private static final String _special_off_del_url = "/specialoffer/del";

    /**
     * constants for basic functions
     */
    private static final String _params_username = "username";

    private static final String _params_password = "password";

    /**
     * Sent by most calls and also read back as the reply key in getTokenByUserInfo.
     */
    private static final String _params_token = "token";

    private static final String _params_mobile = "mobile";

    /**
     * Empty in loginCode and registerCode; holds the received code in loginMobile and
     * registerVerify.
     */
    private static final String _params_checknum = "checknum";

    private static final String _params_nickname = "nickname";

    private static final String _params_text = "text";

    private static final String _params_imgs = "imgs";

    private static final String _params_page = "page";

    /**
     * Sent by shopGroupDel and shopGroupUpdate, while shopGroupAdd and shopGroupUpdate read
     * tier_id from the reply as a literal.
     */
    private static final String _params_tier_id = "tier_id";

    /**
     * goodsUpdate also uses this constant to check the reply, while goodsAdd and goodsImportStatus
     * spell goods_id inline.
     */
    private static final String _params_goods_id = "goods_id";

    private static final String _params_shop_id = "shop_id";

    private static final String _params_name = "name";

    private static final String _params_categoryId = "categoryId";

    private static final String _params_currency_id = "currency_id";

    private static final String _params_classification = "classification";
    /**
     * Sent as a goods field by goodsAdd and goodsUpdate, and as the key for goodsList's status
     * argument.
     */
    private static final String _params_isOnSale = "isOnSale";
    private static final String _params_payment = "payment";
    /**
     * Carries the goods detail in goodsAdd and goodsUpdate; the cashdetail calls send the same key
     * name as a literal.
     */
    private static final String _params_detail = "detail";
    private static final String _params_image = "image";
    private static final String _params_typeList = "typeList";

    private static final String _params_holder_id_front_photo = "holder_id_front_photo";
    private static final String _params_holder_id_back_photo = "holder_id_back_photo";
    private static final String _params_info = "info";
    private static final String _params_shop_shoppic = "shoppic";
    private static final String _params_shop_theme = "theme";
    private static final String _params_shop_country = "country";
    private static final String _params_shop_city_id = "city_id";
    private static final String _params_shop_country_id = "country_id";
    private static final String _params_shop_province_id = "province_id";
    private static final String _params_shop_category_id = "category_id";
    private static final String _params_shop_address = "address";
    private static final String _params_shop_background = "background";
    private static final String _params_order_num_alias = "order_num_alias";
    /**
     * Used both as a request key in the order list calls and as the reply key that orderDeliver
     * returns and orderClose checks.
     */
    private static final String _params_order_status_id = "order_status_id";
    private static final String _params_shipping_info = "shipping_info";
    private static final String _params_shipping_code = "shipping_code";
    /**
     * The order calls send the buyer id under this key; the JSON decoders read uid from login
     * replies as a literal.
     */
    private static final String _params_uid = "uid";
    private static final String _params_id = "id";
    /**
     * Same text as _requestKey_data; paymentBanks and paymentBranch use it to read the data key
     * nested inside the envelope's data.
     */
    private static final String _params_data = "data";


    /**
     * Envelope keys read by parseJsonObjectData: status chooses the branch, data is returned on
     * success, and errorcode and msg build the ResponseException.
     */
    private static final String _requestKey_status = "status";
    private static final String _requestKey_data = "data";
    private static final String _requestKey_errorcode = "errorcode";
    private static final String _requestKey_msg = "msg";
    /**
     * parseJsonObjectData turns this errorcode into LogoutException and the broadcast instead of a
     * ResponseException. It is compared as a string, so a numeric errorcode is matched through
     * getString's text form.
     */
    private static final String _requestValue_logout = "100";
    /**
     * Status values are compared with equals, so case matters: a status of Success would match
     * neither branch and yield an empty result.
     */
    private static final String _requestValue_success = "success";
    private static final String _requestValue_error = "error";
}
