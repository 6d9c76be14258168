/*
 * Builds the body for registering a single user. Builder gathers user id, password, role,
 * nickname, avatar, phone and e-mail. The private constructor splices the user/single_register
 * path and copies those values, and buildJsonString turns them into a fresh JSON string on each
 * call. TClassManager signs that string and appends the sign before sending.
 */
package com.tencent.ticsaas.core.tclass.protocol;

import com.tencent.ticsaas.common.log.Logger;
import com.tencent.ticsaas.core.base.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册信息
 */

public class SingleRegisterRequest extends BaseRequest {

    private final String TAG = getClass().getSimpleName();
    private String       password;
    private String       role;
    private String       nickName;
    private String       avatar;
    private String       phoneNo;
    private String       email;

    /**
     * urlSplice runs before the builder values are copied, so at that point only what super set is
     * in place.
     */
    private SingleRegisterRequest(Builder builder) {
        super(builder.userId);
        urlSplice("user", "single_register");
        userId = builder.userId;
        password = builder.password;
        role = builder.role;
        nickName = builder.nickName;
        avatar = builder.avatar;
        phoneNo = builder.phoneNo;
        email = builder.email;
    }

    @Override
    public String buildJsonString() {
        // A local object hides the inherited jsonObject, so each call starts from an empty object
        // and the inherited field stays untouched.
        JSONObject jsonObject = new JSONObject();
        try {
            // A null value passed to put removes the key, so a null userId sends no user_id. Empty
            // strings stay in the body as empty values.
            jsonObject.put("user_id", userId);
            jsonObject.put("password", password);
            jsonObject.put("role", role);

            jsonObject.put("nickname", nickName);
            jsonObject.put("avatar", avatar);
            jsonObject.put("phone_no", phoneNo);
            // Two wire names differ from the field names: phoneNo goes out as phone_no and email
            // as e_mail.
            jsonObject.put("e_mail", email);
        } catch (JSONException e) {
            Logger.e(TAG, "buildJsonString: ", e);
        }
        // 日志中不输出密码
        Logger.i(TAG, "buildJsonString: userId=" + userId + ", role=" + role + ", nickName=" + nickName);
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "RegisterUserInfo{" +
                "userId='" + userId + '\'' +
                ", password='" + password + '\'' +
                ", role='" + role + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", email='" + email + '\'' +
                '}';
    }

    /**
     * Fields not set stay null, and build checks none of them.
     */
    public static final class Builder {
        private String userId;
        private String password;
        private String role;
        private String nickName;
        private String avatar;
        private String phoneNo;
        private String email;

        public Builder() {
        }

        public Builder userId(String val) {
            userId = val;
            return this;
        }

        public Builder password(String val) {
            password = val;
            return this;
        }

        public Builder role(String val) {
            role = val;
            return this;
        }

        public Builder nickName(String val) {
            nickName = val;
            return this;
        }

        public Builder avatar(String val) {
            avatar = val;
            return this;
        }

        public Builder phoneNo(String val) {
            phoneNo = val;
            return this;
        }

        public Builder email(String val) {
            email = val;
            return this;
        }

        public SingleRegisterRequest build() {
            return new SingleRegisterRequest(this);
        }
    }
}
