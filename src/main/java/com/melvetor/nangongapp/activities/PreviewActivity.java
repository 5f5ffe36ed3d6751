/*
 * Full-screen image preview: open puts an image path or URL into the intent under the key "img",
 * and initData shows it. Web addresses load through Glide, and anything else is decoded as a local
 * file.
 */
package com.melvetor.nangongapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.cloudwalk.libproject.util.StringUtil;

import com.bumptech.glide.Glide;
import com.melvetor.nangongapp.R;

/**
 * 图片预览界面
 */
public class PreviewActivity extends YunBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_preview);
    }

    @Override
    public void initData() {
        String url = "";
        if (getIntent() != null) {
            url = getIntent().getStringExtra("img");
        }
        if (!StringUtil.isEmpty(url)) {
            // Any string starting with http, which includes https, is fetched by Glide; all others
            // are treated as a file path.
            if (url.startsWith("http") || url.startsWith("https")) {
                Glide.with(this).asBitmap()
                        .load(url)
                        .into((ImageView) findViewById(R.id.img));
            } else {
                // Decoding runs on the main thread. If the file cannot be decoded, decodeFile
                // returns null and the view shows no image.
                Bitmap bitmap = BitmapFactory.decodeFile(url);
                ((ImageView) findViewById(R.id.img)).setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void initEvent() {

    }

    /**
     * 返回上一页
     * @param view
     */
    public void goBack(View view) {
        this.finish();
    }

    public static void open(Context context, String url) {
        Intent intent = new Intent(context, PreviewActivity.class);
        intent.putExtra("img", url);
        context.startActivity(intent);
    }
}
