package com.ralsalia.newsflow.delail;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsalia.newsflow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    @Test
    public void opensTheNewsPageItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("information_title", "News 3")
                .putExtra("information_url", "http://127.0.0.1:9/news/3");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        assertEquals("News 3", ((TextView) activity.findViewById(R.id.hot_toolbar_title)).getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1:9/news/3", shadowOf(web).getLastLoadedUrl());
    }
}
