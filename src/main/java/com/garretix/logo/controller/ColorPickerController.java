/*
 * Drives a colour-picker screen hosted by an Activity. It reads the starting colour and title
 * resource from the Activity's intent, then binds the picker view, the hue, saturation and value
 * bars, and the RGB and hex fields. Every input writes into the shared HSV array mHsvColor.
 * refreshColor then derives mColor from that array and pushes the result back to each widget, so
 * all views stay in step. Select returns mColor as the "color" extra with RESULT_OK after
 * recording it as a recent colour, and Cancel returns RESULT_CANCELED. Subclasses hook in by
 * overriding init, initListeners and onFavoritesChanged.
 */
package com.garretix.logo.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garretix.logo.R;
import com.garretix.logo.util.ColorUtil;
import com.garretix.logo.util.HexInputFilter;
import com.garretix.logo.util.RangeInputFilter;
import com.garretix.logo.util.Settings;
import com.garretix.logo.util.ViewUtil;
import com.garretix.logo.view.ColorPickerView;
import com.garretix.logo.view.GradientSeekBar;

public class ColorPickerController {
    protected Activity mActivity;

    /**
     * refreshColor derives this from mHsvColor. Between a change to the array and the next
     * refresh, it can lag behind.
     */
    protected int mColor;
    /**
     * Hue in degrees (the hue bar writes 360 times its fraction), then saturation and value as
     * fractions from 0 to 1. Every listener writes into this one array.
     */
    protected double[] mHsvColor;

    protected ColorPickerView mColorPickerView;
    protected GradientSeekBar mHueBar;
    protected GradientSeekBar mSaturationBar;
    protected GradientSeekBar mValueBar;
    protected View mSelectedColorView;
    protected TextView mHueText;
    protected TextView mSaturationText;
    protected TextView mValueText;
    protected EditText mRedEdit;
    protected EditText mGreenEdit;
    protected EditText mBlueEdit;
    protected EditText mHexEdit;

    /**
     * Kept so the default-colour swatch can restore the starting colour at any time.
     */
    protected int mLoadedColor;

    public ColorPickerController(Activity activity) {
        mActivity = activity;

        // init runs from the constructor. A subclass override therefore runs before that
        // subclass's own field initializers.
        init();
    }

    protected void init() {
        int defaultColor = mActivity.getResources().getColor(R.color.primary);
        // If the intent has no "color" extra, the picker starts at R.color.primary.
        mLoadedColor = mActivity.getIntent().getIntExtra("color", defaultColor);

        mHsvColor = new double[3];
        // The HSV state is seeded before any view is touched, so the refreshColor call at the end
        // of init has a colour to show.
        ColorUtil.colorToHSV(mLoadedColor, mHsvColor);

        mColorPickerView = (ColorPickerView) mActivity.findViewById(R.id.colorPickerView);
        mHueBar = (GradientSeekBar) mActivity.findViewById(R.id.seekBarPickerHue);
        mSaturationBar = (GradientSeekBar) mActivity.findViewById(R.id.seekBarPickerSaturation);
        mValueBar = (GradientSeekBar) mActivity.findViewById(R.id.seekBarPickerValue);
        mSelectedColorView = mActivity.findViewById(R.id.viewPickerSelectedColor);
        mHueText = (TextView) mActivity.findViewById(R.id.textPickerHue);
        mSaturationText = (TextView) mActivity.findViewById(R.id.textPickerSaturation);
        mValueText = (TextView) mActivity.findViewById(R.id.textPickerValue);
        mRedEdit = (EditText) mActivity.findViewById(R.id.editPickerRed);
        mGreenEdit = (EditText) mActivity.findViewById(R.id.editPickerGreen);
        mBlueEdit = (EditText) mActivity.findViewById(R.id.editPickerBlue);
        mHexEdit = (EditText) mActivity.findViewById(R.id.editPickerHex);

        // Shows the color the picker was opened with.
        mActivity.findViewById(R.id.viewPickerDefaultColor).setBackgroundColor(mLoadedColor);

        TextView title = (TextView) mActivity.findViewById(R.id.textPickerTitle);
        // The title resource is passed in the intent.
        title.setText(mActivity.getIntent().getIntExtra("title_res", 0));

        initListeners();

        // Runs last because it writes to every view bound above.
        refreshColor();
    }

