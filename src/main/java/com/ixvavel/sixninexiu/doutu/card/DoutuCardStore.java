package com.ixvavel.sixninexiu.doutu.card;

import android.content.Context;

import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.PreferencesHelper;

/**
 * The doutu (picture) card of the signed-in user as the chat's picture panel reads it: whether
 * the card is on, until when, and the ticket that sends a picture, kept per uid in "doutu_card".
 */
public class DoutuCardStore {

    /** Takes the card state from the current user, e.g. right after a card was bought. */
    public static void refresh(Context context) {
        UserBase user = NineShowApplication.currentUser;
        // Signed out, nothing is written and the values stored for earlier users stay.
        if (user == null) {
            return;
        }
        PreferencesHelper prefs = new PreferencesHelper(context, "doutu_card");
        String uid = String.valueOf(user.getUid());
        // Only state 1 counts as on; any other value stores false.
        prefs.put("active_" + uid, user.getPictureState() == 1);
        prefs.put("due_" + uid, user.getPictureDueTime());
        // A null ticket is stored as "" so the ticket key is always written.
        prefs.put("ticket_" + uid, user.getDt_ticket() == null ? "" : user.getDt_ticket());
    }
}
