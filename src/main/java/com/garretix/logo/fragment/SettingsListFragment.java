/*
 * Builds a five-row settings list and dispatches taps by position to a language screen, a share
 * chooser, the store page, a newsletter dialog and a purchase restore. The locale captured in
 * onActivityCreated is compared again in onResume, so returning from the language screen with a
 * changed setting recreates the activity. A restore runs PurchaseController.updateInventory on a
 * computation thread, shows a progress dialog tagged PURCHASE_TAG while it runs, then swaps it for
 * a success or failure alert on the main thread. When onDismiss is called, the store page opens
 * and the activity finishes.
 */
package com.garretix.logo.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.garretix.logo.LanguageSelectorActivity;
import com.garretix.logo.R;
import com.garretix.logo.adapter.SettingsArrayAdapter;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.dialog.NewsLetterDialog;
import com.garretix.logo.dialog.ProgressDialogFragment;
import com.garretix.logo.dialog.SimpleAlertDialogFragment;
import com.garretix.logo.model.SettingRow;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.util.Settings;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Settings screen. List positions in onItemClick follow the row order built in createSettingsList, so
 * the two must change together.
 */
public class SettingsListFragment extends Fragment implements AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {

    /**
     * Shared tag for the general dialogs added through the two-argument showDialog.
     */
    public static final String DIALOG_TAG = "TAG";
    /**
     * Separate tag so dismissDialog removes only the restore progress dialog.
     */
    public static final String PURCHASE_TAG = "purchase_tag";
    private ListView mListView;
    private Button mDone;
    /**
     * Locale at creation; onResume compares it with the current setting to detect a language
     * change.
     */
    private Locale mLocale;
    /**
     * True from subscription until the restore completes or fails; a second tap meanwhile starts
     * nothing.
     */
    private boolean mRestoringPurchase;


