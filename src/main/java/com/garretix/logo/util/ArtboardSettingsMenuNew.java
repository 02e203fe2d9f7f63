/*
 * Shows the artboard settings inside a multi-line menu and can switch it to color or gradient
 * pickers for the artboard background. showMenu from the base class stores the editor, then
 * createMenu inflates a fresh panel and updateButtons syncs its switches and wires listeners.
 * onBackPressed repeats that pair to return from a picker. The color and gradient tabs share one
 * title view and the mGradientActive flag, which decides how onColorPickerClosed applies the
 * result. Colors tapped in a grid go straight to the editor and into the recent colors list.
 */
package com.garretix.logo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garretix.logo.MainActivity;
import com.garretix.logo.R;

public class ArtboardSettingsMenuNew extends BaseMenuHelper implements BackButtonListener,
		AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private View mArtboardGridView;
	private View mGridSizeView;
	private LinearLayout mTitleView;

	private GradientMenuHelper mGradientMenuHelper;
	private ColorMenuHelper mColorMenuHelper;

	private RelativeLayout titleIcoGradient, titleIcoColor;
	private ImageView titleIcoGradientIco, titleIcoColorIco;
	/**
	 * True only while the gradient tab is selected. It is set after mGradientMenuHelper exists, so
	 * onColorPickerClosed can use that helper.
	 */
	private boolean mGradientActive = false;

	/**
	 * editorView is not set here; showMenu supplies it before createMenu runs.
	 */
	public ArtboardSettingsMenuNew(MainActivity activity, MultiLineMenuHelper menuHelper, ColorMenuHelper colorMenuHelper) {
		mActivity = activity;
		this.menuHelper = menuHelper;
		mColorMenuHelper = colorMenuHelper;

	}

	@Override
	public void onBackPressed() {
		// The picker replaced the panel in the menu helper, so a new panel is inflated and rewired
		// instead of reusing menuRootView.
		createMenu();
		updateButtons();
	}

	@Override
	void createMenu() {
		// inflate the menu config layout and hand it to the menu helper
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuRootView = (LinearLayout) inflater.inflate(
				R.layout.artboard_settings_menu, null);
		mArtboardGridView = menuRootView.findViewById(R.id.artboardGrid);
		mGridSizeView = menuRootView.findViewById(R.id.gridSize);

		// The fill row is usable only while the grid background is on; the switch listener keeps
		// the two in step afterwards.
		menuRootView.findViewById(R.id.artboardBackgroundFill).setEnabled(editorView.isGridBackgroundEnabled());
		((Switch) menuRootView.findViewById(R.id.backgroundToggle)).setChecked(editorView.isGridBackgroundEnabled());

		menuHelper.setView(menuRootView, mActivity.getText(R.string.settings).toString(), this);
		menuHelper.setTitle(View.GONE, R.string.settings);
	}

	@Override
	void updateButtons() {
		((Switch) menuRootView.findViewById(R.id.backgroundToggle))
				.setChecked(mActivity.getEditorView().isBackgroundEnabled());
		((Switch) menuRootView.findViewById(R.id.backgroundToggle))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean b) {
						mActivity.setGridBackground(b);
						menuRootView.findViewById(R.id.artboardBackgroundFill).setEnabled(b);
					}
				});
		((Switch) mArtboardGridView.findViewById(R.id.toggle))
				.setChecked(mActivity.getEditorView().isGridEnabled());
		((Switch) mArtboardGridView.findViewById(R.id.toggle))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean b) {
						mActivity.setGridEnabled(b);
					}
				});
		final TextView gridSizeLabel = (TextView) mGridSizeView.findViewById(R.id.gridSizeLabel);
		gridSizeLabel.setText("" + mActivity.getGridSize());
		TextView plus = (TextView) mGridSizeView.findViewById(R.id.plus);
		TextView minus = (TextView) mGridSizeView.findViewById(R.id.minus);
		TypefaceUtil.setTypeface(plus, R.string.font_roboto_thin);
		TypefaceUtil.setTypeface(minus, R.string.font_roboto_thin);
		plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.increaseGridSize();
				// The label is reread after each step so it shows the size the activity settled
				// on.
				gridSizeLabel.setText(mActivity.getGridSize()+"");
			}
		});
		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.decreaseGridSize();
				gridSizeLabel.setText(mActivity.getGridSize()+"");
			}
		});

		menuRootView.findViewById(R.id.artboardBackgroundFill).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createColorMenu();

			}
		});
	}

	private void createColorMenu() {
		// The title is inflated first because setTitle below and any later gradient helper use
		// mTitleView.
		createColorTitle();
		menuHelper.setTitle(View.VISIBLE, R.string.primary_color);
		menuHelper.setBackButtonAndTitle(R.string.settings, View.VISIBLE, R.string.primary_color);

		mColorMenuHelper.createColorMenu(mActivity.getResources().getString(R.string.primary_color),
				this, this, this);

		menuHelper.setTitle(mTitleView, View.VISIBLE, R.string.settings);
		menuRootView.startAnimation(menuHelper.inFromRightAnimation());
	}


	/**
	 * Inflates a new title on every call, so the tab views and their click handlers are replaced
	 * each time the color menu opens.
	 */
	private void createColorTitle() {
		// inflate the color/gradient switch title
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTitleView = (LinearLayout) inflater.inflate(R.layout.color_palette_menu_title_small, null);

		titleIcoColor = (RelativeLayout) mTitleView.findViewById(R.id.title_ico_color);
		titleIcoColorIco = (ImageView) mTitleView.findViewById(R.id.title_ico_color_ico);
		titleIcoColor.setOnClickListener(this);

		titleIcoGradient = (RelativeLayout) mTitleView.findViewById(R.id.title_ico_gradient);
		titleIcoGradientIco = (ImageView) mTitleView.findViewById(R.id.title_ico_gradient_ico);
		titleIcoGradient.setOnClickListener(this);
	}

	public void createGradientMenu() {
		// The gradient helper is built only once and keeps the title view that existed then, even
		// if createColorMenu inflates a newer one later.
		if (mGradientMenuHelper == null) {
			mGradientMenuHelper = new GradientMenuHelper(mActivity, menuHelper, mColorMenuHelper,
					mTitleView, this, this);
		}
		mGradientMenuHelper.showMenu(editorView);
		menuHelper.setTitle(mTitleView, View.VISIBLE, R.string.settings);
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		switch (v.getId()) {
			case R.id.title_ico_color:
				// This runs before the highlighting below because it inflates new title views, and
				// the highlight must be applied to those new views.
				createColorMenu();

				titleIcoColor.setBackgroundResource(R.drawable.icon_title_bg_active_left);
				titleIcoGradient.setBackgroundResource(0);

				titleIcoColorIco.setColorFilter(context.getResources().getColor(R.color.white));
				titleIcoGradientIco.setColorFilter(context.getResources().getColor(R.color.primary));

				mGradientActive = false;
				break;

			case R.id.title_ico_gradient:
				titleIcoColor.setBackgroundResource(0);
				titleIcoGradient.setBackgroundResource(R.drawable.icon_title_bg_active_right);

				titleIcoColorIco.setColorFilter(context.getResources().getColor(R.color.primary));
				titleIcoGradientIco.setColorFilter(context.getResources().getColor(R.color.white));

				// Here the highlight comes first, because createGradientMenu keeps the current
				// title views.
				createGradientMenu();
				mGradientActive = true;
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// null marks a click from an unknown grid, and nothing is applied then.
		Integer color = null;
		switch (parent.getId()) {
			case R.id.favouritegrid:
				// position indexes the list that backs the tapped grid, and the grid's id selects
				// that list.
				color = Settings.getFavoriteColors().get(position);
				break;
			case R.id.colorsgrid:
				color = mColorMenuHelper.getAdapter().getAllColors().get(position);
				break;
			case R.id.recentgrid:
				color = Settings.getRecentColors().get(position);
				break;
			default:
				break;
		}

		if (color != null) {
			// The color is applied and recorded as recent, and the recent grid is refreshed so it
			// shows the new entry.
			editorView.setGridBackgroundColor(color);
			Settings.addRecentColor(color);
			mColorMenuHelper.getAdapter().refreshRecentColors();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	public void onColorPickerClosed() {
		if (mGradientActive) {
			mGradientMenuHelper.onColorPickerClosed();
		} else {
			// In color mode, the entry at index 0 of the recent colors is taken as the color the
			// picker chose.
			editorView.setGridBackgroundColor(Settings.getRecentColors().get(0));
		}
	}

	public void hideMenu() {
		menuHelper.close();
	}
}
