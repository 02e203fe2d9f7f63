/*
 * Plays a three-page tutorial in which each page shows a title, a detail text, a button label and
 * a bundled video. Pages advance either when the button is tapped or when the current video
 * finishes, and both paths increment the same currentPage counter. The activity closes when the
 * button is tapped while it shows the "started" label, which only the last page sets.
 */
package com.garretix.logo;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

public class TutorialActivity extends Activity {

    private VideoView videoView;

    private TextView textViewTitle;

    private TextView textViewDetail;

    private TextView textViewButton;

    /**
     * Index into pages; it can run past the last page, which startPage then ignores.
     */
    private int currentPage = 0;

    private ArrayList<Page> pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);
        videoView = (VideoView) findViewById(R.id.videoView);
        textViewTitle = (TextView) findViewById(R.id.title);
        textViewDetail = (TextView) findViewById(R.id.detail);
        textViewButton = (TextView) findViewById(R.id.button);
        // The test compares the shown label text rather than the page index, so the button
        // finishes the activity from whichever page carries that label.
        textViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textViewButton.getText().equals(getString(R.string.tutorial_started))) {
                    finish();
                } else {
                    startPage(++currentPage);
                }
            }
        });

        initPages();
        startPage(currentPage);
    }

    private void initPages() {
        if (pages == null) {
            pages = new ArrayList<>();
            pages.add(new Page(R.string.tutorial_1_draw, R.string.tutorial_1_draw_det, R.string.tutorial_next, R.raw.create_logo));
            pages.add(new Page(R.string.tutorial_2_make, R.string.tutorial_2_make_det, R.string.tutorial_next, R.raw.make_it_beautiful));
            pages.add(new Page(R.string.tutorial_3_share, R.string.tutorial_3_share_det, R.string.tutorial_started, R.raw.share));
        }
    }

    private void startPage(int page) {
        // Any index at or past the page count is ignored. After the last video ends, currentPage
        // becomes 3 and nothing changes, which leaves the final page and its closing button on
        // screen.
        if (page < pages.size()) {
            Page pageObj = pages.get(page);
            textViewTitle.setText(getString(pageObj.titleStrID));
            textViewDetail.setText(getString(pageObj.detailStrID));
            textViewButton.setText(getString(pageObj.buttonStrID));
            startVideo(pageObj.videoID);
        }
    }

    private void startVideo(int resourceID) {
        // Stops the previous video before the new URI is set, so two clips never overlap.
        videoView.stopPlayback();
        // Builds an android.resource URI of package name plus raw resource id so VideoView can
        // play a bundled file.
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + resourceID);
        videoView.setVideoURI(video);
        videoView.start();
        // Set again on every page; when a clip ends, the tutorial moves forward just as a button
        // tap would.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startPage(++currentPage);
            }
        });
    }


    /**
     * Holds the string and raw resource ids for one page.
     */
    class Page {

        int titleStrID;

        int detailStrID;

        int buttonStrID;

        int videoID;

        public Page(int titleStrID, int detailStrID, int buttonStrID, int videoID) {
            this.titleStrID = titleStrID;
            this.detailStrID = detailStrID;
            this.buttonStrID = buttonStrID;
            this.videoID = videoID;
        }
    }
}
