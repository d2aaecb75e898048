package com.ixvavel.readnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixvavel.readnews.callback.AccessTokenListener;
import com.ixvavel.readnews.listener.AccessTokenListeners;
import com.ixvavel.readnews.net.AccessTokenRequest;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.AppConfigPrefs;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.ResponseCallback;
import com.ixvavel.testing.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Before
    public void setUp() {
        StandIns.server();
    }

    @Test
    public void accessTokenReachesTheListenersAndIsKept() throws Exception {
        final List<String> tokens = new ArrayList<>();
        AccessTokenListeners.getInstance().addListener(new AccessTokenListener() {
            @Override
            public void setAccessToken(String token) {
                tokens.add(token);
            }
        });
        AccessTokenRequest.requestAccessToken(RuntimeEnvironment.getApplication());
        StandIns.await(() -> !tokens.isEmpty());
        assertFalse(tokens.get(0).isEmpty());
        assertEquals(tokens.get(0), NineShowApplication.accessToken);
        assertEquals(tokens.get(0), AppConfigPrefs.getInstance().getAccessToken());
    }

    /** getuserinfo as the live-show screens call it: the client adds the user's token. */
    private List<Object> getUserInfo() throws Exception {
        final List<Object> answers = new ArrayList<>();
        NSHttpClient.getInstance().request("https://api.streamhost.example/user/getuserinfo", new NSRequestParams(),
                new ResponseCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(int statusCode, String raw, UserInfoResult result) {
                        answers.add(result);
                    }

                    @Override
                    public void onFailure(int statusCode, String error) {
                        answers.add(statusCode);
                    }
                });
        StandIns.await(() -> !answers.isEmpty());
        return answers;
    }

    @Test
    public void liveShowRequestParsesIntoItsBeanOrReachesTheFailurePath() throws Exception {
        long uid = StandIns.server().addLiveUser("net_tester", "123456");
        UserBase user = new UserBase();
        user.setToken(StandIns.server().liveState().issueToken(StandIns.server().liveState().byUid(uid)));
        NineShowApplication.currentUser = user;
        UserInfoResult result = (UserInfoResult) getUserInfo().get(0);
        assertEquals(200, result.getCode());
        assertEquals(uid, result.getData().getUid());

        NineShowApplication.currentUser = null;
        assertEquals(400, getUserInfo().get(0));
    }
}
