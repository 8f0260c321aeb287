/*
 * Shows one image full screen and closes when the close icon is tapped. The image path or URL
 * comes from the "ImageDataFile" intent extra, and Glide loads it into the preview view.
 */
package com.teldelin.storysaverforfb.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.teldelin.storysaverforfb.R;

public class StoriesFullViewActivity extends AppCompatActivity {

    ImageView img_View_Preview, img_View_Close;
    private StoriesFullViewActivity storiesFullViewActivity;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_show_stories);
        storiesFullViewActivity = this;

        img_View_Preview = findViewById(R.id.img_View_Preview);
        img_View_Close = findViewById(R.id.img_View_Close);

        // Loading happens only when the intent carries an extras bundle. If the bundle lacks the
        // key, getStringExtra returns null.
        if (getIntent().getExtras() != null) {
            String fileFullPathName = getIntent().getStringExtra("ImageDataFile");
            Glide.with(storiesFullViewActivity).load(fileFullPathName).into(img_View_Preview);
        }
        initViews();
    }

    public void initViews() {
        // Tapping close runs the normal back behaviour, which finishes this screen.
        img_View_Close.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onResume() {
        super.onResume();
        storiesFullViewActivity = this;
    }
}
