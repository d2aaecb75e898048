package com.ixvavel.sixninexiu.extras;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cmic.sso.sdk.b.a_2;
import com.cmic.sso.sdk.b.b_2;
import com.ixvavel.sixninexiu.onekeylogin.CmccSsoConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginConfigTest {

    @Test
    public void theConfiguredClientAnswersWithACodeThatIsNeitherCancelNorRetry() {
        CmccSsoConfig.ssoClient = a_2.a(RuntimeEnvironment.getApplication());
        final JSONObject[] answer = new JSONObject[1];
        CmccSsoConfig.ssoClient.a(CmccSsoConfig.appId, CmccSsoConfig.appKey, new b_2() {
            @Override
            public void a(JSONObject result) {
                answer[0] = result;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(answer[0]);
        List<String> named = Arrays.asList(CmccSsoConfig.loginCancelCode, CmccSsoConfig.networkRetryCodeA,
                CmccSsoConfig.networkRetryCodeB, CmccSsoConfig.networkRetryCodeC);
        assertFalse(named.contains(answer[0].optString("resultCode")));
        assertFalse(answer[0].has(CmccSsoConfig.tokenKey));
    }
}
