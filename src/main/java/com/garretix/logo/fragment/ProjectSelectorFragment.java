/*
 * Shows the user's saved logo projects and folders as a browsable tree and lets the user open,
 * create, rename, move, duplicate and delete them through dialogs, with a purchase banner on top.
 * Adapter item actions store the target in mSelectedItem and open a dialog whose target fragment
 * is this one. The dialog's callback then reads that field and runs the change on a single-thread
 * executor. Each change queues refreshFoldersAsync, which re-reads the current folder and recounts
 * the projects under the root. Work that touches views is posted back through runOnUiThread, and
 * the progress bar tracks the working flag.
 */
package com.garretix.logo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garretix.logo.MainActivity;
import com.garretix.logo.R;
import com.garretix.logo.SettingsActivity;
import com.garretix.logo.adapter.FolderAdapter;
import com.garretix.logo.billing.Purchase;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.billing.purchase.SkuInfo;
import com.garretix.logo.callbacks.DeleteDialogCallback;
import com.garretix.logo.callbacks.FolderItemListener;
import com.garretix.logo.callbacks.FolderSelectorCallback;
import com.garretix.logo.callbacks.ProjectCreatorDialogCallback;
import com.garretix.logo.callbacks.SafeOnClickListener;
import com.garretix.logo.callbacks.TextSelectorDialogCallback;
import com.garretix.logo.dialog.DeleteDialog;
import com.garretix.logo.dialog.FolderSelectorDialog;
import com.garretix.logo.dialog.NewsLetterDialog;
import com.garretix.logo.dialog.ProjectCreatorDialog;
import com.garretix.logo.dialog.SimpleAlertDialogFragment;
import com.garretix.logo.dialog.TextSelectorDialog;
import com.garretix.logo.info.InfoActivity;
import com.garretix.logo.instagram.InstagramController;
import com.garretix.logo.model.AspectRatio;
import com.garretix.logo.model.storage.Folder;
import com.garretix.logo.model.storage.FolderItem;
import com.garretix.logo.model.storage.ProjectFile;
import com.garretix.logo.shop.ShopActivity;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.storage.LegacyDataImporter;
import com.garretix.logo.storage.ProjectDao;
import com.garretix.logo.storage.StorageUtils;
import com.garretix.logo.util.Settings;
import com.garretix.logo.util.text.PurchaseTextFactory;
import com.garretix.logo.view.recyclerview.ListSpacingDecoration;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ly.count.android.sdk.Countly;

/**
 * Implements the dialog callback interfaces so that any dialog shown with setTargetFragment(this)
 * can report its result straight to this fragment.
 */
