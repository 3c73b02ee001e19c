/*
 * Shows a titled web page built from the intent's "url" and "title" extras. A url beginning with
 * static_localleaderboard is rendered locally as an ordered HTML list of the scores stored under
 * its name query parameter. Any other url is resolved through Urls.createURL and fetched as a
 * cacheable network task started with the first flag, and the returned bytes are loaded as HTML
 * with the page URL as base.
 */
package com.jalvedex.social;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.jalvedex.social.internal.Constants;
import com.jalvedex.social.internal.NetworkTask;
import com.jalvedex.social.internal.SocialManager;
import com.jalvedex.social.internal.Urls;

import java.net.URL;

public final class SocialWebActivity extends Activity {
  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final WebView webView = new WebView(this);
    setContentView(webView);
    setTitle(getIntent().getStringExtra("title"));
    String url = getIntent().getStringExtra("url");
    if (url.startsWith("static_localleaderboard")) {
      StringBuilder html = new StringBuilder("<ol>");
      String name = Uri.parse(url).getQueryParameter("name");
      for (int score : SocialManager.getInstance().getScoreDatabase(name).listScores()) {
        html.append("<li>").append(score).append("</li>");
      }
      webView.loadDataWithBaseURL(Constants.baseUrl, html.append("</ol>").toString(), "text/html", "UTF-8", null);
    } else {
      final URL pageUrl = Urls.createURL(url);
      new NetworkTask(pageUrl, true) {
        @Override
        public void onFinished(byte[] data) {
          webView.loadDataWithBaseURL(pageUrl.toString(), new String(data), "text/html",
              "UTF-8", null);
        }
      }.start(true);
    }
  }
}
