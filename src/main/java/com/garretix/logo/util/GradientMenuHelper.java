/*
 * Drives the gradient fill submenu, either for the artboard background or for the selected text
 * and icon elements, as chosen by which constructor ran. createGradientMenu inflates the layout,
 * wires the three rows and the switch, and paints the two preview circles from the current fill.
 * Picking a row opens the shared ColorMenuHelper with this object as its listeners. onItemClick
 * and onColorPickerClosed then store the chosen color as the primary or the secondary endpoint,
 * going by primaryOpened, and push both endpoints to the inherited editorView. The switch applies
 * the gradient, or restores originalColor as a solid fill, and the alignment row shows a bottom
 * toolbar that is built once and reused.
 */
package com.garretix.logo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garretix.logo.MainActivity;
import com.garretix.logo.R;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.IconElement;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.model.element.background.GradientColorBackground;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.statistics.CountlyLogger;

import java.util.List;

public class GradientMenuHelper extends BaseMenuHelper implements BackButtonListener,
		AdapterView.OnItemClickListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * The primary and secondary rows open the color picker and the alignment row opens the align
	 * toolbar; enableGradient and disableGradient switch all three together.
	 */
	private LinearLayout mPrimaryRow,
			mSecondaryRow,
			mAlignmentRow;
	private SwitchCompat mGradientSwitch;
	private View primaryCircle, secondaryCircle;
	/**
	 * primaryColor and secondaryColor are the live gradient endpoints sent to the editor;
	 * originalColor is the primary captured when the circles were last painted, and turning the
	 * switch off restores it.
	 */
	private int originalColor = Color.WHITE, primaryColor, secondaryColor;
	/**
	 * Set in onClick and read by onItemClick and onColorPickerClosed to decide which endpoint a
	 * picked color replaces.
	 */
	private boolean primaryOpened = false;
	private ColorMenuHelper mColorMenuHelper;

	private BackButtonListener mBackButtonListener;

	private LinearLayout iconTitle;

	private RelativeLayout mAlignMenu;

	private ArtboardSettingsMenuNew mArtBoardSettings;

	/**
	 * True only with the six-argument constructor; every branch between the background and the
	 * element paths tests it.
	 */
	private boolean mSetGridBackground;

	/**
	 * Element variant: with no external back listener, back presses come to onBackPressed here,
	 * and the title comes from the color menu's icon view.
	 */
	public GradientMenuHelper(MainActivity mainActivity, MultiLineMenuHelper multiLineMenuHelper, ColorMenuHelper colorMenuHelper) {
		this.mActivity = mainActivity;
		this.menuHelper = multiLineMenuHelper;
		this.mColorMenuHelper = colorMenuHelper;

		this.iconTitle = null;
		this.mBackButtonListener = null;

		this.mArtBoardSettings = null;

		this.mSetGridBackground = false;
	}

	/**
	 * Background variant: back presses go to the given listener, and the color picker also
	 * receives the artboard settings menu.
	 */
	public GradientMenuHelper(MainActivity mainActivity, MultiLineMenuHelper multiLineMenuHelper,
							  ColorMenuHelper colorMenuHelper, LinearLayout iconTitle,
							  BackButtonListener backButtonListener,
							  ArtboardSettingsMenuNew artboardSettingsMenuNew) {
		this.mActivity = mainActivity;
		this.menuHelper = multiLineMenuHelper;
		this.mColorMenuHelper = colorMenuHelper;

		this.iconTitle = iconTitle;
		this.mBackButtonListener = backButtonListener;
		this.mArtBoardSettings = artboardSettingsMenuNew;

		this.mSetGridBackground = true;
	}

	@Override
	void createMenu() {
		createGradientMenu();
	}

	@Override
	void updateButtons() {

	}


	/**
	 * Rebuilds the whole menu on each call and reads the colors again, which is how onBackPressed
	 * returns from the picker. The circles must be looked up before setCircleColors runs, because
	 * it paints their backgrounds.
	 */
	public void createGradientMenu() {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		menuRootView = (LinearLayout) inflater.inflate(
				R.layout.color_gradient_layout, null);

		mPrimaryRow = (LinearLayout) menuRootView.findViewById(R.id.item_primarycolor);
		mPrimaryRow.setOnClickListener(this);

		mSecondaryRow = (LinearLayout) menuRootView.findViewById(R.id.item_secondarycolor);
		mSecondaryRow.setOnClickListener(this);

		mAlignmentRow = (LinearLayout) menuRootView.findViewById(R.id.item_adjust_alignment);
		mAlignmentRow.setOnClickListener(this);

		mGradientSwitch = (SwitchCompat) menuRootView.findViewById(R.id.gradient_switch);
		mGradientSwitch.setOnCheckedChangeListener(this);

		primaryCircle = menuRootView.findViewById(R.id.primary_circle);
		secondaryCircle = menuRootView.findViewById(R.id.secondary_circle);

		menuHelper.setView(menuRootView, "", mBackButtonListener == null ? this : mBackButtonListener);

		if (iconTitle == null) {
			menuHelper.setTitle(mColorMenuHelper.getTitleIconView());
		} else {
			menuHelper.setTitle(iconTitle, View.VISIBLE, R.string.settings);
		}


		// setCircleColors returns true only after it has already enabled the gradient; any other
		// result forces the controls off.
		if (!setCircleColors()) {
			disableGradient();
		}
	}

	/**
	 * Reports whether an existing gradient was found and paints the circles either way. For the
	 * background, {RED, BLUE} enables the gradient, while {WHITE, BLUE} or a length other than 2
	 * falls back to the solid background color. For elements, the first text or icon element whose
	 * background is a gradient or a solid color decides the result. A null or empty selection
	 * returns false and leaves the circles unpainted.
	 */
	private boolean setCircleColors() {
		if (mSetGridBackground) {
			int[] gradients = editorView.getBackgroundGradientColors();
			if (gradients.length == 2 && gradients[0] != Color.WHITE && gradients[1] != Color.WHITE) {
				setPrimaryAndSecondaryColors(gradients[0], gradients[1]);
				enableGradient();
				return true;
			} else {
				setPrimaryAndSecondaryColors(editorView.getBackgroundColor());
				return false;
			}
		} else {
			List<Element> selectedElements = editorView.getSelectedElements();
			if (selectedElements != null && !selectedElements.isEmpty()) {
				for (Element element : selectedElements) {
					if (element instanceof TextElement) {
						if (((TextElement) element).getBackground() instanceof GradientColorBackground) {
							GradientColorBackground gradientBG = (GradientColorBackground) ((TextElement) element).getBackground();
							setPrimaryAndSecondaryColors(gradientBG);
							enableGradient();
							return true;
						} else if (((TextElement) element).getBackground() instanceof SolidColorBackground) {
							SolidColorBackground solidBG = (SolidColorBackground) ((TextElement) element).getBackground();
							setPrimaryAndSecondaryColors(solidBG.getColor());
							return false;
						} else {
							// No return here, so the loop goes on and a later element can replace
							// these cyan and green defaults.
							setPrimaryAndSecondaryColors(Color.CYAN, Color.GREEN);
						}
					} else if (element instanceof IconElement) {
						if (((IconElement) element).getBackground() instanceof GradientColorBackground) {
							GradientColorBackground gradientBG = (GradientColorBackground) ((IconElement) element).getBackground();
							setPrimaryAndSecondaryColors(gradientBG);
							enableGradient();
							return true;
						} else if (((IconElement) element).getBackground() instanceof SolidColorBackground) {
							SolidColorBackground solidBG = (SolidColorBackground) ((IconElement) element).getBackground();
							setPrimaryAndSecondaryColors(solidBG.getColor());
							return false;
						} else {
							setPrimaryAndSecondaryColors(Color.CYAN, Color.GREEN);
						}
					}
				}
			}

			return false;
		}
	}

	/**
	 * Like the other two overloads, this resets originalColor to the new primary, so turning the
	 * switch off later restores this color.
	 */
	private void setPrimaryAndSecondaryColors(int primary, int secondary) {
		originalColor = primary;
		primaryColor = originalColor;
		secondaryColor = secondary;

		GradientDrawable bgShape = (GradientDrawable) primaryCircle.getBackground();
		bgShape.setColor(originalColor);

		bgShape = (GradientDrawable) secondaryCircle.getBackground();
		bgShape.setColor(secondary);
	}

	/**
	 * The secondary becomes the app's primary color resource, and both circles show the new
	 * colors.
	 */
	private void setPrimaryAndSecondaryColors(int color) {
		originalColor = color;
		primaryColor = originalColor;
		secondaryColor = mActivity.getResources().getColor(R.color.primary);

		GradientDrawable bgShape = (GradientDrawable) primaryCircle.getBackground();
		bgShape.setColor(originalColor);

		bgShape = (GradientDrawable) secondaryCircle.getBackground();
		bgShape.setColor(secondaryColor);
	}

	/**
	 * The start color becomes the primary endpoint and the end color the secondary.
	 */
	private void setPrimaryAndSecondaryColors(GradientColorBackground gradientColorBackground) {
		originalColor = gradientColorBackground.getStartColor();
		primaryColor = gradientColorBackground.getStartColor();
		secondaryColor = gradientColorBackground.getEndColor();

		GradientDrawable bgShape = (GradientDrawable) primaryCircle.getBackground();
		bgShape.setColor(primaryColor);

		bgShape = (GradientDrawable) secondaryCircle.getBackground();
		bgShape.setColor(secondaryColor);
	}

	/**
	 * Rebuilding rather than restoring a saved view means the circles and switch show the editor's
	 * colors again.
	 */
	public void onBackPressed() {
		createGradientMenu();
	}

	@Override
	public void onClick(View view) {
		// The two color cases differ only in their titles and in the primaryOpened value; the
		// choice is kept until the next row click.
		switch (view.getId()) {
			case R.id.item_primarycolor:
				menuHelper.setTitle(View.VISIBLE, R.string.primary_color);
				menuHelper.setBackButtonAndTitle(R.string.back, View.VISIBLE, R.string.primary_color);
				mColorMenuHelper.createColorMenu(mActivity.getResources().getString(R.string.primary_color), this, this, mArtBoardSettings);
				menuRootView.startAnimation(menuHelper.inFromRightAnimation());
				primaryOpened = true;
				break;
			case R.id.item_secondarycolor:
				menuHelper.setTitle(View.VISIBLE, R.string.secondary_color);
				menuHelper.setBackButtonAndTitle(R.string.back, View.VISIBLE, R.string.secondary_color);
				mColorMenuHelper.createColorMenu(mActivity.getResources().getString(R.string.secondary_color), this, this, mArtBoardSettings);
				menuRootView.startAnimation(menuHelper.inFromRightAnimation());
				primaryOpened = false;
				break;
			case R.id.item_adjust_alignment:
				showAlignMenu();
				break;
		}
	}

	/**
	 * Looks up the clicked grid position in the list that backs that grid, replaces only the
	 * endpoint being edited, and applies both endpoints at once. For example, a secondary edit
	 * picking BLUE while the primary is RED sends (RED, BLUE).
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// null means the clicked grid is none of the three color grids.
		Integer color = null;
		switch (parent.getId()) {
			case R.id.favouritegrid:
				color = Settings.getFavoriteColors().get(position);
				break;
			case R.id.colorsgrid:
				color = mColorMenuHelper.getAdapter().getAllColors().get(position);
				break;
			case R.id.recentgrid:
				color = Settings.getRecentColors().get(position);
				break;
		}

		if (color != null) {
			if (primaryOpened) {
				primaryColor = color;

				GradientDrawable bgShape = (GradientDrawable) primaryCircle.getBackground();
				bgShape.setColor(color);
			} else {
				secondaryColor = color;

				GradientDrawable bgShape = (GradientDrawable) secondaryCircle.getBackground();
				bgShape.setColor(color);
			}

			if (mSetGridBackground) {
				editorView.setGradientBackGround(primaryColor, secondaryColor);
			} else {
				editorView.onGradientColorPicked(primaryColor, secondaryColor);
			}
			// The color is recorded as recent only after it has been applied, and the adapter
			// refresh makes the recent grid show it.
			Settings.addRecentColor(color);
			mColorMenuHelper.getAdapter().refreshRecentColors();
		}
	}

	private void enableGradient() {
		mGradientSwitch.setChecked(true);

		mPrimaryRow.setEnabled(true);
		mPrimaryRow.setClickable(true);
		mSecondaryRow.setEnabled(true);
		mSecondaryRow.setClickable(true);
		mAlignmentRow.setEnabled(true);
		mAlignmentRow.setClickable(true);

		// Both events are logged on every enable, including when the menu is rebuilt over an
		// existing gradient.
		CountlyLogger.getInstance().recordEventWithType("DAT_filltype", "gradient");
		CountlyLogger.getInstance().recordEvent("ACT_fill");
	}

	private void disableGradient() {
		mGradientSwitch.setChecked(false);

		mPrimaryRow.setEnabled(false);
		mPrimaryRow.setClickable(false);
		mSecondaryRow.setEnabled(false);
		mSecondaryRow.setClickable(false);
		mAlignmentRow.setEnabled(false);
		mAlignmentRow.setClickable(false);
	}

	/**
	 * Closes the menu and slides the toolbar to its resting position over 300 ms. It then puts the
	 * editor into background or element alignment mode and recenters the canvas.
	 */
	public void showAlignMenu() {
		menuHelper.closeWithoutToolBarReAdd();
		if (mAlignMenu == null) {
			createAlignMenu();
		}
		mAlignMenu.animate().translationY(0).setDuration(300);
		if (mSetGridBackground) {
			editorView.gradientBackGroundAlign();
		} else {
			editorView.setGradientElement();
		}

		menuHelper.getActivity().repositionCanvasToCenter();
	}

	/**
	 * Needs mAlignMenu to exist, so showAlignMenu must have run first; the toolbar's done button
	 * is the caller wired here. It ends the editor's alignment mode, then slides the toolbar down
	 * by its own height.
	 */
	public void hideAlignMenu() {
		if (mSetGridBackground) {
			editorView.finishGradientBackgroundAlign();
		} else {
			editorView.finishGradientChange();
		}

		mAlignMenu.animate().translationY(mAlignMenu.getHeight()).setDuration(300);

		mActivity.reAddToolBars();
	}

	/**
	 * Builds a full-width toolbar 50 dp high, pinned to the bottom of the activity root. The
	 * activity handles clicks on the bar itself, and the done button closes it.
	 */
	private void createAlignMenu() {
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mAlignMenu = (RelativeLayout) inflater.inflate(R.layout.toolbar_gradient_align, null);
		mAlignMenu.setOnClickListener(mActivity);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) ViewUtil.dpToPx(mActivity, 50));

		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mAlignMenu.setLayoutParams(params);
		mActivity.getRootView().addView(mAlignMenu);

		mAlignMenu.findViewById(R.id.doneGradientButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideAlignMenu();
			}
		});
	}

	/**
	 * Takes index 0 of the recent colors as the picked color for the endpoint being edited; an
	 * empty list makes get(0) throw. Going through setPrimaryAndSecondaryColors also resets
	 * originalColor to the current primary.
	 */
	public void onColorPickerClosed() {
		if (primaryOpened) {
			setPrimaryAndSecondaryColors(Settings.getRecentColors().get(0), secondaryColor);
		} else {
			setPrimaryAndSecondaryColors(primaryColor, Settings.getRecentColors().get(0));
		}
		if (mSetGridBackground) {
			editorView.setGradientBackGround(primaryColor, secondaryColor);
		} else {
			editorView.onGradientColorPicked(primaryColor, secondaryColor);
		}
		mColorMenuHelper.getAdapter().refreshRecentColors();
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// On applies the stored endpoints; off falls back to one solid color.
		if (isChecked) {
			enableGradient();
			if (mSetGridBackground) {
				editorView.setGradientBackGround(primaryColor, secondaryColor);
			} else {
				editorView.onGradientColorPicked(primaryColor, secondaryColor);
			}
		} else {
			disableGradient();
			if (mSetGridBackground) {
				// A white original gives white on the background and gray on elements.
				if (originalColor != Color.WHITE) {
					editorView.setGridBackgroundColor(originalColor);
				} else {
					editorView.setGridBackgroundColor(Color.WHITE);
				}
			} else {
				if (originalColor != Color.WHITE) {
					editorView.onColorPicked(originalColor);
				} else {
					editorView.onColorPicked(Color.GRAY);
				}
			}
		}
	}
}
