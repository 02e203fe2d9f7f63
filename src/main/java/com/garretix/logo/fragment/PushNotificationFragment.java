package com.garretix.logo.fragment;

import android.support.v4.app.DialogFragment;

/**
 * A prompt about push notifications. The project list only dismisses one left over from an earlier
 * visit; nothing shows it yet.
 */
public class PushNotificationFragment extends DialogFragment {
}
