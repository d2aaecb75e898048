package com.ixvavel.sixninexiu.activity;

/**
 * SubPageActivity over a see-through window (its theme is set in the manifest).
 */
public class TranslucentSubPageActivity extends SubPageActivity {
}
