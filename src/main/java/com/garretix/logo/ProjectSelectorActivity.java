/*
 * Hosts the project list. On a fresh start it logs the app open and opens the tutorial the first
 * time only; on every create it asks for storage write permission while that is missing. The
 * permission reply and back presses go to the list fragment first. A click on the rating prompt's
 * happy face goes to the review helper.
 */
package com.garretix.logo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.garretix.logo.fragment.ProjectSelectorFragment;
import com.garretix.logo.social.ReviewUtil;
import com.garretix.logo.statistics.CountlyConstants;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.util.Settings;

/**
 * The launcher: hosts the project list. It asks for the storage the projects live on and shows the
 * tutorial on the first launch.
 */
public class ProjectSelectorActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_selector_activity);

        // Checked on every create, so the request is made again each time while the permission is
        // missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }

        // Null only on a fresh start, so recreating the activity does not log the open again or
        // check for the tutorial again.
        if (savedInstanceState == null) {
            CountlyLogger.getInstance().recordEvent(CountlyConstants.OPEN_APP);
            if (Settings.isFirstLaunch()) {
                // The flag is written before the tutorial starts, so the tutorial is shown once
                // even if it is left early.
                Settings.setFirstLaunch();
                startActivity(new Intent(this, TutorialActivity.class));
            }
        }
    }

    private ProjectSelectorFragment getFragment() {
        return (ProjectSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The fragment is told on every reply, whatever the request code and whether or not the
        // permission was granted.
        getFragment().permissionRequestReturned();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first claim on back; when it returns true, the activity stays
        // open.
        if (!getFragment().onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Clicks forwarded by the rating prompt: the happy face opens the store page.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.happy_face) {
            ReviewUtil.writeReview(this);
        }
    }
}
