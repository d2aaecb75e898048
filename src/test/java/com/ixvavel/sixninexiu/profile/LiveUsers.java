package com.ixvavel.sixninexiu.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.stubs.server.LiveState;
import com.ixvavel.testing.StandIns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Signs a new live-show account in, and hosts pages, for the tests of this package. */
final class LiveUsers {

    /**
     * Creates a fresh account on the stub server, gives it a token and makes it the app's
     * signed-in user. The returned record is the server's copy, so tests read saved changes from
     * it.
     */
    static LiveState.User signIn(String name) {
        LiveState state = StandIns.server().liveState();
        // The suffix is nanoTime modulo 100000, so repeated sign-ins with the same prefix in one
        // run get different names unless two calls land on the same remainder.
        LiveState.User u = state.addUser(name + System.nanoTime() % 100000, "123456");
        state.issueToken(u);
        UserBase user = new Gson().fromJson(state.toJson(u), UserBase.class);
        // The parsed user has its head image only under headimage120. Copying it makes
        // getAvatarUrl120 start equal to the server's image.
        user.setAvatarUrl120(user.getHeadimage120());
        NineShowApplication.currentUser = user;
        return u;
    }

    static SubPageActivity open(Class<?> fragment, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class)
                .putExtra("CLASSFRAMENT", fragment).putExtras(extras);
        // setup() takes the page through create, start and resume, so the fragment's views exist
        // on return.
        return Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
    }

    static File jpeg(File file) throws Exception {
        // The crop output path and cache paths may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40x40 bitmap at quality 90 is enough to give the upload code a real,
            // decodable JPEG file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private LiveUsers() {
    }
}
