/*
 * Edits one project: it loads the file through ProjectPersister, hands it to EditorView and sizes
 * the canvas from the crop or the aspect ratio. Toolbar and menu clicks arrive in onClick, which
 * dispatches to EditorView, ToolbarHelper, a dialog, the crop overlay or a system picker. Picker
 * results return through onActivityResult, which copies files into the project folders before it
 * adds elements. ToolbarHelper and its views call the public methods, most of which forward to
 * EditorView. History changes drive the undo and redo buttons, and purchase events refresh the
 * toolbars until onDestroy removes that listener.
 */
package com.garretix.logo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.print.PrintHelper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garretix.logo.billing.Purchase;
import com.garretix.logo.billing.purchase.PurchaseController;
import com.garretix.logo.controller.ImageCropController;
import com.garretix.logo.controller.ProjectPersister;
import com.garretix.logo.fragment.ShareFragment;
import com.garretix.logo.model.AspectRatio;
import com.garretix.logo.model.Font;
import com.garretix.logo.model.FontGroup;
import com.garretix.logo.model.State;
import com.garretix.logo.model.Stroke;
import com.garretix.logo.model.element.DrawingElement;
import com.garretix.logo.model.element.IconElement;
import com.garretix.logo.model.element.ImageElement;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.model.element.transformation.TextAlign;
import com.garretix.logo.model.storage.ProjectFile;
import com.garretix.logo.statistics.CountlyConstants;
import com.garretix.logo.statistics.CountlyLogger;
import com.garretix.logo.storage.ProjectDao;
import com.garretix.logo.storage.StorageUtils;
import com.garretix.logo.util.FontManager;
import com.garretix.logo.util.Settings;
import com.garretix.logo.util.ToolbarHelper;
import com.garretix.logo.util.ViewUtil;
import com.garretix.logo.view.CropChangeListener;
import com.garretix.logo.view.DrawingView;
import com.garretix.logo.view.EditorView;
import com.garretix.logo.view.MyFontSubMenuView;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The editor of one project: its canvas, sized from the project's aspect ratio or crop, under the
 * bars and menus that util/ToolbarHelper builds. Their buttons report here. The project is saved
 * whenever the editor pauses, which covers home and back.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /** Request codes; ColorPagerAdapter and ToolbarHelper start their pickers with the colour ones. */
    public static final int REQUEST_COLOR_PICKER = 6;
    public static final int REQUEST_DRAWING_COLOR = 7;
    /**
     * BaseActivity asks PurchaseController about every result first, so if the controller claimed
     * one of these codes, that result would not reach MainActivity's own handling in the same way.
     */
    private static final int REQUEST_IMAGE = 8;
    private static final int REQUEST_FILL_IMAGE = 9;
    private static final int REQUEST_FONT = 11;

    /**
     * Each grid button changes the size by 10; for example, 40 becomes 50 or 30.
     */
    private static final int GRID_SIZE_STEP = 10;

    private RelativeLayout mRootView;
    private FrameLayout mCanvas;
    private EditorView mEditorView;
    private DrawingView mDrawingView;
    private ToolbarHelper mToolbarHelper;
    private ProjectPersister mProjectPersister;
    private AspectRatio mAspectRatio;
    private PurchaseController.PurchaseSuccessListener mPurchaseListener;
    private MyFontSubMenuView.FontImportListener mFontImportListener;
    /**
     * True while the full-screen button has hidden both toolbars; onBackPressed clears it and
     * restores them.
     */
    private boolean mFullScreen;
    private View mCropScreen;
    /**
     * Set when the overlay opens and read by finishCrop: true means the artboard's crop corners
     * change, false means the selected image is cut into a new file.
     */
    private boolean mCropArtboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        mRootView = (RelativeLayout) findViewById(R.id.root);
        mCanvas = (FrameLayout) findViewById(R.id.canvas);
        mEditorView = (EditorView) findViewById(R.id.editorView);
        mDrawingView = (DrawingView) findViewById(R.id.drawingView);

        mToolbarHelper = new ToolbarHelper(this);
        // The undo and redo buttons mirror the history's enable flags through this listener.
        mEditorView.setHistoryListener(new History.HistoryListener() {
            @Override
            public void onHistoryChanged(boolean backEnabled, boolean forwardEnabled) {
                mToolbarHelper.updateBackForwardState(backEnabled, forwardEnabled);
            }
        });
        // A crop changes the canvas size, so the canvas is resized each time it changes.
        mEditorView.setCropChangeListener(new CropChangeListener() {
            @Override
            public void onCropChanged() {
                repositionCanvasToCenter();
            }
        });
        // A completed purchase and an inventory refresh both reach the toolbar through the same
        // call, so it updates after either.
        mPurchaseListener = new PurchaseController.PurchaseSuccessListener() {
            @Override
            public void purchaseCompleted(Purchase purchase) {
                mToolbarHelper.purchaseCompleted();
            }

            @Override
            public void inventoryUpdated() {
                mToolbarHelper.purchaseCompleted();
            }
        };
        // Paired with removePurchaseListener in onDestroy.
        PurchaseController.getInstance(this).addPurchaseListener(mPurchaseListener);

        // The project path comes from the launching intent; loadProject reads the project before
        // any saved instance state is applied.
        mProjectPersister = new ProjectPersister(getIntent().getStringExtra("extra_project_path"));
        ProjectFile projectFile = mProjectPersister.loadProject();
        if (savedInstanceState != null) {
            // On recreation, the persister restores its own saved instance state from the bundle
            // written in onSaveInstanceState.
            mProjectPersister.onRestoreInstanceState(savedInstanceState);
        }
        // An aspect ratio passed in the intent takes precedence; the project's stored ratio is
        // used when the intent has none.
        mAspectRatio = (AspectRatio) getIntent().getSerializableExtra("aspect_ratio");
        if (mAspectRatio == null) {
            mAspectRatio = projectFile.getProject().getAspectRatio();
        }
        mEditorView.setProjectFile(projectFile);
        // During onCreate the root has not been laid out, so this first sizing uses the display
        // size.
        repositionCanvasToCenter();
    }

    public RelativeLayout getRootView() {
        return mRootView;
    }

    public EditorView getEditorView() {
        return mEditorView;
    }

    public DrawingView getDrawingView() {
        return mDrawingView;
    }

    /**
     * Sizes the canvas to the project's crop, or to the largest size of its aspect ratio that fits
     * the screen, and centres it there.
     */
    public void repositionCanvasToCenter() {
        // Before layout the root reports 0, so the display width and height stand in for it.
        int width = mRootView.getWidth() > 0 ? mRootView.getWidth() : ViewUtil.getDisplayWidth(this);
        int height = mRootView.getHeight() > 0 ? mRootView.getHeight() : getResources().getDisplayMetrics().heightPixels;
        State state = mEditorView.getState();
        // A crop fixes the canvas to its own width and height and ignores the aspect ratio.
        if (state.isCropped()) {
            width = state.getCropWidth();
            height = state.getCropHeight();
        } else if (mAspectRatio.calculateHeight(width) <= height) {
            height = mAspectRatio.calculateHeight(width);
        } else {
            width = mAspectRatio.calculateWidth(height);
        }
        ViewGroup.LayoutParams params = mCanvas.getLayoutParams();
        params.width = width;
        params.height = height;
        mCanvas.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving through home still saves, because onPause saves on every pause while the
            // canvas has a size.
            case R.id.home:
                CountlyLogger.getInstance().recordEvent(CountlyConstants.HOME);
                finish();
                break;
            case R.id.text:
                showTextDialog(false);
                break;
            case R.id.edit:
                showTextDialog(true);
                break;
            case R.id.img:
                // The picked image comes back under REQUEST_IMAGE and is copied and added in
                // onActivityResult.
                startActivityForResult(getImageIntent(), REQUEST_IMAGE);
                break;
            case R.id.shape:
                mToolbarHelper.showShapesMenu();
                break;
            case R.id.pencil:
                // Every drawing session starts in black; a colour picked under
                // REQUEST_DRAWING_COLOR changes it afterwards.
                mDrawingView.setColor(Color.BLACK);
                mDrawingView.setVisibility(View.VISIBLE);
                mToolbarHelper.showDrawingToolbar();
                CountlyLogger.getInstance().recordEvent(CountlyConstants.DRAW);
                break;
            case R.id.undo:
                mEditorView.undo();
                CountlyLogger.getInstance().recordEvent(CountlyConstants.UNDO);
                break;
            case R.id.redo:
                mEditorView.redo();
                CountlyLogger.getInstance().recordEvent(CountlyConstants.REDO);
                break;
            case R.id.select:
                // The lasso stays on until finishSelecting turns it off and updates the bottom
                // toolbar.
                mEditorView.setLassoEnabled(true);
                mToolbarHelper.showSelectionToolbar();
                CountlyLogger.getInstance().recordEvent(CountlyConstants.LASSO);
                break;
            case R.id.eraser:
                // The eraser is ended through finishErase or cancelErase.
                mEditorView.setEraserActive(true);
                mToolbarHelper.showEraserToolbar();
                CountlyLogger.getInstance().recordEvent(CountlyConstants.ERASE);
                break;
            case R.id.artboard:
                mToolbarHelper.showArtboardSettingsMenu();
                break;
            case R.id.fullscreen:
                // No button leaves full screen; the back key does, in onBackPressed through
                // reAddToolBars.
                mFullScreen = true;
                mToolbarHelper.hideTopToolbar();
                mToolbarHelper.hideBottomToolbar();
                CountlyLogger.getInstance().recordEvent(CountlyConstants.FULL_SCREEN);
                break;
            case R.id.share:
                // The share dialog gets a bitmap made now, with the watermark unless its removal
                // is owned.
                ShareFragment.newInstance(createLogo()).show(getSupportFragmentManager(), "share");
                CountlyLogger.getInstance().recordEvent(CountlyConstants.SHARE);
                break;
            case R.id.crop:
                // The artboard crop starts from a thumbnail drawn without the watermark; only the
                // crop corners are used in finishCrop.
                showCropScreen(mEditorView.createThumbnail(false), true);
                CountlyLogger.getInstance().recordEvent(CountlyConstants.CROP);
                break;
            case R.id.item_crop:
                mToolbarHelper.hideTransformMenu();
                // Assumes the first selected element is an ImageElement; the overlay shows the
                // bitmap decoded from its image path.
                ImageElement image = (ImageElement) mEditorView.getSelectedElements().get(0);
                showCropScreen(BitmapFactory.decodeFile(image.getImagePath()), false);
                break;
            case R.id.cropDone:
                finishCrop();
                break;
            case R.id.cropCancel:
                // Cancel only removes the overlay; neither the crop nor the history changes.
                mRootView.removeView(mCropScreen);
                break;
            case R.id.font:
                mToolbarHelper.showFontMenu(mEditorView);
                break;
            case R.id.size:
                mToolbarHelper.showScalingToolbar(mEditorView.getSelectedElements());
                break;
            case R.id.color:
                mToolbarHelper.showColorMenu(mEditorView);
                break;
            case R.id.transform:
                mToolbarHelper.showTransformMenu(mEditorView);
                break;
            case R.id.effects:
                mToolbarHelper.showEffectsMenu(mEditorView);
                break;
            case R.id.align_text_left:
                mEditorView.alignTexts(TextAlign.LEFT);
                break;
            case R.id.align_text_center:
                mEditorView.alignTexts(TextAlign.CENTER);
                break;
            case R.id.align_text_right:
                mEditorView.alignTexts(TextAlign.RIGHT);
                break;
            case R.id.flip_horizontal:
                mEditorView.flipElementsHorizontal();
                break;
            case R.id.flip_vertical:
                mEditorView.flipElementsVertical();
                break;
            case R.id.item_align:
                // The state before aligning or nudging is kept, so resetButton can return to it.
                mEditorView.saveTmpState();
                mToolbarHelper.showAlignToolbar();
                break;
            case R.id.item_nudge:
                mEditorView.saveTmpState();
                mToolbarHelper.hideTransformMenu();
                mToolbarHelper.showNudgeToolbar();
                break;
            case R.id.resetButton:
                // Goes back to the state that saveTmpState stored when align or nudge started.
                mEditorView.resetTmpState();
                break;
            case R.id.align_top:
                mEditorView.alignTop();
                break;
            case R.id.align_center_vertical:
                mEditorView.alignCenterVertical();
                break;
            case R.id.align_bottom:
                mEditorView.alignBottom();
                break;
            case R.id.align_left:
                mEditorView.alignLeft();
                break;
            case R.id.align_center_horizontal:
                mEditorView.alignCenterHorizontal();
                break;
            case R.id.align_right:
                mEditorView.alignRight();
                break;
            case R.id.saveToAppIconWrapper:
                saveToGallery();
                break;
            case R.id.printIconWrapper:
                // Prints the same bitmap as sharing, watermark included unless its removal is
                // owned, with the job named after the project.
                new PrintHelper(this).printBitmap(mEditorView.getProjectFile().getName(), createLogo());
                CountlyLogger.getInstance().recordEventWithType(CountlyConstants.DAT_SHARE_STATS, "print");
                break;
            case R.id.moreIconWrapper:
                shareLogo();
                break;
        }
    }

    /**
     * The watermark is drawn unless its removal is owned.
     */
    private Bitmap createLogo() {
        return mEditorView.createThumbnail(!PurchaseController.getInstance(this).isOwned("watermark_remove"));
    }

    private static Intent getImageIntent() {
        // Any image type from any content provider; the result is a content Uri that
        // copyToImageFolder reads.
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    /**
     * Adds a new text element, or with edit changes the selected ones, to the text typed.
     */
    private void showTextDialog(final boolean edit) {
        final EditText input = new EditText(this);
        if (edit) {
            // Edit pre-fills the first selected text; on OK, updateTextElements applies the typed
            // text to the selection.
            input.setText(((TextElement) mEditorView.getSelectedElements().get(0)).getText());
        }
        new AlertDialog.Builder(this)
                .setTitle(edit ? R.string.edit_text : R.string.add_text)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString();
                        if (edit) {
                            mEditorView.updateTextElements(text);
                            CountlyLogger.getInstance().recordEvent(CountlyConstants.TEXT_EDIT);
                        } else {
                            // The second argument is three quarters of the editor width in integer
                            // maths; for example, 1080 gives 810.
                            mEditorView.addElement(TextElement.create(text, mEditorView.getWidth() * 3 / 4));
                            CountlyLogger.getInstance().recordEvent(CountlyConstants.ADD_TEXT);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The crop screen: the bitmap under a crop rectangle, with ratio buttons from
     * ImageCropController. The artboard offers the basic ratios, an image the extended ones.
     */
    private void showCropScreen(Bitmap bitmap, boolean artboard) {
        mCropArtboard = artboard;
        // Inflated against mRootView for layout params but attached only at the end, so it sits
        // above the editor.
        mCropScreen = getLayoutInflater().inflate(R.layout.crop_screen, mRootView, false);
        CropImageView cropImageView = (CropImageView) mCropScreen.findViewById(R.id.cropImageView);
        cropImageView.setImageBitmap(bitmap);
        new ImageCropController().init((LinearLayout) mCropScreen.findViewById(R.id.cropButtons), cropImageView, artboard);
        // Done and Cancel return to onClick as cropDone and cropCancel.
        mCropScreen.findViewById(R.id.cropDone).setOnClickListener(this);
        mCropScreen.findViewById(R.id.cropCancel).setOnClickListener(this);
        mRootView.addView(mCropScreen);
    }

    /**
     * The artboard takes the crop's corners; an image element gets the cropped part as a new file
     * in the image folder.
     */
    private void finishCrop() {
        CropImageView cropImageView = (CropImageView) mCropScreen.findViewById(R.id.cropImageView);
        if (mCropArtboard) {
            // For the artboard, only the corner points are passed on; the pixels are not touched.
            mEditorView.setCrop(cropImageView.getCropPoints());
        } else {
            ImageElement image = (ImageElement) mEditorView.getSelectedElements().get(0);
            // ProjectDao derives the new file from the source file's name, so the uncropped file
            // stays where it is.
            File file = ProjectDao.getInstance().getNewImageFile(new File(image.getImagePath()).getName());
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Only after the PNG is written does the element point at the new file, record an
                // undo step and redraw; an IOException skips all three and shows its message.
                cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, ProjectDao.QUALITY_BEST, out);
                image.setCroppedImagePath(file.getPath());
                mEditorView.saveStateToHistory();
                mEditorView.invalidate();
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        // Removed in both branches, including after a failed write.
        mRootView.removeView(mCropScreen);
    }

    private void saveToGallery() {
        // The public Pictures folder with an InstaLogo sub-folder; the mkdirs result is not
        // checked, so a missing folder shows up as an IOException from the stream.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InstaLogo");
        folder.mkdirs();
        // ProjectDao.resolveName turns the wished name, the project name plus .png, into the file
        // actually written.
        File file = ProjectDao.getInstance().resolveName(new File(folder, mEditorView.getProjectFile().getName() + ".png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            createLogo().compress(Bitmap.CompressFormat.PNG, ProjectDao.QUALITY_BEST, out);
            // The media scan makes the new picture visible to gallery apps.
            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
            Toast.makeText(this, R.string.saved_to_gallery, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Recorded whether or not the file was written.
        CountlyLogger.getInstance().recordEventWithType(CountlyConstants.DAT_SHARE_STATS, "save");
    }

    private void shareLogo() {
        // The bitmap goes to a temporary file, which is shared as a content Uri from the
        // FileProvider authority (package name plus .fileprovider), with read permission granted
        // to the receiving app.
        File file = ProjectDao.getInstance().saveTempBitmap(createLogo());
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
        CountlyLogger.getInstance().recordEventWithType(CountlyConstants.DAT_SHARE_STATS, "more");
    }

    public void pickFillImage() {
        startActivityForResult(getImageIntent(), REQUEST_FILL_IMAGE);
    }

    /**
     * Lets the user pick a font file, which goes to the font folder and into My fonts.
     */
    public void showFileChooserForFont(MyFontSubMenuView.FontImportListener listener) {
        // Kept until the picker returns; importFont reports success or failure to it.
        mFontImportListener = listener;
        // Any MIME type is allowed, but only openable items, so a stream can be read from the
        // returned Uri.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_FONT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, giving PurchaseController its chance; the code below still runs
        // whatever the controller returned.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, and so is any result other than RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            switch (requestCode) {
                case REQUEST_COLOR_PICKER:
                    // No extra is read here for this code; the toolbar takes over in
                    // onColorPicked.
                    mToolbarHelper.onColorPicked();
                    break;
                case REQUEST_DRAWING_COLOR:
                    // Falls back to black if the extra is missing.
                    mToolbarHelper.setDrawingColor(data.getIntExtra("color", Color.BLACK));
                    break;
                case REQUEST_IMAGE:
                    // The image is copied into the image folder first, and the persister learns
                    // its path before the element is added.
                    String path = copyToImageFolder(data.getData()).getPath();
                    mProjectPersister.imageAdded(path);
                    mEditorView.addElement(ImageElement.createImageElement(path, mEditorView));
                    CountlyLogger.getInstance().recordEvent(CountlyConstants.ADD_PIC);
                    break;
                case REQUEST_FILL_IMAGE:
                    mToolbarHelper.setImageBackground(copyToImageFolder(data.getData()).getPath());
                    break;
                case REQUEST_FONT:
                    importFont(data.getData());
                    break;
            }
        } catch (IOException e) {
            // A failed copy shows the exception message and adds nothing.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private File copyToImageFolder(Uri uri) throws IOException {
        // The cache copy is named after the Uri's last path segment, so two picks with the same
        // segment reuse one cache file.
        File picked = new File(getCacheDir(), uri.getLastPathSegment());
        FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(uri), picked);
        // Callers use the file in the image folder that saveImageToFolder returns, not the cache
        // copy.
        return ProjectDao.getInstance().saveImageToFolder(picked);
    }

    private void importFont(Uri uri) {
        // The file in the font folder and the My fonts entry both take the Uri's last path segment
        // as their name.
        String name = uri.getLastPathSegment();
        try {
            FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(uri),
                    new File(StorageUtils.getFontRootPathFile(this), name));
            // addFont returns -1 for a font already present. The file has already been copied by
            // then, and the duplicate becomes an IOException so the listener gets the same failure
            // path with a readable message.
            if (FontManager.getInstance(this).addFont(this, new Font(name, FontGroup.MY_FONTS, 1)) == -1) {
                throw new IOException(getString(R.string.font_already_imported, name));
            }
            mFontImportListener.ready();
        } catch (IOException e) {
            mFontImportListener.failed(e.getMessage());
        }
    }

    public void reAddToolBars() {
        mToolbarHelper.reAddToolBars();
    }

    public void finishSelecting() {
        // Turns the lasso off, hides its toolbar and rebuilds the bottom toolbar for whatever
        // ended up selected.
        mEditorView.setLassoEnabled(false);
        mToolbarHelper.hideSelectionToolbar();
        updateBottomToolbar();
    }

    public void scaleByTouch(float scale) {
        mToolbarHelper.setScalingByTouch(scale);
    }

    public void updateBottomToolbar() {
        mToolbarHelper.updateBottomToolbarButtons(mEditorView.getSelectedElements());
    }

    public void setEraserSize(int size) {
        mEditorView.setEraserSize(size);
    }

    public void finishErase() {
        mEditorView.finishErase();
    }

    public void cancelErase() {
        mEditorView.cancelErase();
    }

    /**
     * The strokes drawn become one DrawingElement on the canvas.
     */
    public void finishDrawing() {
        List<Stroke> strokes = mDrawingView.takeStrokes();
        // With no strokes, nothing is added, so no empty element or history step appears.
        if (!strokes.isEmpty()) {
            DrawingElement element = new DrawingElement();
            element.setStrokeList(strokes);
            mEditorView.addElement(element);
        }
        // The overlay and its toolbar close even when nothing was drawn.
        mDrawingView.setVisibility(View.GONE);
        mToolbarHelper.hideDrawingToolbar();
    }

    public void scaleElement(int progress) {
        mEditorView.scaleFromToolbar(progress);
    }

    public void rotateTo(int degree) {
        mEditorView.rotateTo(degree);
    }

    public void onRotateFinished() {
        mEditorView.onRotateFinished();
    }

    public void setLineSpacing(float value, boolean cache) {
        mEditorView.setLineSpacing(value, cache);
    }

    public void setLetterSpacing(float value) {
        mEditorView.setLetterSpacing(value);
    }

    public void onLetterSpacingFinished() {
        mEditorView.onLetterSpacingFinished();
    }

    public void setHorizontalArc(int value) {
        mEditorView.setHorizontalArc(value);
    }

    public void onHorizontalArcFinished() {
        mEditorView.onHorizontalArcFinished();
    }

    /**
     * The align buttons move the selection without an undo step, so Done records one.
     */
    public void finishAlign() {
        mEditorView.saveStateToHistory();
        logTransform("align");
    }

    public void finishNudge() {
        // Unlike finishAlign, no undo step is recorded here.
        logTransform("nudge");
    }

    public void finish3dRotation() {
        // 3D rotation is switched off before the step is recorded.
        mEditorView.set3dRotationActive(false);
        mEditorView.saveStateToHistory();
        logTransform("3d");
    }

    private void logTransform(String type) {
        CountlyLogger.getInstance().recordEvent(CountlyConstants.TRANSFORM);
        CountlyLogger.getInstance().recordEventWithType(CountlyConstants.DAT_TRANSFORM, type);
    }

    /**
     * The menu's icon is a fresh copy of the shape, centred on the canvas.
     */
    public void addShape(IconElement iconElement) {
        mEditorView.addElement(iconElement.drawableIconElement(mEditorView));
        CountlyLogger.getInstance().recordEvent(CountlyConstants.ADD_OBJECT);
    }

    public void setGridBackground(boolean show) {
        mEditorView.setGridBackground(show);
    }

    public void setGridEnabled(boolean enabled) {
        mEditorView.setGridEnabled(enabled);
    }

    public int getGridSize() {
        return mEditorView.getGridSize();
    }

    public void increaseGridSize() {
        // For example, 30 becomes 40.
        mEditorView.setGridSize(mEditorView.getGridSize() + GRID_SIZE_STEP);
    }

    public void decreaseGridSize() {
        // For example, 30 becomes 20.
        mEditorView.setGridSize(mEditorView.getGridSize() - GRID_SIZE_STEP);
    }

    /**
     * Back closes, in turn, an open menu, the crop screen and full screen before it leaves.
     */
    @Override
    public void onBackPressed() {
        // hideOpenMenus returns true when it closed something, and then this press does nothing
        // more.
        if (mToolbarHelper.hideOpenMenus()) {
            return;
        }
        // After Done or Cancel the overlay has no parent, so a leftover mCropScreen reference does
        // not catch back.
        if (mCropScreen != null && mCropScreen.getParent() != null) {
            mRootView.removeView(mCropScreen);
        } else if (mFullScreen) {
            mFullScreen = false;
            reAddToolBars();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every pause saves the project and its thumbnail, once the canvas has a size to draw it at.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // A width of 0 means no layout has happened yet, so there is nothing to draw a thumbnail
        // from and the save is skipped.
        if (mEditorView.getWidth() > 0) {
            // isFinishing tells the persister whether the editor is closing or only pausing.
            mProjectPersister.saveProject(mEditorView.getProjectFile(), mEditorView.createThumbnail(false), isFinishing());
            Settings.setSuccessfullSaves();
            CountlyLogger.getInstance().recordEvent(CountlyConstants.ACT_SAVE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate, after loadProject.
        mProjectPersister.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Open menus close before the toolbars rebuild for the new configuration; the canvas is
        // then sized again.
        mToolbarHelper.hideOpenMenus();
        mToolbarHelper.onConfigChange();
        repositionCanvasToCenter();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the toolbar is torn down, so a later purchase event does
        // not reach it.
        PurchaseController.getInstance(this).removePurchaseListener(mPurchaseListener);
        mToolbarHelper.destroyMenuHelper();
        mEditorView.onDestroy();
        super.onDestroy();
    }
}
