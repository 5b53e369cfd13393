package com.dalrofen.passworddetect.lockalert.lockwatch;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the how-to clip and closes when it ends.
 */
public class Videoplay_Activity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.how_to_use));
        videoView.setOnCompletionListener(player -> finish());
        videoView.start();
    }
}