    protected void initListeners() {
        // Color picker.
        mColorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color, double[] hsvColor) {
                // Only hue and saturation are copied from the wheel. Brightness stays as the value
                // bar left it.
                mHsvColor[0] = hsvColor[0];
                mHsvColor[1] = hsvColor[1];
                refreshColor();
            }
        });

        // Hue bar.
        mHueBar.setOnChangedListener(new GradientSeekBar.OnChangedListener() {
            @Override
            public void onChanged(float value) {
                // For example, a bar fraction of 0.5 gives a hue of 180 degrees.
                mHsvColor[0] = 360 * value;
                refreshColor();
            }
        });

        // Saturation bar.
        mSaturationBar.setOnChangedListener(new GradientSeekBar.OnChangedListener() {
            @Override
            public void onChanged(float value) {
                mHsvColor[1] = value;
                refreshColor();
            }
        });

        // Value bar.
        mValueBar.setOnChangedListener(new GradientSeekBar.OnChangedListener() {
            @Override
            public void onChanged(float value) {
                mHsvColor[2] = value;
                refreshColor();
            }
        });

        // RGB edit boxes.
        mRedEdit.setFilters(new InputFilter[] {new RangeInputFilter(0, 255)});
        // Each RGB field is limited to 0 to 255 by RangeInputFilter. The hex field gets
        // HexInputFilter(6), which matches the six-character check in mHexActionListener.
        mGreenEdit.setFilters(new InputFilter[] {new RangeInputFilter(0, 255)});
        mBlueEdit.setFilters(new InputFilter[] {new RangeInputFilter(0, 255)});
        mHexEdit.setFilters(new InputFilter[] {new HexInputFilter(6)});

        // All three RGB fields share one listener because it reads all three fields, not just the
        // one that fired.
        mRedEdit.setOnEditorActionListener(mRgbActionListener);
        mGreenEdit.setOnEditorActionListener(mRgbActionListener);
        mBlueEdit.setOnEditorActionListener(mRgbActionListener);
        mHexEdit.setOnEditorActionListener(mHexActionListener);

        // "Select" button.
        mActivity.findViewById(R.id.textPickerDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen colour is stored as recent before the Activity returns it and
                // finishes.
                Settings.addRecentColor(mColor);
                Intent data = new Intent();
                data.putExtra("color", mColor);
                mActivity.setResult(Activity.RESULT_OK, data);
                mActivity.finish();
            }
        });

        // "Cancel" button.
        mActivity.findViewById(R.id.textPickerCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.setResult(Activity.RESULT_CANCELED);
                mActivity.finish();
            }
        });

        // Add to favorites button.
        mActivity.findViewById(R.id.viewPickerFavorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast and the favourites refresh happen only when addFavoriteColor returns
                // true.
                if (Settings.addFavoriteColor(mColor)) {
                    Toast.makeText(mActivity, R.string.picker_favorite_added, Toast.LENGTH_LONG).show();
                    onFavoritesChanged();
                }
            }
        });

        // Restores the color the picker was opened with.
        mActivity.findViewById(R.id.viewPickerDefaultColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setColor does not redraw anything, so refreshColor must follow.
                setColor(mLoadedColor);
                refreshColor();
            }
        });
    }

    public void refreshColor() {
        // mColor is derived first because updateSelectedColor, updateRgb and updateHex all read
        // it.
        mColor = ColorUtil.HSVToColor(mHsvColor);
        updateSelectedColor();
        updateColorPicker();
        updateHue();
        updateSaturation();
        updateValue();
        updateRgb();
        updateHex();
    }

    protected void updateColorPicker() {
        mColorPickerView.setColor(mHsvColor);
    }

    protected void updateSelectedColor() {
        mSelectedColorView.setBackgroundColor(mColor);
    }

    protected void updateHue() {
        mHueBar.setPercent((float) (mHsvColor[0] / 360));
        // The cast truncates the hue, so 179.9 shows as "179°".
        mHueText.setText((int) mHsvColor[0] + "\u00B0");
    }

    protected void updateSaturation() {
        double saturation = mHsvColor[1];
        // Saturation in the shared array is briefly set to 0 and then 1. This gives the bar's
        // gradient ends at the current hue and value. The original saturation must be restored
        // before setPercent and the label read it.
        mHsvColor[1] = 0;
        int start = ColorUtil.HSVToColor(mHsvColor);
        mHsvColor[1] = 1;
        int end = ColorUtil.HSVToColor(mHsvColor);
        mHsvColor[1] = saturation;

        mSaturationBar.setGradientColors(start, end);
        mSaturationBar.setPercent((float) mHsvColor[1]);

        // For example, a saturation of 0.756 shows as "75%".
        mSaturationText.setText((int) (mHsvColor[1] * 100) + "%");
    }

    protected void updateValue() {
        double value = mHsvColor[2];
        // Uses the same trick as updateSaturation, with the value component swept from 0 to 1.
        mHsvColor[2] = 0;
        int start = ColorUtil.HSVToColor(mHsvColor);
        mHsvColor[2] = 1;
        int end = ColorUtil.HSVToColor(mHsvColor);
        mHsvColor[2] = value;

        mValueBar.setGradientColors(start, end);
        mValueBar.setPercent((float) mHsvColor[2]);

        mValueText.setText((int) (mHsvColor[2] * 100) + "%");
    }

    protected void updateRgb() {
        mRedEdit.setText("" + Color.red(mColor));
        mGreenEdit.setText("" + Color.green(mColor));
        mBlueEdit.setText("" + Color.blue(mColor));
    }

    protected void updateHex() {
        // For an opaque colour such as 0xFF3366CC, the string is "ff3366cc", and dropping the
        // first two characters leaves "3366cc".
        String hex = Integer.toHexString(mColor);
        mHexEdit.setText(hex.substring(2, hex.length()));
    }

    protected TextView.OnEditorActionListener mRgbActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Applies the fields on Done, on IME_NULL, or on an Enter key event. Any other editor
            // action only hides the keyboard and consumes the event.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL ||
                    (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                try {
                    // An empty field throws NumberFormatException. The catch then returns false,
                    // so the event is not consumed and the colour is left unchanged.
                    int r = Integer.parseInt(mRedEdit.getText().toString());
                    int g = Integer.parseInt(mGreenEdit.getText().toString());
                    int b = Integer.parseInt(mBlueEdit.getText().toString());

                    // Converting back into the shared HSV array makes the wheel, bars and hex
                    // field follow the typed RGB values.
                    ColorUtil.colorToHSV(Color.rgb(r, g, b), mHsvColor);
                    refreshColor();

                    ViewUtil.hideKeyboard(mActivity);
                } catch (NumberFormatException ex) {
                    return false;
                }
            } else {
                ViewUtil.hideKeyboard(mActivity);
            }

            return true;
        }
    };

    protected TextView.OnEditorActionListener mHexActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL ||
                    (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                try {
                    String string = mHexEdit.getText().toString();
                    // Anything other than exactly six characters is ignored and the event is left
                    // unconsumed.
                    if (string.length() != 6) {
                        return false;
                    }

                    // Color.parseColor needs the "#" prefix to read the six digits as RGB.
                    ColorUtil.colorToHSV(Color.parseColor("#" + string), mHsvColor);
                    refreshColor();

                    ViewUtil.hideKeyboard(mActivity);
                } catch (NumberFormatException ex) {
                    return false;
                }
            } else {
                ViewUtil.hideKeyboard(mActivity);
            }

            return true;
        }
    };

    /**
     * Hook called after a favourite is added successfully. It does nothing here.
     */
    protected void onFavoritesChanged() {}

    public int getColor() {
        return mColor;
    }

    /**
     * Returns the live array rather than a copy, so writes by the caller change the picker's state
     * directly.
     */
    public double[] getHsvColor() {
        return mHsvColor;
    }

    public void setHsvColor(double[] hsvColor) {
        // Stores the caller's array itself, so later changes on either side are shared. Call
        // refreshColor to show the new colour.
        mHsvColor = hsvColor;
    }

    /**
     * Writes into the existing HSV array but does not redraw anything. Callers follow it with
     * refreshColor.
     */
    public void setColor(int color) {
        mColor = color;
        ColorUtil.colorToHSV(mColor, mHsvColor);
    }
}
