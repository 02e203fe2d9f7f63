/*
 * Imports projects from an older on-device format, in which each .json file in a folder on
 * external storage holds a JSON array of element descriptions. importData runs once, guarded by a
 * shared-preferences flag, and passes each listed file to load. load reads the text, creates a new
 * project file in the project store and turns each array entry into a text, image or icon element
 * according to its "type" field. It then draws the elements onto a display-sized bitmap and saves
 * the project with that bitmap. Each element builder places the bounds at the stored x/y, records
 * the unscaled size, then scales, rotates and flips.
 */
package com.garretix.logo.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.garretix.logo.adapter.FolderAdapter;
import com.garretix.logo.controller.ProjectPersister;
import com.garretix.logo.model.AspectRatio;
import com.garretix.logo.model.Project;
import com.garretix.logo.model.State;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.IconElement;
import com.garretix.logo.model.element.ImageElement;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.model.element.background.GradientColorBackground;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.model.element.effect.BorderEffect;
import com.garretix.logo.model.element.effect.ShadowEffect;
import com.garretix.logo.model.storage.ProjectFile;
import com.garretix.logo.util.FontResources;
import com.garretix.logo.util.ViewUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LegacyDataImporter {

	private static final String TAG = LegacyDataImporter.class.getSimpleName();

	/**
	 * Folder name under the external storage root that list scans.
	 */
	public static final String DIRECTORY = "instalogo";

	/**
	 * Every imported text element is measured at this size before its stored scale is applied.
	 */
	private static final int LEGACY_DEFAULT_TEXT_SIZE = 73;

	private final Context context;

	/**
	 * Its folder is reloaded from the DAO in load before each new project, and that folder becomes
	 * the new project's parent.
	 */
	private FolderAdapter mAdapter;

	/**
	 * Replaced for each imported file by a persister bound to that file's new project path.
	 */
	private ProjectPersister mProjectPersister;

	private ProjectDao mProjectDao;

	public LegacyDataImporter(Context context) {
		this.context = context;
		mProjectDao = ProjectDao.getInstance();
		mAdapter = new FolderAdapter(mProjectDao);
	}

	/**
	 * The flag is written after the loop whether or not files parsed, since load catches its own
	 * JSON and IO errors, so files that failed once are not tried on later calls; a null listing
	 * also sets the flag.
	 */
	public void importData() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean imported = prefs.getBoolean("legacyDataImported", false);
		if (!imported) {
			File[] files = list();
			if (files != null) {
				for (File file : files) {
					load(file);
				}
			}

			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("legacyDataImported", true);
			editor.apply();
		}
	}

	/**
	 * Gives an empty array when there is no storage root or the path is not a directory, but
	 * passes on whatever listFiles returns, which can be null. A missing folder is created first,
	 * so a first run leaves an empty folder behind.
	 */
	public File[] list() {

		File[] result = null;

		File root = Environment.getExternalStorageDirectory();

		if (root == null) {
			result = new File[0];
		} else {

			File appDirectory = new File(root, DIRECTORY);

			if (!appDirectory.exists()) {
				appDirectory.mkdirs();
			}

			if (!appDirectory.isDirectory()) {
				result = new File[0];
			} else {

				FilenameFilter filenameFilter = new FilenameFilter() {

					@Override
					public boolean accept(File file, String filename) {
						if (filename == null) {
							return false;
						}

						// The suffix match is case-sensitive, so "logo.JSON" is skipped.
						return filename.endsWith(".json");
					}
				};

				result = appDirectory.listFiles(filenameFilter);
			}
		}

		return result;
	}

	/**
	 * Returns quietly for a null, missing or directory path; empty text or an empty array creates
	 * nothing. The project file is created before the loop, and a JSONException inside the loop
	 * ends the method before saveProject.
	 */
	public void load(File file) {

		if (file == null || !file.exists() || file.isDirectory()) {
			return;
		}

		String filename = file.getName();

		String text = loadFile(file);

		if (TextUtils.isEmpty(text)) {
			text = null;
		}

		if (text != null) {
			try {
				JSONArray jsonArray = new JSONArray(text);

				if (jsonArray != null) {

					int jsonArraySize = jsonArray.length();

					if (jsonArraySize == 0) {
						// nothing
					} else {
						mAdapter.setFolder(mProjectDao.getProjectsAndFolders());
						// The project is named with the file name as it stands, extension
						// included.
						ProjectFile projectFile = mProjectDao.newProject(mAdapter.getFolder(), filename, AspectRatio.SCREEN);
						mProjectPersister = new ProjectPersister(projectFile.asFile().getPath());
						// Elements are added in array order, which is also the order they are
						// drawn below.
						State state = new State();

						for (int i = 0; i < jsonArraySize; i++) {
							JSONObject jsonElementObj = jsonArray.getJSONObject(i);

							if (jsonElementObj != null) {
								// getString throws JSONException when "type" is missing, which
								// stops the whole file, not just this entry.
								String jsonType = jsonElementObj.getString("type");
								if (!TextUtils.isEmpty(jsonType)) {
									if ("TEXT".equals(jsonType)) {
										TextElement textElement =  createTextElementFromJSON(jsonElementObj);
										if (textElement != null) {
											state.addElement(context, textElement);
										}
									} else if ("IMAGE".equals(jsonType)) {
										ImageElement imageElement = createImageElementFromJSON(jsonElementObj);
										if (imageElement != null) {
											state.addElement(context, imageElement);
										}
									} else if ("OBJECT".equals(jsonType)) {
										IconElement iconElement = createIconElementFromJSON(jsonElementObj, context);
										if (iconElement != null) {
											state.addElement(context, iconElement);
										}
									} else {
										Log.w(TAG, "Unsupported element type: " + jsonType);
									}
								}
							}
						}

						// A fresh project carries the collected state and is saved to the path of
						// the file created above.
						Project project = new Project(AspectRatio.SCREEN);
						project.setCurrentState(state);
						ProjectFile projectToSave = new ProjectFile(project, projectFile.asFile());

						// Thumbnail: each element is drawn in state order on a display-sized
						// canvas, so later elements cover earlier ones.
						Bitmap bitmap = Bitmap.createBitmap(ViewUtil.getDisplayWidth(), ViewUtil.getDisplayHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						List<Element> elements = state.getElements();
						for (Element element : elements) {
							element.draw(canvas);
						}
						mProjectPersister.saveProject(projectToSave, bitmap, true);
					}
				}
			} catch (JSONException e) {
				Log.w(TAG, "Could not load the json file", e);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the text with '\n' after every line, the last included, whatever the file's own
	 * line endings; "a\r\nb" becomes "a\nb\n". Gives null for a missing file or any read error,
	 * after logging it.
	 */
	public String loadFile(File file) {
		String result = null;

		BufferedReader reader = null;

		if (file != null && file.exists() && !file.isDirectory()) {
			try {
				reader = new BufferedReader(new FileReader(file));

				String currentLine = null;

				StringBuilder sb = new StringBuilder();

				String lineSeparator = '\n' + "";

				while ((currentLine = reader.readLine()) != null) {
					sb.append(currentLine);
					sb.append(lineSeparator);
				}

				result = sb.toString();

			} catch (Exception e) {
				Log.e(TAG, "Could not load a text file", e);
			} finally {
				close(reader);
			}
		}

		return result;
	}

	/**
	 * Failures while closing are swallowed.
	 */
	public void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Reads text, scale, x, y, color, rotationDegrees, isOutlined, isShadowed, isGradientOn,
	 * flipped and fontName; a missing key throws JSONException. outlineSize, outlineColor and the
	 * gradient colors are read only when their flag is true.
	 */
	public TextElement createTextElementFromJSON(JSONObject jsonObj) throws JSONException {
		TextElement result = null;

		String text = jsonObj.getString("text");

		result = TextElement.create(text, 0);

		float scale = (float) jsonObj.getDouble("scale");

		result.setSize(LEGACY_DEFAULT_TEXT_SIZE);

		result.setText(text);

		result.init(context);

		RectF rect = result.getBounds();

		int left = jsonObj.getInt("x");
		int top = jsonObj.getInt("y");

		// Only left and top are overwritten; right and bottom keep the values from the measured
		// bounds.
		rect.left = left;
		rect.top = top;

		result.setBounds(rect);

		result.update();
		// Initial size is recorded after update and before scaling, so it describes the unscaled
		// element.
		result.setInitialHeight(result.getBounds().height());
		result.setInitialWidth(result.getBounds().width());

		// The amounts passed are size times (1 - scale): width 200 with scale 1.5 gives -100, and
		// scale 1 gives 0.
		result.scaleAtImport(result.getBounds().width() * (1 - scale), result.getBounds().height() * (1 - scale));

		// Set first and then replaced by the gradient below when isGradientOn is true.
		SolidColorBackground bg = new SolidColorBackground(jsonObj.getInt("color"));

		result.setBackground(bg);

		float rotation = (float) jsonObj.getDouble("rotationDegrees");
		result.rotateZBy(rotation);

        result.update();

		boolean outline = jsonObj.getBoolean("isOutlined");

		if (outline) {
			BorderEffect borderEffect = new BorderEffect();
			// The stored outline size is truncated toward zero, so 2.9 becomes 2.
			int borderSize = (int) jsonObj.getDouble("outlineSize");
			borderEffect.setSize(borderSize);
			SolidColorBackground outlineBg = new SolidColorBackground(jsonObj.getInt("outlineColor"));
			borderEffect.setColorBackground(outlineBg);
			borderEffect.setActive(true);
			result.setBorder(borderEffect);
		}

		boolean shadowed = jsonObj.getBoolean("isShadowed");

		if (shadowed) {
			// The file only says whether a shadow exists; offset, blur and black color are fixed
			// here.
			ShadowEffect shadowEffect = new ShadowEffect();
			shadowEffect.setAlignmentX(0);
			shadowEffect.setAlignmentY(0);
			shadowEffect.setActive(true);
			shadowEffect.setBlurPercent(30);
			SolidColorBackground shadowBg = new SolidColorBackground(Color.BLACK);
			shadowEffect.setColorBackground(shadowBg);
			result.addEffect(shadowEffect);
		}

		boolean gradient = jsonObj.getBoolean("isGradientOn");

		if (gradient) {
			GradientColorBackground gradientBackground = new GradientColorBackground();

			gradientBackground.setStartColor(jsonObj.getInt("gradientColor1"));
			gradientBackground.setEndColor(jsonObj.getInt("gradientColor2"));
			gradientBackground.setStartX(0);
			gradientBackground.setStartY(0);
			gradientBackground.setEndX(0);
			// The gradient runs vertically from the top of the bounds down by their current
			// height.
			gradientBackground.setEndY(result.getBounds().height());
			result.setBackground(gradientBackground);
		}

		boolean flipped = jsonObj.getBoolean("flipped");

		if (flipped) {
			// Text is flipped by a turn about Y, while the image and icon builders turn about X.
			result.rotateYBy(180);
		}

		String fontName = jsonObj.getString("fontName");

		// valueOf throws IllegalArgumentException for an unknown font name; the element then keeps
		// the default typeface.
		try {
			FontResources.Name fontEnum = FontResources.Name.valueOf(fontName);

			result.setTypefacePath(fontEnum.filename, context);
		} catch (IllegalArgumentException e) {
			// unknown font: the default typeface stays
		}

		result.update();

		return result;
	}

	/**
	 * Decodes the base64 PNG, writes it to a new image file named by a random UUID, and builds the
	 * element from that path. Returns null when the bytes do not decode to a bitmap.
	 */
	public ImageElement createImageElementFromJSON(JSONObject jsonObj) throws JSONException {
		ImageElement result = null;

		String imageEncoded = jsonObj.getString("PngBase64");

		byte[] decodedBytes = Base64.decode(imageEncoded, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
		// Data that is no image gives no element.
		if (bitmap == null) {
			return null;
		}

		FileOutputStream out = null;
		File file = mProjectDao.getNewImageFile(UUID.randomUUID().toString());
		try {
			out = new FileOutputStream(file);
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
			bitmap.compress(Bitmap.CompressFormat.PNG, ProjectDao.QUALITY_BEST, out);
		} catch (Exception e) {
			// the element is still created from the target file
		} finally {
			try {
				// Recycled in finally so the decoded bitmap is released whether or not the write
				// succeeded.
				bitmap.recycle();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// ignored
			}
		}

		// The element is built from the target path even when writing it failed.
		result = ImageElement.createImageElement(file.getPath(), null);

		result.init(context);

		float scale = (float) jsonObj.getDouble("scale");

		// Scale is capped at 4 with no lower bound; a stored 6 becomes 4, giving width * -3.
		if (scale > 4) {
			scale = 4;
		}

		RectF rect = result.getBounds();

		int left = jsonObj.getInt("x");
		int top = jsonObj.getInt("y");

		rect.left = left;
		rect.top = top;

		result.setBounds(rect);

		result.update();

		result.setInitialWidth(result.getBounds().width());
		result.setInitialHeight(result.getBounds().height());

		result.update();

		result.scaleAtImport(result.getBounds().width() * (1 - scale), result.getBounds().height() * (1 - scale));

		float rotation = (float) jsonObj.getDouble("rotationDegrees");
		result.rotateZBy(rotation);

		boolean flipped = jsonObj.getBoolean("flipped");

		if (flipped) {
			result.rotateXBy(180);
		}

		result.update();

		return result;
	}

	/**
	 * The stored resourceId goes through ObjectResources.idToResource; the resource bitmap is
	 * copied into a mutable ARGB_8888 bitmap that the element is given.
	 */
	public IconElement createIconElementFromJSON(JSONObject jsonObj, Context context) throws JSONException {
		IconElement result = null;

		int id = jsonObj.getInt("resourceId");

		Integer icoId = ObjectResources.idToResource(id);
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), icoId);
		bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);

		result = new IconElement(icoId);

		int left = jsonObj.getInt("x");
		int top = jsonObj.getInt("y");
		// Unlike the other builders, a new rectangle is set before init, so right and bottom start
		// at zero.
		RectF rect = new RectF();
		rect.left = left;
		rect.top = top;
		result.setBounds(rect);

		result.init(context);

		result.update();

		result.setIconBitmap(bmp);

		SolidColorBackground bg = new SolidColorBackground(jsonObj.getInt("color"));

		result.setBackground(bg);

		float scale = (float) jsonObj.getDouble("scale");

		// Same cap as the image builder: scale above 4 becomes 4.
		if (scale > 4) {
			scale = 4;
		}

		result.update();

		result.setInitialWidth(result.getBounds().width());
		result.setInitialHeight(result.getBounds().height());

		result.update();

		result.scaleAtImport(result.getBounds().width() * (1 - scale), result.getBounds().height() * (1 - scale));

		float rotation = (float) jsonObj.getDouble("rotationDegrees");
		result.rotateZBy(rotation);

		boolean xFlipped = jsonObj.getBoolean("flipped");
		if (xFlipped) {
			result.rotateXBy(180);
		}

		// No update follows the rotation and flip here, unlike the text and image builders.
		return result;
	}
}
