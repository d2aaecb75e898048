package com.ixvavel.sixninexiu.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.EditUserInfoActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.fragment.GenderSelectFragment;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.stubs.server.LiveState;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Starts the page the click opened, lets the user tap a row, and hands its answer back. */
    @SuppressWarnings("unchecked")
    private static void pickOnPage(Activity profile, int row) throws Exception {
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(request.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(type, request).setup().get();
        shadowOf(find(page)).performItemClick(row);
        shadowOf(profile).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    private static ListView find(Activity page) {
        View root = page.findViewById(android.R.id.content);
        while (!(root instanceof ListView)) {
            root = ((android.view.ViewGroup) root).getChildAt(0);
        }
        return (ListView) root;
    }

    private static void typeNickname(Activity a, String name) {
        a.findViewById(R.id.layout_nickname).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void nicknameEditedInItsDialogIsSavedByTheButton() throws Exception {
        LiveState.User u = LiveUsers.signIn("nick");
        EditUserInfoActivity a = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        assertEquals(u.nickname, ((TextView) a.findViewById(R.id.tv_nickname)).getText().toString());
        typeNickname(a, "  新名字啊 ");
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_tv).getVisibility());
        a.findViewById(R.id.right_tv).performClick();
        StandIns.await(a::isFinishing);
        assertEquals("新名字啊", u.nickname);
        assertEquals("新名字啊", NineShowApplication.currentUser.getNickname());
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sexAndCityFromTheirPagesAreSavedFromTheBackPrompt() throws Exception {
        LiveState.User u = LiveUsers.signIn("place");
        u.nickname = "";
        NineShowApplication.currentUser.setNickname(""); // the page shows 未填写
        EditUserInfoActivity a = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        a.findViewById(R.id.layout_sex).performClick();
        assertEquals(GenderSelectFragment.class,
                shadowOf(a).peekNextStartedActivityForResult().intent.getSerializableExtra("CLASSFRAMENT"));
        pickOnPage(a, 1);
        a.findViewById(R.id.layout_city).performClick();
        pickOnPage(a, 5);
        assertEquals("女", ((TextView) a.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals("广东 深圳", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());

        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIns.await(a::isFinishing);
        assertEquals("2", u.sex);
        assertEquals("", u.nickname);
        assertEquals("深圳", NineShowApplication.currentUser.getCity());
        assertEquals("广东", a.getSharedPreferences("user_edit", 0).getString("provice", null));
    }

    @Test
    public void takenNicknameIsRefusedWithTheCodesMessage() throws Exception {
        LiveState.User other = LiveUsers.signIn("taken");
        LiveState.User u = LiveUsers.signIn("taker");
        EditUserInfoActivity a = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        typeNickname(a, other.nickname);
        a.findViewById(R.id.right_tv).performClick();
        StandIns.await(() -> "该昵称已被占用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(other.nickname.equals(u.nickname));
    }

    @Test
    public void avatarFromTheCameraIsCroppedAndUploadedWithTheServersToken() throws Exception {
        LiveState.User u = LiveUsers.signIn("avatar");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EditUserInfoActivity a = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        a.findViewById(R.id.layout_head).performClick();
        ListView modes = ShadowDialog.getLatestDialog().findViewById(R.id.shop_pop_listview);
        shadowOf(modes).performItemClick(0);
        idle();
        String[] camera = {Manifest.permission.CAMERA};
        shadowOf(a.getApplication()).grantPermissions(camera);
        a.onRequestPermissionsResult(110, camera, new int[] {PackageManager.PERMISSION_GRANTED});

        Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        LiveUsers.jpeg(new File(out.getPath()));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);

        StandIns.await(() -> "头像上传并保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(u.headimage.startsWith("http://img.showapp.example/headimage/" + u.uid + "/"));
        assertEquals(u.headimage, NineShowApplication.currentUser.getAvatarUrl120());
    }

    @Test
    public void rowsCopyTheUidAndOpenTheLevelPageAndTheVipShop() {
        LiveState.User u = LiveUsers.signIn("rows");
        u.vipId = 800003;
        NineShowApplication.currentUser.setVipId(800003);
        EditUserInfoActivity a = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        a.findViewById(R.id.tv_id_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(u.uid), clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_user_level).performClick();
        Intent level = shadowOf(a).getNextStartedActivity();
        assertEquals(AdvertiseActivity.class.getName(), level.getComponent().getClassName());
        assertEquals("http://www.showapp.example/mobileapp/mobile_wealth", level.getStringExtra("url"));
        a.findViewById(R.id.rl_user_priority).performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopFragment.class, shop.getSerializableExtra("CLASSFRAMENT"));
        assertEquals(2, shop.getIntExtra("toVIP", -1));
        assertEquals("钻石VIP", ((TextView) a.findViewById(R.id.tv_priority)).getText().toString());
    }
}
