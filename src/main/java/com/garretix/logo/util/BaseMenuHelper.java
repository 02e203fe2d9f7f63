/*
 * Base for menu helpers. showMenu stores the editor and its current selection, then calls
 * createMenu and updateButtons in that order before showing the shared multi-line menu.
 */
package com.garretix.logo.util;

import android.view.ViewGroup;
import android.widget.SeekBar;

import com.garretix.logo.MainActivity;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.view.EditorView;

import java.util.List;

abstract class BaseMenuHelper  {

    public MultiLineMenuHelper menuHelper;

    protected MainActivity mActivity;
    protected ViewGroup menuRootView;

    protected EditorView editorView;
    protected List<Element> mSelectedElements;

    protected boolean isVisible = false;

    abstract void createMenu();
    abstract void updateButtons();

    protected void showMenu(EditorView editorView) {

        this.editorView = editorView;
        this.mSelectedElements = editorView.getSelectedElements();

        // updateButtons runs second because subclasses read views that createMenu has just
        // inflated.
        createMenu();
        updateButtons();

        isVisible = true;
        menuHelper.show();
    }

    protected void stepSeekBar(SeekBar seekBar, int step) {
        int progress = seekBar.getProgress() + step;
        int max = seekBar.getMax();

        // Only the upper end is clamped here: progress 95, step 10 and max 100 give 100.
        progress = progress > max ? max : progress;

        seekBar.setProgress(progress);
    }

    protected boolean isTextItem() {
        // Starts true, so an empty selection counts as all text. It needs showMenu to have set
        // mSelectedElements first.
        boolean isTextElement = true;

        for (Element element : mSelectedElements) {
            if (!(element instanceof TextElement)) {
                isTextElement = false;
                break;
            }
        }

        return isTextElement;
    }

}
