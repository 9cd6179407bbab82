/*
 * Signs the user in to the app's account API. login turns a LoginRequest into a JSON body, posts
 * it to the ACCOUNT_API_URL setting with "login" appended, and reads status and userId back into a
 * LoginResponse. The one Api instance is built with the session, and it reads the setting again on
 * every call.
 */
package com.wellaren.account;

import com.al.quran.english.R;
import com.wellaren.account.model.LoginRequest;
import com.wellaren.account.model.LoginResponse;
import com.wellaren.context.ApplicationContext;
import com.wellaren.helper.JsonHttp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The app's account session: the signed-in user's id, and the account API that signs in.
 */
public final class AccountSession {
    public String userId;
    public final Api api;

    public AccountSession(ApplicationContext appContext) {
        api = new Api(appContext);
    }

    /**
     * The app's account API, at the URL of the ACCOUNT_API_URL setting. Call it off the main thread.
     */
    public static final class Api {
        private final ApplicationContext appContext;

        Api(ApplicationContext appContext) {
            this.appContext = appContext;
        }

        public LoginResponse login(LoginRequest request) throws IOException, JSONException {
            // requestId must be set, since its toString is called. org.json drops a key whose
            // value is null, so string fields that are not set are left out of the body.
            JSONObject body = new JSONObject()
                    .put("requestId", request.requestId.toString())
                    .put("provider", request.provider)
                    .put("idToken", request.idToken)
                    .put("displayName", request.displayName)
                    .put("accountName", request.accountName)
                    .put("clientId", request.clientId);
            JSONObject answer = JsonHttp.send(JsonHttp.open(
                    appContext.setting("ACCOUNT_API_URL", R.string.account_api_url) + "login"), body);
            LoginResponse response = new LoginResponse();
            // A missing status throws JSONException, while a missing userId gives null.
            response.status = answer.getString("status");
            response.userId = answer.optString("userId", null);
            return response;
        }
    }
}
