/*
 * Base for server requests. The constructor copies the app id, enter id and global random from the
 * shared Config. urlSplice builds the query URL from those values plus the user and token.
 * Subclasses supply the JSON body through buildJsonString, which getBytes encodes for a POST.
 * urlSplice or setUrl must run before getUrl or appendWithSign return a usable URL.
 */
package com.tencent.ticsaas.core.base;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.ticsaas.Config;
import com.tencent.ticsaas.classroom.ClassroomManager;
import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.Business;

import java.util.Random;

import org.json.JSONObject;

public abstract class BaseRequest {
    protected final String TAG = getClass().getSimpleName();

    /**
     * Shared by all requests, so every urlSplice call on any request draws the next value from one
     * sequence.
     */
    private static Random random = new Random();
    protected String userId;
    protected String token;
    protected int sdkAppId;
    protected int newEnterId;
    protected long globalRandom;
    protected String url;
    protected JSONObject jsonObject;
    protected String baseDomainUrl = null;

    public BaseRequest(String userId) {
        this(userId, null);
    }

    public BaseRequest(String userId, String userSign) {
        this.userId = userId;
        this.token = userSign;
        final Config config = ClassroomManager.getInstance().getConfig();
        sdkAppId = config.getSdkAppId();
        newEnterId = config.getNewEnterId();
        globalRandom = config.getGlobalRandom();
        jsonObject = new JSONObject();
    }

    public void setBaseDomainUrl(String baseDomainUrl) {
        this.baseDomainUrl = baseDomainUrl;
    }

    public void urlSplice(String... path) {
        StringBuilder sb = new StringBuilder();
        // An empty or null baseDomainUrl falls back to Business.SAAS_SERVER_URL, so
        // setBaseDomainUrl only has an effect if called before urlSplice.
        sb.append(TextUtils.isEmpty(baseDomainUrl) ? Business.SAAS_SERVER_URL : baseDomainUrl);
        for (String p: path) {
            // Each segment gets a leading slash: urlSplice("a", "b") yields base/a/b, followed by
            // the query string.
            sb.append("/").append(p);
        }
        sb.append("?sdkappid=").append(sdkAppId);
        sb.append("&user_id=").append(userId);
        // The token parameter is left out entirely when the request was built without one.
        if (!TextUtils.isEmpty(token)) {
            sb.append("&token=").append(token);
        }
        sb.append("&random=").append(random());
        sb.append("&globalrandom=").append(globalRandom);
        sb.append("&new_enter_id=").append(newEnterId);
        url = sb.toString();
        // The token is hidden in the log, as ClassStructRequest does.
        Logger.i(TAG, "urlSplice: " + url.replace("&token=" + token, "&token=***"));
    }

    protected int random() {
        // Yields a value from 0 to 9999999 inclusive, fresh for each URL built.
        return random.nextInt(10000000);
    }

    public String getUserId() {
        return userId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Appends to whatever url holds, so call it after urlSplice or setUrl; calling it twice adds
     * two sign parameters.
     */
    public void appendWithSign(String sign) {
        this.url += "&sign="+sign;
    }
    /**
     * 构建请求的json字串
     */
    public abstract String buildJsonString();

    /**
     * 获取请求data的byte数组
     */
    public byte[] getBytes() {
        String jsonString = buildJsonString();
        // Passwords and tokens in the body are hidden in the log.
        Log.i(TAG, "buildJsonString getBytes: "
                + jsonString.replaceAll("\"(\\w*password|token)\":\"[^\"]*\"", "\"$1\":\"***\""));
        // Encodes with the platform default charset.
        return jsonString.getBytes();
    }
}
