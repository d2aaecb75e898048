package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.ixvavel.readnews.R;

/**
 * Hosts the Fragment class given in the extra "CLASSFRAMENT". The fragment's arguments are the
 * intent's extras, with those of the extra "bundle" added.
 */
public class SubPageActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT = "CLASSFRAMENT";

    @Override
    protected void setContentView() {
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.sub_page_container);
        setContentView(container);
        // On restore the fragment manager already brought the page back; adding another would
        // stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.sub_page_container) != null) {
            return; // restored with the activity
        }
        Class<?> fragmentClass = (Class<?>) getIntent().getSerializableExtra(EXTRA_FRAGMENT);
        // Without a page class there is nothing to show, so the screen closes.
        if (fragmentClass == null) {
            finish();
            return;
        }
        // A copy, so adding the "bundle" entries leaves the intent alone; "bundle" values replace
        // plain extras of the same key.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            args.putAll(bundle);
        }
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), args);
        // commitNow attaches the page before onCreate goes on, so setStatusBar and later code can
        // find it.
        getSupportFragmentManager().beginTransaction().add(R.id.sub_page_container, fragment).commitNow();
    }

    /** The result of a request the page made through this activity goes to the page as well. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.sub_page_container);
        // Requests a fragment started carry its index in the upper 16 bits and FragmentActivity
        // already delivers those; only the activity's own requests (upper bits 0) are passed on
        // here.
        if (page != null && requestCode >> 16 == 0) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }
}
