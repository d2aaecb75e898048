package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * A TabHost whose tabs are support Fragments, as the support library's FragmentTabHost, except
 * that switching tabs hides the old tab's fragment and shows the new one instead of detaching
 * and attaching them: each tab keeps its view and state, and gets onHiddenChanged when it is
 * switched away from or back to.
 */
public class JXFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final ArrayList<TabInfo> tabs = new ArrayList<>();
    private FrameLayout realTabContent;
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private OnTabChangeListener onTabChangeListener;
    private TabInfo lastTab;
    private boolean attached;

    public JXFragmentTabHost(Context context) {
        super(context, null);
        // Goes through super because setOnTabChangedListener is overridden below. The host must
        // stay the TabHost's listener to swap fragments; outside listeners are called from
        // onTabChanged.
        super.setOnTabChangedListener(this);
    }

    public JXFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnTabChangedListener(this);
    }

    /**
     * Sets the host up: the tab fragments go into the view with id containerId. When the host has
     * no TabWidget child, it builds the tab row and the content frame itself.
     */
    public void setup(Context context, FragmentManager manager, int containerId) {
        // TabHost.setup needs children with ids android.R.id.tabs and tabcontent, so they must
        // exist before super.setup runs.
        ensureHierarchy(context);
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // Already set when ensureHierarchy built the frame. Otherwise the container must be a
        // child of this host, or setup throws.
        if (realTabContent == null) {
            realTabContent = (FrameLayout) findViewById(containerId);
            if (realTabContent == null) {
                throw new IllegalStateException("No tab content FrameLayout found for id " + containerId);
            }
        }
        // Fragments are added under containerId, so the built frame must carry that id to receive
        // them.
        realTabContent.setId(containerId);
        // an id is needed to save and restore the current tab
        if (getId() == View.NO_ID) {
            setId(android.R.id.tabhost);
        }
    }

    private void ensureHierarchy(Context context) {
        if (findViewById(android.R.id.tabs) != null) {
            return;
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TabWidget tabWidget = new TabWidget(context);
        tabWidget.setId(android.R.id.tabs);
        tabWidget.setOrientation(TabWidget.HORIZONTAL);
        column.addView(tabWidget, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));

        FrameLayout tabContent = new FrameLayout(context);
        tabContent.setId(android.R.id.tabcontent);
        // Zero-sized: TabHost requires tabcontent, but only the empty tab views go there.
        column.addView(tabContent, new LinearLayout.LayoutParams(0, 0, 0));

        realTabContent = new FrameLayout(context);
        // Weight 1 gives the fragment frame all the height the tab row leaves.
        column.addView(realTabContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        // Stored, not passed to TabHost, so the host stays TabHost's own listener.
        onTabChangeListener = listener;
    }

    /** Adds a tab whose page is a fragment of class clss, made with args when first shown. */
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // context is null until setup, so tabs must be added after setup.
        tabSpec.setContent(new EmptyTabFactory(context));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);
        // Before attach, onAttachedToWindow looks the fragments up instead.
        if (attached) {
            // a fragment restored under this tag stays hidden until its tab is chosen
            info.fragment = fragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isHidden()) {
                fragmentManager.beginTransaction().hide(info.fragment).commit();
            }
        }
        tabs.add(info);
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTag = getCurrentTabTag();
        // fragments restored by the FragmentManager: keep the current tab's, hide the others
        FragmentTransaction ft = null;
        // Only fragments that are showing matter; one that is already hidden stays so.
        for (TabInfo tab : tabs) {
            tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isHidden()) {
                if (tab.tag.equals(currentTag)) {
                    lastTab = tab;
                } else {
                    if (ft == null) {
                        ft = fragmentManager.beginTransaction();
                    }
                    ft.hide(tab.fragment);
                }
            }
        }
        // Set first, so tab changes from now on commit their transaction straight away.
        attached = true;
        // The hides above and the show or add for the current tab go into one transaction.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commit();
            // Runs it at once, so the current tab's fragment has its view by the time the window
            // draws.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // While detached, tab changes reach only the outside listener; onAttachedToWindow brings
        // the fragments in line.
        attached = false;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.curTab = getCurrentTabTag();
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Switching the tab here calls onTabChanged, which changes fragments only if the host is
        // attached.
        setCurrentTabByTag(saved.curTab);
    }

    @Override
    public void onTabChanged(String tabId) {
        if (attached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commit();
            }
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    /**
     * Hides the last tab's fragment and shows or creates the new one, all in ft, which is created
     * if null and returned uncommitted. It returns ft unchanged, possibly null, when the tab is
     * the same. An unknown tag hides the last tab and shows nothing.
     */
    private FragmentTransaction doTabChanged(String tag, FragmentTransaction ft) {
        TabInfo newTab = null;
        // No break, so if two tabs share a tag the last one wins.
        for (TabInfo tab : tabs) {
            if (tab.tag.equals(tag)) {
                newTab = tab;
            }
        }
        if (lastTab == newTab) {
            return ft;
        }
        if (ft == null) {
            ft = fragmentManager.beginTransaction();
        }
        if (lastTab != null && lastTab.fragment != null) {
            ft.hide(lastTab.fragment);
        }
        if (newTab != null) {
            if (newTab.fragment == null) {
                // Made only on first show, so args are read once per fragment.
                newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
                // Added under the tab's tag so findFragmentByTag finds it again after the state is
                // restored.
                ft.add(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.show(newTab.fragment);
            }
        }
        lastTab = newTab;
        return ft;
    }

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        /**
         * Null until the tab is first shown or its restored fragment is found.
         */
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /** The TabHost's own content for each tab: an empty view, as the fragments live elsewhere. */
    private static class EmptyTabFactory implements TabContentFactory {
        private final Context context;

        EmptyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View view = new View(context);
            view.setMinimumWidth(0);
            view.setMinimumHeight(0);
            return view;
        }
    }

    /** The host's saved state: the tag of the current tab. */
    public static class SavedState extends BaseSavedState {
        String curTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            curTab = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // curTab is written and read in the same order; it may be null when there are no tabs.
            out.writeString(curTab);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
