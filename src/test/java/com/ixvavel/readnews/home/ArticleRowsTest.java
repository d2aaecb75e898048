package com.ixvavel.readnews.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.ixvavel.readnews.adapter.article.NewsListAdapter;
import com.ixvavel.readnews.net.bean.NewListBean.DataBean.ArticlesBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ArticleRowsTest {

    /** The RecyclerView article adapter, which nothing in the app creates, binds each row style. */
    @Test
    public void bindsEveryStyleWithItsTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ArticlesBean> articles = new ArrayList<>();
        // Each pair is {item_type, style_type}. 8 is the item type the ad rows use in the other
        // tests.
        int[][] kinds = {{0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 5}, {8, 1}, {8, 3}, {8, 5}, {8, 88}};
        for (int[] kind : kinds) {
            // Every item carries three thumbnails, a mark and a download url, so any style finds
            // the fields it binds.
            articles.add(new Gson().fromJson("{\"item_type\":" + kind[0] + ",\"style_type\":" + kind[1]
                    + ",\"title\":\"标题" + kind[0] + "-" + kind[1] + "\",\"source_name\":\"来源\",\"publish_time\":"
                    + System.currentTimeMillis() + ",\"thumbnails\":[{\"url\":\"http://img.news-api.example/1.png?a=1\"},"
                    + "{\"url\":\"http://img.news-api.example/2.png?a=1\"},{\"url\":\"http://img.news-api.example/3.png?a=1\"}],"
                    + "\"bottom_left_mark\":{\"mark\":\"广告\",\"mark_color\":\"F04142\"},\"app_download\":{\"url\":\"http://apps.example/a.apk\"},"
                    + "\"ad_content\":{}}", ArticlesBean.class));
        }
        NewsListAdapter adapter = new NewsListAdapter(activity, articles);
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < articles.size(); i++) {
            // The public entry points, which call onCreateViewHolder and onBindViewHolder.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The title is the failure message, so a failing style names itself, as in "标题8-88".
            assertTrue(articles.get(i).getTitle(), hasText(holder.itemView, articles.get(i).getTitle()));
        }
        assertEquals(articles.size(), adapter.getItemCount());
    }

    /**
     * Depth-first search; true when any TextView shows exactly the text.
     */
    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
