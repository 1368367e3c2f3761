/*
 * Shows a fixed web page inside a WebView with JavaScript turned on, through a lazily created
 * shared instance from getInstance.
 */
package com.alnonia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnonia.app.R;

public class InfoFragment extends Fragment {

    private WebView webView;

    public static InfoFragment instance;

    public static synchronized InfoFragment getInstance() {
        if (instance == null) {
            instance = new InfoFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set up in onActivityCreated, when getView() already returns the layout inflated in
        // onCreateView.
        webView = getView().findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to a browser; this one adds nothing past the default page-finished handling.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

       webView.loadUrl("https://cpu.baidu.com/1003/APP_ID");
    }
}
