/*
 * Holds the editor document that Gson maps to and from JSON: the current background, the previous
 * background, the ordered element list and the crop size. After loading, init attaches every
 * element to the editor view and initializes it. addElement and removeElement initialize or
 * release an element as it enters or leaves the list, and release frees the background and all
 * elements. setCrop stores the crop size and shifts every element so the crop's top-left corner
 * becomes the new origin.
 */
package com.garretix.logo.model;

import android.content.Context;
import android.util.Log;

import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.background.Background;
import com.garretix.logo.view.EditorView;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class State {

  @SerializedName("background")
  private Background mBackground;
  @SerializedName("elements")
  private List<Element> mElements = new ArrayList<>();
  @SerializedName("lastBackground")
  private Background mLastBackground;
  @SerializedName("cropWeight")
  private int mCropWidth;
  @SerializedName("cropHeight")
  private int mCropHeight;

  /**
   * The view is set before init on each element, so init can already use it.
   */
  public void init(final Context context, final EditorView editorView) {
    for (final Element element : mElements) {
      element.setEditorView(editorView);
      element.init(context);
    }
  }

  public List<Element> getElements() {
    return mElements;
  }

  public void setElements(List<Element> elements) {
    this.mElements = elements;
  }

  public Background getBackground() {
    return mBackground;
  }

  public void setBackground(Background background) {
    this.mBackground = background;
  }

  public Background getLastBackground() {
    return mLastBackground;
  }

  public void setLastBackground(Background lastBackground) {
    this.mLastBackground = lastBackground;
  }

  /**
   * Only the current background is released; mLastBackground is left as it is.
   */
  public void release() {
    if (getBackground() != null) {
      Log.d("RELEASE", "Background");
      mBackground.release();
    } else {
      Log.d("RELEASE", "no background");
    }

    if (getElements() != null) {
      Log.d("RELEASE", getElements().size() + " objects");
      for (Element element : getElements()) {
        element.release();
      }
    } else {
      Log.d("RELEASE", "nothing");
    }
  }

  public void addElement(Context context, Element element) {
    element.init(context);
    mElements.add(element);
  }

  public void removeElement(Element element) {
    element.release();
    mElements.remove(element);
  }

  /**
   * Width comes from entries 2 minus 0 and height from 5 minus 1, truncated to int. For example
   * 10, 20, 110 and 70 at indexes 0, 1, 2 and 5 give a 100 x 50 crop, and every element moves by
   * (-10, -20).
   */
  public void setCrop(float[] matrix) {
    mCropWidth = (int) (matrix[2] - matrix[0]);
    mCropHeight = (int) (matrix[5] - matrix[1]);
    for (Element e : getElements()) {
      e.getmBounds().offset(-matrix[0], -matrix[1]);
      e.update();
      if (e.getPreviousErases() != null && !e.getPreviousErases().isEmpty()) {
        for (ErasePath erase : e.getPreviousErases()) {
          // Each stored erase path is re-fitted to the element's shifted bounds so it stays
          // aligned with it.
          erase.setBounds(e.getBounds());
          erase.updateMatrix();
        }
      }
    }
  }

  public int getCropHeight() {
    return mCropHeight;
  }

  public int getCropWidth() {
    return mCropWidth;
  }

  /**
   * Both sizes start at zero, so an element that was never cropped reports false.
   */
  public boolean isCropped() {
    return (mCropWidth > 0 && mCropHeight > 0);
  }
}
