package com.ixvavel.sixninexiu.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.activity.EditUserInfoActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.fragment.LevelExplainFragment;
import com.ixvavel.sixninexiu.fragment.PropShopFragment;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.pay.ZhifuActivity;
import com.ixvavel.stubs.server.LiveState;
import com.ixvavel.testing.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Opens the buy dialog of a card in the prop shop. */
    private static Dialog buyDialog(Activity shop, int card) {
        shop.findViewById(card).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void shopOpensOnTheRequestedTabWithEachShopsItems() throws Exception {
        LiveUsers.signIn("shopper");
        Bundle extras = new Bundle();
        // The tab titles below are VIP, 守护, 座驾, 道具, 靓号, so page 3 is the prop shop. toVIP 2
        // selects the third VIP row.
        extras.putInt("toPage", 3);
        extras.putInt("toVIP", 2);
        SubPageActivity a = LiveUsers.open(ShopFragment.class, extras);
        ViewPager pager = a.findViewById(R.id.shop_viewPager);
        assertEquals("VIP守护座驾道具靓号", "" + pager.getAdapter().getPageTitle(0) + pager.getAdapter().getPageTitle(1)
                + pager.getAdapter().getPageTitle(2) + pager.getAdapter().getPageTitle(3) + pager.getAdapter().getPageTitle(4));
        // The tab switch happens on a delayed post, so the looper is run 400 ms ahead before the
        // page is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(3, pager.getCurrentItem());
        assertTrue(a.findViewById(R.id.invisibility_card_buy).isShown());
        // The first child fragment of the shop is the VIP list, whose view is the ListView itself.
        ListView vip = (ListView) ((ShopFragment) a.getSupportFragmentManager().getFragments().get(0))
                .getChildFragmentManager().getFragments().get(0).getView();
        StandIns.await(() -> vip.getCount() == 4);
        assertEquals(2, vip.getCheckedItemPosition());
        assertEquals("钻石VIP  150000九币/月", vip.getItemAtPosition(2));
    }

    @Test
    public void doutuCardIsRefusedUnpaidThenBoughtWithTheBalanceGiven() throws Exception {
        LiveState.User u = LiveUsers.signIn("buyer");
        Activity a = LiveUsers.open(PropShopFragment.class, new Bundle());
        Dialog d = buyDialog(a, R.id.doubi_card_buy);
        // The yearly option sets the price to 240000 against a balance of 0, so the first buy must
        // fail.
        d.findViewById(R.id.shop_super_buyyear).performClick();
        assertEquals("240000", text(d, R.id.shop_super_buyprice));
        assertEquals("0", text(d, R.id.shop_super_restmoney));
        d.findViewById(R.id.shop_super_buy).performClick();
        StandIns.await(() -> "购买失败,余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, u.pictureState);

        // 250000 given minus the 240000 yearly price leaves the 10000 checked below.
        StandIns.server().giveBalance(u.uid, 250000);
        d = buyDialog(a, R.id.doubi_card_buy);
        d.findViewById(R.id.shop_super_buyyear).performClick();
        d.findViewById(R.id.shop_super_buy).performClick();
        StandIns.await(() -> "购买成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, u.pictureState);
        assertEquals(10000, u.money);
        // The cached user's balance refreshes asynchronously after the purchase, so it is awaited.
        StandIns.await(() -> NineShowApplication.currentUser.getMoney() == 10000);
        assertEquals(1, NineShowApplication.currentUser.getPictureState());
        // 240000 spent is level 2 of the level table; level 3 needs 300000
        Activity profile = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        assertEquals("距离下一级还差60000九币", ((TextView) profile.findViewById(R.id.tv_short_next_level)).getText().toString());
    }

    @Test
    public void stealthCardGoesToTheAccountIdTyped() throws Exception {
        LiveState.User friend = LiveUsers.signIn("friend");
        LiveState.User u = LiveUsers.signIn("giver");
        StandIns.server().giveBalance(u.uid, 300000);
        Activity a = LiveUsers.open(PropShopFragment.class, new Bundle());
        Dialog d = buyDialog(a, R.id.invisibility_card_buy);
        // Gift mode shows the recipient account field. The card goes to that account, not to the
        // buyer.
        d.findViewById(R.id.shop_super_sendtype).performClick();
        ((EditText) d.findViewById(R.id.shop_super_recieveraccount)).setText(friend.accountid);
        // One tap on tv_add brings the price to 200000. The buyer's 300000 minus that leaves
        // 100000.
        d.findViewById(R.id.tv_add).performClick();
        assertEquals("200000", text(d, R.id.shop_super_buyprice));
        d.findViewById(R.id.shop_super_buy).performClick();
        StandIns.await(() -> "购买成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, friend.stealthState);
        assertEquals(60, friend.stealthDueTime);
        assertEquals(100000, u.money);
    }

    @Test
    public void unknownAccountIsToldAndAnExpiredSessionGoesToSignIn() throws Exception {
        LiveState.User u = LiveUsers.signIn("lapsed");
        Activity a = LiveUsers.open(PropShopFragment.class, new Bundle());
        Dialog d = buyDialog(a, R.id.invisibility_card_buy);
        d.findViewById(R.id.shop_super_sendtype).performClick();
        ((EditText) d.findViewById(R.id.shop_super_recieveraccount)).setText("424242");
        d.findViewById(R.id.shop_super_buy).performClick();
        StandIns.await(() -> "抱歉，您输入的数字id查无此人！".equals(
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        // With the token expired, the buy goes to the sign-in screen and grants nothing.
        StandIns.server().expireToken(u.token);
        buyDialog(a, R.id.invisibility_card_buy).findViewById(R.id.shop_super_buy).performClick();
        StandIns.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals("com.ixvavel.sixninexiu.login.LoginActivity", login.getComponent().getClassName());
        assertEquals(0, u.stealthState);
    }

    @Test
    public void levelTableShowsEachLevelsIconDescriptionAndCoins() {
        Activity a = LiveUsers.open(LevelExplainFragment.class, new Bundle());
        ListView list = a.findViewById(R.id.listview_level);
        // The table has 30 levels. Row index 6 is level 7.
        assertEquals(30, list.getCount());
        View row = list.getAdapter().getView(6, null, list);
        assertEquals("7级 富户二", ((TextView) row.findViewById(R.id.leve_index)).getText().toString());
        assertEquals("700000九币", ((TextView) row.findViewById(R.id.leve_coin)).getText().toString());
        assertEquals(R.drawable.ns_level_band_2, shadowOf(((ImageView) row.findViewById(R.id.leve_icon))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void payScreenShowsItsAmountTypeAndTheBillingServerAnswersUnpaid() throws Exception {
        LiveState.User u = LiveUsers.signIn("payer");
        // The "num" extra is shown as the recharge tier.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhifuActivity.class).putExtra("num", 2);
        View root = Robolectric.buildActivity(ZhifuActivity.class, intent).setup().get().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, "充值档位：2", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // findViewsWithText appends to the same list, so index 0 is the tier label from the first
        // search and index 1 is the pay button.
        root.findViewsWithText(found, "立即支付", View.FIND_VIEWS_WITH_TEXT);
        found.get(1).performClick();
        StandIns.await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        // The billing server answers unpaid, so no coins are credited.
        assertEquals(0, u.money);
    }
}