public class ProjectSelectorFragment extends Fragment
        implements FolderItemListener,
                    DeleteDialogCallback,
                    ProjectCreatorDialogCallback,
                    TextSelectorDialogCallback,
                    FolderSelectorCallback,
		            PurchaseController.PurchaseSuccessListener {

    /**
     * Every dialog is added under this single tag, which is what lets removeDialogs find a dialog
     * restored by the fragment manager.
     */
    public static final String DIALOG_TAG = "TAG";
    /**
     * Request codes handed to TextSelectorDialog and returned in textConfirmed, so one text dialog
     * can serve both rename and new-folder.
     */
    public static final int REQUEST_RENAME = 1;
    public static final int REQUEST_NEW_FOLDER = 2;

    private FolderAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Top of the project tree as loaded by the DAO; the breadcrumb text and the move dialog both
     * work relative to it.
     */
    private Folder mRoot;
    /**
     * One worker thread, so DAO changes and refreshes run one at a time in the order they were
     * queued.
     */
    private ExecutorService mExecutor;
    /**
     * True while an executor task runs; it is written only on the UI thread and outlives the view,
     * so a recreated view can restore the progress bar.
     */
    private boolean working = false;
    /**
     * Set when a project editor is launched, so that the next onResume refreshes the list once.
     */
    private boolean started;
    /**
     * Language captured in onActivityCreated and compared in onResume to detect a language change.
     */
    private Locale mLocale;
    private TextView textView;
    /**
     * Item a pending move, rename or delete dialog acts on; it is set when the dialog opens and
     * cleared on confirm or cancel.
     */
    private FolderItem mSelectedItem;
    private ProjectDao mProjectDao;
    private View progressBar;
    private RateFragment rateFragment;
    private InstagramController instagramController;
    private PushNotificationFragment pushNotificationFragment;
    private NewsLetterDialog newsLetterDialog;
    private PurchaseController purchaseController;
    private View banner;

    /**
     * Legacy data is imported synchronously before the first load, so imported projects appear in
     * the initial tree.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExecutor = Executors.newSingleThreadExecutor();
        mProjectDao = ProjectDao.getInstance();
        mAdapter = new FolderAdapter(mProjectDao);
        mAdapter.setFolderItemListener(this);
        LegacyDataImporter importer = new LegacyDataImporter(getContext());
        importer.importData();
        // A restored dialog would come back with mSelectedItem null again, because that is a plain
        // field, so any leftover dialog is dropped before the list loads.
        removeDialogs();
        loadFoldersAndFiles();

        purchaseController = PurchaseController.getInstance(getContext());
        // Registered here and removed in onDestroy; purchase and inventory callbacks re-evaluate
        // the banner.
        purchaseController.addPurchaseListener(this);

    }

    /**
     * Counts every project under root and posts the number as the "USR_logos" user property on the
     * UI thread; the count stays 0 while mRoot is null. For example, a root with two projects plus
     * a folder of three gives "5". It is also called from the worker thread, which is why the
     * logging is posted.
     */
    private void logNumProjects(final Folder root) {
        int sum = 0;
        if (mRoot != null) {
            sum = getAllProjectsSum(root);
        }
        // A final copy is needed for the anonymous Runnable to capture the computed sum.
        final int finalSum = sum;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CountlyLogger.getInstance().logUserData("USR_logos",finalSum + "");
            }
        });
    }

    /**
     * Gathers all projects into a throwaway list and returns its size.
     */
    private int getAllProjectsSum(Folder root) {
        List<ProjectFile> projectFiles = new ArrayList<>();
        getAllProject(root,projectFiles);
        return projectFiles.size();
    }

    /**
     * Walks the tree depth-first and appends to the caller's list; any item that is not a folder
     * is cast to ProjectFile, and a null item list counts as empty.
     */
    public void getAllProject(Folder root,List<ProjectFile> projects){
        List<FolderItem> list = root.getItems();
        if (list != null) {
            for(FolderItem f : list) {
                if (f.isFolder()) {
                    getAllProject((Folder) f,projects);
                } else {
                    projects.add((ProjectFile) f);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        purchaseController.removePurchaseListener(this);
        // shutdown lets already queued tasks finish but rejects new ones, so executeAsync must not
        // be called after this point.
        mExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taken here rather than in onCreate; onResume reads it, so this must run first.
        mLocale = new Locale(Settings.getLanguage());
    }

    private void removeDialogs() {
        Fragment fragment = getFragmentManager().findFragmentByTag(DIALOG_TAG);
        if(fragment != null){
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.file_selector_fragment,container,false);
    }

    /**
     * Wires the toolbar buttons, the social links, the shop, the info screen and the banner, then
     * restores the folder text and progress state for this view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        textView = (TextView) view.findViewById(R.id.folder_indicator);
        mRecyclerView.addItemDecoration(new ListSpacingDecoration(getContext(), R.dimen.grid_padding));
        mRecyclerView.setAdapter(mAdapter);
        progressBar = view.findViewById(R.id.progress);

        view.findViewById(R.id.new_folder).setOnClickListener(new SafeOnClickListener() {
            @Override
            public void onSafeClick(View v) {
                newFolderClicked();
            }
           });

        view.findViewById(R.id.main_settings).setOnClickListener(new SafeOnClickListener() {
            @Override
            protected void onSafeClick(View v) {
                settingsClicked();
            }
        });

        view.findViewById(R.id.twitter_ico).setOnClickListener(new SafeOnClickListener() {
            @Override
            protected void onSafeClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/sampleaccount"));
                startActivity(browserIntent);
                // Besides opening the page, it records a redirect event and marks the user as a
                // follower.
                CountlyLogger instance = CountlyLogger.getInstance();
                instance.recordEvent("ACT_twitter_redirect");
                instance.recordEventWithType("DAT_like_redirect","twitter");
                instance.logUserData("USR_followerTwitter","yes");
            }
        });

        view.findViewById(R.id.facebook_ico).setOnClickListener(new SafeOnClickListener() {
            @Override
            protected void onSafeClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/samplepage"));
                startActivity(browserIntent);
                CountlyLogger instance = CountlyLogger.getInstance();
                instance.recordEvent("ACT_FB_redirect");
                instance.recordEventWithType("DAT_like_redirect","facebook");
                instance.logUserData("USR_followerFacebook","Yes");
            }
        });

        view.findViewById(R.id.shop).setOnClickListener(new SafeOnClickListener() {
            @Override
            protected void onSafeClick(View v) {
                startActivity(new Intent(getContext(),ShopActivity.class));
                CountlyLogger.getInstance().recordEvent("ACT_shop_open");
            }
        });

        view.findViewById(R.id.info).setOnClickListener(new SafeOnClickListener() {
            @Override
            protected void onSafeClick(View v) {
                startActivity(new Intent(getContext(),InfoActivity.class));
                CountlyLogger.getInstance().recordEvent("ACT_info");
            }
        });


        banner = view.findViewById(R.id.banner);
        // Starts the purchase flow for "watermark_remove"; the outcome arrives through
        // purchaseCompleted.
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseController.buy(getActivity(), "watermark_remove");
            }
        });
        updateBanner();

        // Restores the indicator when the view is recreated while an executor task is still
        // running.
        showProgressBar(working);
        updateFolderText();

        // Created per view and dropped in onDestroyView.
        instagramController = new InstagramController(getActivity(),view);
    }

    /**
     * Hides the banner once "watermark_remove" is owned, and otherwise fills in the price texts.
     * It is a no-op without a view, because purchase callbacks can arrive after onDestroyView.
     */
    private void updateBanner() {
        if (banner != null) {
            boolean shouldShow = !purchaseController.isOwned("watermark_remove");
            banner.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
            if (shouldShow) {
                ((TextView) banner.findViewById(R.id.price_tag)).setText(getFontPackPrice());
                ((TextView) banner.findViewById(R.id.price_per_item)).setText(PurchaseTextFactory.createAllFontPerItemText(getContext(), purchaseController));
            }
        }
    }

    /**
     * Falls back to the unlock label while no SkuInfo is available; inventoryUpdated later calls
     * updateBanner to fill in the real price.
     */
    private String getFontPackPrice() {
        SkuInfo info = purchaseController.getInfo("all_font");
        return info != null ? info.getPrice() : getString(R.string.unlock);
    }

    /**
     * Called from the worker thread, so both the flag and the view change are posted to the UI
     * thread, keeping all writes of working there.
     */
    private void toggleWorking(final boolean working) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProjectSelectorFragment.this.working = working;
                showProgressBar(working);
            }
        });
    }

    private void showProgressBar(boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the current folder's path formatted relative to the root; it is skipped until both the
     * view and the tree exist.
     */
    private void updateFolderText() {
        if(textView != null && mRoot != null) {
            textView.setText(StorageUtils.formatFolderName(mRoot.asFile(), mAdapter.getFolder().asFile()));
        }
    }

    /**
     * Drops the view references so that late callbacks see null and skip their view updates; the
     * adapter and tree stay with the fragment.
     */
    @Override
    public void onDestroyView() {
        mRecyclerView = null;
        textView = null;
        progressBar = null;
        banner = null;
        instagramController = null;
        super.onDestroyView();
    }

    /**
     * Moves up one level and returns true, or returns false at the root so the activity handles
     * back itself. For example, inside root/a/b it goes to root/a.
     */
    public boolean onBackPressed() {
        Folder folder = mAdapter.getFolder();
        Folder parent = folder.getParent();
        if (parent != null) {
            updateFolder(parent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Dismisses any rate, push or newsletter dialog left over from an earlier screen. After a
     * return from a project editor it shows a possible prompt and refreshes the list once. It also
     * recreates the activity if the language has changed.
     */
    @Override
    public void onResume() {
        if (rateFragment != null) {
            rateFragment.dismiss();
        }
        rateFragment = null;
        if (pushNotificationFragment != null) {
            pushNotificationFragment.dismiss();
        }
        pushNotificationFragment = null;
        if (newsLetterDialog != null) {
            newsLetterDialog.dismiss();
        }
        newsLetterDialog = null;
        if (started) {
            checkSaveCount();
            refreshFoldersAsync();
            started = false;
        }
        // The recreated activity builds a new fragment, which captures the new language in
        // onActivityCreated.
        if (!mLocale.equals(new Locale(Settings.getLanguage()))) {
            getActivity().recreate();
        }
        super.onResume();
    }

    /**
     * Shows the rate dialog only when the successful save count is exactly 2 and the newsletter
     * dialog only when it is exactly 6; any other count shows nothing.
     */
    private void checkSaveCount() {
        int saveCount = Settings.getSuccessfullsaves();
        switch (saveCount) {
            case 2:
                rateFragment = RateFragment.newInstance();
                showDialog(rateFragment, 0);
                break;
            case 6:
                newsLetterDialog = NewsLetterDialog.newInstance();
                showDialog(newsLetterDialog, 0);
                break;
        }

    }

    /**
     * Reloads the whole tree on the calling thread and resets the view to the root.
     */
    public void permissionRequestReturned() {
        loadFoldersAndFiles();
    }

    public void settingsClicked() {
        Intent settingsIntent = new Intent(getActivity(),SettingsActivity.class);
        startActivity(settingsIntent);
    }

    @Override
    public void newProjectClicked() {
        // The dialog reports back through projectCreationRequested.
        showDialog(new ProjectCreatorDialog(), 0);
    }

    @Override
    public void newFolderClicked() {
        // REQUEST_NEW_FOLDER routes the confirmed name to createNewFolder.
        showDialog(TextSelectorDialog.newInstance(R.string.new_folder, R.string.type_the_name_of_the_new_folder,
                getString(R.string.default_proj_name), true, REQUEST_NEW_FOLDER), 0);
    }

    /**
     * Passes the root path and, for a folder only, its own path to the selector; for a project the
     * second argument is null.
     */
    @Override
    public void moveItemClicked(FolderItem folderItem) {
        mSelectedItem = folderItem;
        showDialog(FolderSelectorDialog.newInstance(mRoot.asFile().getPath(),folderItem.isFolder() ? folderItem.asFile().getPath() : null), 0);
    }

    /**
     * Any item that is not a Folder is treated as a ProjectFile.
     */
    @Override
    public void duplicateItemClicked(FolderItem folderItem) {
        if(folderItem instanceof Folder) {
            duplicateFolder((Folder) folderItem);
        } else {
            duplicateProject((ProjectFile) folderItem);
        }
    }

    /**
     * Any exception from the DAO shows the generic error dialog; on success a refresh is queued
     * behind this task.
     */
    private void duplicateProject(final ProjectFile project) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    mProjectDao.duplicate(project);
                    // Called from inside an executor task, this only enqueues a new task, and the
                    // single thread runs it after the current one ends.
                    refreshFoldersAsync();
                } catch (Exception e) {
                    showErrorDialogOnUiThread(R.string.default_error_title,R.string.default_error_msg);
                }
            }
        });
    }

    /**
     * Only IOException is turned into the error dialog here.
     */
    private void duplicateFolder(final Folder folder) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    mProjectDao.duplicate(folder);
                    refreshFoldersAsync();
                } catch (IOException e) {
                    showErrorDialogOnUiThread(R.string.default_error_title,R.string.default_error_msg);
                }
            }
        });
    }

    /**
     * Posts to the UI thread of the activity, if the fragment still has one: tasks on the executor
     * may outlive it.
     */
    private void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    /**
     * Wraps the command so the progress bar shows while it runs. A refresh it queues toggles the
     * bar again as its own task.
     */
    private void executeAsync(final Runnable command) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                toggleWorking(true);
                command.run();
                toggleWorking(false);
            }
        });
    }

    @Override
    public void deleteItemClicked(FolderItem folderItem) {
        mSelectedItem = folderItem;
        // The message string depends on whether the item is a folder; the answer arrives in
        // deleteConfirmed or onCancel.
        showDialog(DeleteDialog.newInstance(folderItem.isFolder() ? R.string.delete_folder : R.string.delete_file), 0);
    }

    @Override
    public void renameItemClicked(FolderItem folderItem) {
        mSelectedItem = folderItem;
        // The field is prefilled with the current name, and the "edit" event is logged as soon as
        // the dialog opens, before any confirmation.
        showDialog(TextSelectorDialog.newInstance(R.string.rename, R.string.type_the_name_of_the_new_folder,
                folderItem.getName(), true, REQUEST_RENAME), 0);
        Map<String,String> segment = new HashMap<>();
        segment.put("type","edit");
        segment.put("amount","1");
        CountlyLogger.getInstance().recordEvent("ACT_edit",segment,1);
    }

    /**
     * A folder is opened in place in the list. A project launches the editor and bumps the
     * "USR_loadcounter" user counter, which is then saved.
     */
    @Override
    public void itemSelected(final FolderItem folderItem) {
        if(folderItem.isFolder()) {
            updateFolder((Folder) folderItem);
        } else {
            startProjectActivityOnUiThread(folderItem);
            CountlyLogger.getInstance().recordEvent("ACT_load");
            Countly.userData.increment("USR_loadcounter");
            Countly.userData.save();
        }
    }

    /**
     * Reached from the UI thread via itemSelected and from the worker thread via
     * projectCreationRequested, so it runs directly or posts as needed.
     */
    private void startProjectActivityOnUiThread(final FolderItem folderItem) {
        if (isMainThread()) {
            startProjectActivity(folderItem);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startProjectActivity(folderItem);
                }
            });
        }
    }

    /**
     * Sets started so onResume refreshes on return, and passes the project path plus the aspect
     * ratio when the project has one.
     */
    private void startProjectActivity(FolderItem folderItem) {
        if (folderItem != null) {
            started = true;
            Intent intent = new Intent(getContext(),MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("extra_project_path",folderItem.asFile().getPath());
            if (folderItem instanceof ProjectFile) {
                AspectRatio ratio = ((ProjectFile) folderItem).getProject().getAspectRatio();
                if (ratio != null) {
                    intent.putExtra("aspect_ratio",ratio);
                }
            }
            startActivity(intent);
        }
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The adapter's folder is the single record of which folder is shown, and the breadcrumb is
     * derived from it.
     */
    private void updateFolder(Folder folder) {
        mAdapter.setFolder(folder);
        updateFolderText();
    }

    /**
     * Synchronous full load; the view always ends up at the root.
     */
    private void loadFoldersAndFiles() {
        mRoot = mProjectDao.getProjectsAndFolders();
        logNumProjects(mRoot);
        updateFolder(mRoot);
    }

    /**
     * On the worker thread, re-reads the folder currently shown and swaps it into the adapter on
     * the UI thread. It then re-reads the root only to log the project count, leaving mRoot
     * unchanged.
     */
    private void refreshFoldersAsync() {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                final Folder folder = mProjectDao.update(mAdapter.getFolder());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have been destroyed by the time this runs, so the adapter
                        // is checked before the folder is swapped in.
                        if(mAdapter != null) {
                            updateFolder(folder);
                        }
                    }
                });

                Folder root = mProjectDao.update(mRoot);
                logNumProjects(root);
            }
        });
    }

    /**
     * Rename acts on mSelectedItem and clears it afterwards, while a new folder is created in the
     * folder currently shown.
     */
    @Override
    public void textConfirmed(String text, int requestCode) {
        if(requestCode == REQUEST_RENAME) {
            if(mSelectedItem != null) {
                if(mSelectedItem instanceof ProjectFile) {
                    renameProject((ProjectFile) mSelectedItem,text);
                } else if(mSelectedItem instanceof Folder) {
                    renameFolder((Folder) mSelectedItem,text);
                }
                mSelectedItem =  null;
            }
        } else if(requestCode == REQUEST_NEW_FOLDER) {
            createNewFolder(text);
        }
    }

    @Override
    public void textCanceled(int requestCode) {
    }

    /**
     * The parent is the adapter's folder read on the worker thread; for example, the text "b"
     * while viewing root/a gives root/a/b. The event is logged only when creation succeeds, but
     * the refresh runs either way.
     */
    private void createNewFolder(final String text) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                if (mProjectDao.createFolder(new File(mAdapter.getFolder().asFile(), text))) {
                    CountlyLogger.getInstance().recordEvent("ACT_cr_folder");
                }
                refreshFoldersAsync();
            }
        });
    }

    /**
     * deleteProject and deleteFolder capture the item before the field is cleared, so the queued
     * task is not affected by clearing it.
     */
    @Override
    public void deleteConfirmed() {
        if(mSelectedItem != null) {
            if (mSelectedItem instanceof ProjectFile) {
                deleteProject((ProjectFile) mSelectedItem);
            } else if (mSelectedItem instanceof Folder) {
                deleteFolder((Folder) mSelectedItem);
            }
        }
        mSelectedItem =  null;
    }

    /**
     * Clearing the selection stops a later callback from acting on a stale item.
     */
    @Override
    public void onCancel(DialogFragment dialog) {
        mSelectedItem =  null;
    }

    /**
     * A false result from the DAO shows the generic error dialog.
     */
    private void deleteProject(final ProjectFile project) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                if (mProjectDao.delete(project)) {
                    refreshFoldersAsync();
                } else {
                    showErrorDialogOnUiThread(R.string.default_error_title,R.string.default_error_msg);
                }
            }
        });
    }

    /**
     * The delete event is logged on the UI thread and the refresh is queued only when deleteFolder
     * returns true.
     */
    private void deleteFolder(final Folder folder) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                if (mProjectDao.deleteFolder(folder)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String,String> segment = new HashMap<>();
                            segment.put("type","delete");
                            segment.put("amount","1");
                            CountlyLogger.getInstance().recordEvent("ACT_edit",segment,1);
                        }
                    });
                    refreshFoldersAsync();
                } else {
                    showErrorDialogOnUiThread(R.string.default_error_title,R.string.default_error_msg);
                }
            }
        });
    }

    /**
     * If mSelectedItem is null or of neither type, nothing happens.
     */
    @Override
    public void folderSelected(File file) {
        if(mSelectedItem != null) {
            if(mSelectedItem instanceof Folder) {
                moveFolderTo(file);
            } else if(mSelectedItem instanceof ProjectFile) {
                moveProjectTo(file);
            }
        }
    }

    /**
     * The item is copied into a local and the field is cleared before the async move, so a new
     * dialog can reuse the field meanwhile.
     */
    private void moveProjectTo(final File file) {
        final ProjectFile selectedItem = (ProjectFile) mSelectedItem;
        mSelectedItem = null;
        executeAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    mProjectDao.moveTo(selectedItem,file);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String,String> segment = new HashMap<>();
                            segment.put("type","move");
                            segment.put("amount","1");
                            CountlyLogger.getInstance().recordEvent("ACT_edit",segment,1);
                        }
                    });
                    refreshFoldersAsync();
                } catch (IOException e) {
                    showErrorDialogOnUiThread(R.string.default_error_title,R.string.default_error_msg);
                }
            }
        });

    }

    /**
     * Runs the move on the calling thread rather than the executor, and clears mSelectedItem only
     * after a successful move; after an IOException it stays set.
     */
    private void moveFolderTo(File file) {
        try {
            mProjectDao.moveTo((Folder) mSelectedItem,file);
            mSelectedItem = null;
            refreshFoldersAsync();
        } catch (IOException e) {
            showErrorDialogOnUiThread(R.string.default_error_title,R.string.default_error_msg);
        }
    }

    /**
     * Failure is signalled by a false return here, unlike renameFolder, which relies on an
     * exception.
     */
    private void renameProject(final ProjectFile project, final String name) {
        executeAsync(new Runnable() {
            @Override public void run() {
                if(mProjectDao.rename(project,name)) {
                    refreshFoldersAsync();
                } else {
                    showErrorDialogOnUiThread(R.string.rename_error_title, R.string.rename_failed);
                }
            }
        });

    }

    /**
     * The DAO's return value is ignored; only an IOException counts as a failure.
     */
    private void renameFolder(final Folder folder, final String name) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    mProjectDao.rename(folder,name);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String,String> segment = new HashMap<>();
                            segment.put("type","rename");
                            segment.put("amount","1");
                            CountlyLogger.getInstance().recordEvent("ACT_edit",segment,1);
                        }
                    });
                    refreshFoldersAsync();
                } catch (IOException e) {
                    showErrorDialogOnUiThread(R.string.rename_error_title, R.string.rename_failed);
                }
            }
        });

    }

    /**
     * Creates the project in the folder currently shown and opens it in the editor, then logs the
     * creation and recounts the whole tree; an IOException shows the creation error dialog
     * instead.
     */
    @Override
    public void projectCreationRequested(final String name, final AspectRatio aspect) {
        executeAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    ProjectFile projectFile = mProjectDao.newProject(mAdapter.getFolder(), name, aspect);
                    startProjectActivityOnUiThread(projectFile);
                    logNewProjectCreated(aspect);
                    Folder root = mProjectDao.update(mRoot);
                    logNumProjects(root);
                } catch (IOException e) {
                    showErrorDialogOnUiThread(R.string.creation_error_title, R.string.cration_project_error);
                }
            }
        });
    }

    /**
     * Reports a portrait size in which the width is the shorter screen side and the height comes
     * from the aspect ratio. For example, a 1920x1080 screen gives a width of 1080 and a height of
     * aspect.calculateHeight(1080).
     */
    private void logNewProjectCreated(final AspectRatio aspect) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Point screenSize = getScreenSize();
                int width = screenSize.x;
                int height = screenSize.y;
                if(width > height) {
                    width = screenSize.y;
                    height = screenSize.x;
                }
                Map<String,String> segment = new HashMap<>();
                // This overwrites the swapped height, which only mattered for choosing the shorter
                // side.
                height = aspect.calculateHeight(width);
                segment.put("size",width + "x" + height);
                segment.put("aspect",aspect.toString());
                CountlyLogger.getInstance().recordEvent("ACT_newlogo",segment,1);
            }
        });
    }

    /**
     * Needs an attached activity; the only caller runs inside a runOnUiThread post, which requires
     * one.
     */
    private Point getScreenSize() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Lets worker threads report errors; the alert is shown only if the fragment still has an
     * activity.
     */
    private void showErrorDialogOnUiThread(final int titleId, final int messageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(SimpleAlertDialogFragment.newInstance(titleId,messageId), 0);
            }
        });
    }

    /**
     * The target fragment is how the dialog reaches this fragment's callbacks; every caller passes
     * request code 0.
     */
    private void showDialog(DialogFragment dialog, int requestCode){
        dialog.setTargetFragment(this,requestCode);
        getFragmentManager().beginTransaction().add(dialog,DIALOG_TAG).commit();
    }

    @Override
    public void purchaseCompleted(Purchase purchase) {
        // Any completed purchase re-checks ownership, so the banner hides after the watermark
        // purchase.
        updateBanner();
    }

    @Override
    public void inventoryUpdated() {
        // Ownership and prices may have just loaded, so the banner is redrawn.
        updateBanner();
    }
}