    public SettingsListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment_layout, container, false);
        mListView = (ListView) view.findViewById(R.id.settings_list);
        ArrayAdapter<SettingRow> adapter = new SettingsArrayAdapter(getActivity(), R.layout.settings_fragment_row, createSettingsList());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mDone = (Button) view.findViewById(R.id.settings_done);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built the same way as in onResume, so "en_US" on both sides compares equal even though
        // it is not split into language and country.
        mLocale = new Locale(Settings.getLanguage());
    }

    @Override
    public void onResume() {
        // Recreates before super.onResume so the list is rebuilt with new strings and the new
        // language value in its first row.
        if (!mLocale.equals(new Locale(Settings.getLanguage()))) {
            getActivity().recreate();
        }
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case SettingsArrayAdapter.POS_APP_LANGUAGE:
                Intent languageSelectIntent = new Intent(getActivity(), LanguageSelectorActivity.class);
                startActivity(languageSelectIntent);

                CountlyLogger.getInstance().recordEvent("ACT_ch_language");

                break;
            case SettingsArrayAdapter.POS_TELL_A_FRIEND:
                tellAFriend();

                CountlyLogger.getInstance().recordEvent("ACT_tellafriend");

                break;
            case SettingsArrayAdapter.POS_RATE_REVIEW:
                goToMarket();

                CountlyLogger.getInstance().recordEvent("ACT_review");

                break;
            case SettingsArrayAdapter.POS_NEWSLETTER:
                showDialog(NewsLetterDialog.newInstance(), 0);

                CountlyLogger.getInstance().recordEvent("ACT_newsletter");

                break;
            case SettingsArrayAdapter.POS_RESTORE:

                // Logged before restorePurchase, so the event is recorded even when a restore is
                // already running and nothing new starts.
                CountlyLogger.getInstance().recordEvent("ACT_restore");

                restorePurchase();
                break;
            default:
                break;
        }
    }

    public void tellAFriend() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_SUBJECT,
                getResources().getText(R.string.tellAFriendSubject));
        // The link text and its target are both the Play Store web URL; Html.fromHtml turns the
        // text plus the anchor into styled text for the text/html share.
        String marketLink = " <a href=\"" + getPlayStoreLink() + "\">" + getPlayStoreLink()
                + "</a>";
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getResources().getText(
                R.string.tellAFriendText) + marketLink));
        Intent share = Intent.createChooser(intent, "Tell friends:");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(share);
    }


    public void goToMarket() {
        try {
            // The market: scheme needs a store app; without one startActivity throws
            // ActivityNotFoundException and the web URL is opened instead.
            Intent rateIntent = marketIntent(getMarketLink());
            startActivity(rateIntent);
        } catch (ActivityNotFoundException anfe) {
            Intent rateIntent = marketIntent(getPlayStoreLink());
            startActivity(rateIntent);
        }
    }


    private Intent marketIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The store opens in a separate task and is not kept in history once left; Lollipop and
        // later use the document flag, older versions the deprecated clear-when-reset flag.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }


    private String getMarketLink() {
        return "market://details?id=" + getActivity().getPackageName();
    }

    private String getPlayStoreLink() {
        return "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
    }


    private void showDialog(DialogFragment dialog, int requestCode) {
        // Delegates using the shared DIALOG_TAG.
        showDialog(dialog, requestCode, DIALOG_TAG);
    }

    /**
     * Sets this fragment as target so the dialog can report back, and the tag lets dismissDialog
     * find it again. The dialog goes to this fragment's own manager, where a target must be.
     */
    private void showDialog(DialogFragment dialog, int requestCode, String tag) {
        dialog.setTargetFragment(this, requestCode);
        getFragmentManager()
                .beginTransaction()
                .add(dialog, tag)
                .commit();
    }


    /**
     * Only the first row carries a value, the stored language code; the other rows pass null.
     */
    private List<SettingRow> createSettingsList() {
        List<SettingRow> settingsList = new ArrayList<>();
        settingsList.add(new SettingRow(R.string.app_language, Settings.getLanguage(), R.drawable.ico_language));
        settingsList.add(new SettingRow(R.string.tell_a_friend, null, R.drawable.ico_tell));
        settingsList.add(new SettingRow(R.string.ratereview, null, R.drawable.ico_rate));
        settingsList.add(new SettingRow(R.string.newsletter, null, R.drawable.ico_newsletter));
        settingsList.add(new SettingRow(R.string.restore_purchases, null, R.drawable.ico_restore));
        return settingsList;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for any dismissal reported here, opening the store and then closing the settings
        // activity.
        goToMarket();
        getActivity().finish();
    }

    private void restorePurchase() {
        if (!mRestoringPurchase) {
            // The work runs on a computation thread while all callbacks, including flag updates
            // and dialog changes, are delivered on the main thread.
            getRestorePurchaseTask()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new CompletableObserver() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    mRestoringPurchase = true;
                                    // Tagged with PURCHASE_TAG so onComplete or onError can find
                                    // and remove it.
                                    showDialog(ProgressDialogFragment.newInstance(R.string.restore_purchases, R.string.restoring_purchase), 0, PURCHASE_TAG);
                                }

                                @Override
                                public void onComplete() {
                                    mRestoringPurchase = false;
                                    // The progress dialog is removed before the result alert is
                                    // shown under the shared tag.
                                    dismissDialog(PURCHASE_TAG);
                                    showDialog(SimpleAlertDialogFragment.newInstance(R.string.restore_purchases, R.string.restoring_success), 0);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Cleared on both outcomes so a later tap can retry.
                                    mRestoringPurchase = false;
                                    dismissDialog(PURCHASE_TAG);
                                    showDialog(SimpleAlertDialogFragment.newInstance(R.string.restore_purchases, R.string.restoring_failed), 0);
                                }
                            });
        }
    }

    private void dismissDialog(String tag) {
        // Null when no dialog with that tag is present, in which case nothing is removed.
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            // commitAllowingStateLoss lets the removal proceed even after the fragment's state has
            // been saved.
            getFragmentManager()
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    private Completable getRestorePurchaseTask() {
        // fromAction defers updateInventory until subscription; any exception it throws reaches
        // onError.
        return Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                PurchaseController.getInstance(getContext()).updateInventory();
            }
        });
    }


}
