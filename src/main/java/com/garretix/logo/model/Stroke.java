/*
 * Stores one freehand stroke as its serialized point list, solid-color background and width, plus
 * a Path that is not serialized.
 */
package com.garretix.logo.model;

import android.graphics.Path;

import com.garretix.logo.model.element.background.SolidColorBackground;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Stroke {

  @SerializedName("pathCoordinates")
  private List<PathCoordinates> mPathCoordinates;
  /**
   * This field is transient, so it is null after deserialization until DrawingElement rebuilds it
   * from mPathCoordinates.
   */
  private transient Path mPath;
  @SerializedName("colorBackground")
  private SolidColorBackground mBackground;
  @SerializedName("width")
  private float mWidth;

  public Path getPath() {
    return mPath;
  }

  public void setPath(Path path) {
    this.mPath = path;
  }

  public SolidColorBackground getBackground() {
    return mBackground;
  }

  public void setBackground(SolidColorBackground background) {
    this.mBackground = background;
  }

  public float getWidth() {
    return mWidth;
  }

  public void setWidth(float width) {
    this.mWidth = width;
  }

  public List<PathCoordinates> getPathCoordinates() {
    return mPathCoordinates;
  }

  public void setPathCoordinates(List<PathCoordinates> pathCoordinates) {
    this.mPathCoordinates = pathCoordinates;
  }
}
