/*
 * Builds the artboard settings panel on the Menu base. initViews inflates the layout and caches
 * the grid and grid size rows, and initButtons reads those cached rows to wire switches and
 * buttons to the activity. The background fill row swaps this panel for a pager of color pages,
 * which starts at the first selected element's solid color. Grid state lives in the activity; the
 * panel only forwards changes and echoes the size back.
 */
package com.garretix.logo.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garretix.logo.MainActivity;
import com.garretix.logo.R;
import com.garretix.logo.adapter.CirclePageIndicator;
import com.garretix.logo.adapter.ColorPagerAdapter;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.IconElement;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.model.element.background.SolidColorBackground;

import java.util.List;

public class ArtboardSettingsMenu extends Menu implements AdapterView.OnItemClickListener {

    private View mArtboardGridView;
    private View mGridSizeView;

	public ArtboardSettingsMenu(MainActivity activity) {
		super(activity);
	}

	@Override
	protected void initViews() {
		// inflate the menu config layout
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout is not attached to any view here.
		mMenu = (LinearLayout) inflater.inflate(
				R.layout.artboard_settings_menu, null);
		// initButtons searches inside these rows, so a generic id such as toggle resolves to the
		// widget in this row.
		mArtboardGridView = mMenu.findViewById(R.id.artboardGrid);
		mGridSizeView = mMenu.findViewById(R.id.gridSize);
	}


	@Override
	protected void initButtons() {
        ((Switch) mMenu.findViewById(R.id.backgroundToggle))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                        // Turns the artboard background on or off in the activity; the menu keeps
                        // no copy of the switch state.
                        mActivity.setGridBackground(b);
                    }
                });
        ((Switch) mArtboardGridView.findViewById(R.id.toggle))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean b) {
						mActivity.setGridEnabled(b);
					}
				});
        final TextView gridSizeLabel = (TextView) mGridSizeView.findViewById(R.id.gridSizeLabel);
        // The label starts from the activity's current grid size rather than from a value held by
        // the menu.
        gridSizeLabel.setText("" + mActivity.getGridSize());
        TextView plus = (TextView) mGridSizeView.findViewById(R.id.plus);
        TextView minus = (TextView) mGridSizeView.findViewById(R.id.minus);
        TypefaceUtil.setTypeface(plus, R.string.font_roboto_thin);
        TypefaceUtil.setTypeface(minus, R.string.font_roboto_thin);
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After each step the label is reread from the activity, so any limit the activity
                // applies shows up in the text.
                mActivity.increaseGridSize();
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

        mMenu.findViewById(R.id.artboardBackgroundFill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createColorMenu();
            }
        });
	}

    private void createColorMenu() {
        // The settings panel is removed first so that the color layout replaces it in the root
        // view.
        mActivity.getRootView().removeView(mMenu);
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout colorLayout = (RelativeLayout) inflater.inflate(R.layout.color_layout, null);
        mActivity.getRootView().addView(colorLayout);
        ViewPager colorPage = (ViewPager) colorLayout.findViewById(R.id.viewpager);
        // The pager adapter gets this menu and the starting color from getInitialColor.
        colorPage.setAdapter(new ColorPagerAdapter(mActivity, this, getInitialColor()));
        CirclePageIndicator indicator = (CirclePageIndicator) colorLayout.findViewById(R.id.indicator);
        indicator.setViewPager(colorPage);
    }

    /**
     * Returns the solid background color of the first selected element when that element is a text
     * or icon element. Every other case gives white, for example a first text element with a
     * non-solid background, or an empty or null selection.
     */
    private int getInitialColor() {
        List<Element> selectedElements = mActivity.getEditorView().getSelectedElements();
        if (selectedElements != null && !selectedElements.isEmpty()) {
            Element element = selectedElements.get(0);
            if (element instanceof TextElement
                    && ((TextElement) element).getBackground() instanceof SolidColorBackground) {
                return ((SolidColorBackground) ((TextElement) element).getBackground()).getColor();

            } else if (element instanceof IconElement
                    && ((IconElement) element).getBackground() instanceof SolidColorBackground) {
                return ((SolidColorBackground) ((IconElement) element).getBackground()).getColor();
            }
        }
        return Color.WHITE;
    }

	@Override
	protected void updateButtons() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
