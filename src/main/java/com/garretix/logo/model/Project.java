/*
 * Pairs an aspect ratio with the current editing State, which Gson stores under the names state
 * and aspect. New projects start with a white solid-color background. clone gives each copy its
 * own State.
 */
package com.garretix.logo.model;

import android.graphics.Color;

import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.util.Settings;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Project implements Cloneable {

    @SerializedName( "state" )
    private State currentState;

    @SerializedName( "aspect" )
    private AspectRatio aspectRatio;

    public void setAspectRatio( AspectRatio aspectRatio ) {
        this.aspectRatio = aspectRatio;
    }

    public void setCurrentState( State state ) {
        this.currentState = state;
    }

    public State getCurrentState() {
        return this.currentState;
    }

    public AspectRatio getAspectRatio() {
        return this.aspectRatio;
    }

    public Project( AspectRatio aspectRatio ) {
        this.aspectRatio = aspectRatio;

        // Every new project starts with a State whose background is solid white.
        currentState = new State();
        currentState.setBackground( new SolidColorBackground( Color.parseColor( "#FFFFFF" ) ) );
    }

    /**
     * The state is copied as ProjectDao saves and loads it, so a copy's image paths can be changed
     * without touching this project's.
     */
    @Override
    public Project clone () {
        try {
            // super.clone copies both fields by reference. The aspect ratio is an enum constant,
            // so sharing it is harmless; only the state needs replacing.
            Project clone = (Project) super.clone();
            clone.currentState = Settings.getGson().fromJson(new Gson().toJson(currentState), State.class);
            return clone;
        } catch (CloneNotSupportedException e) {
            // Unreachable, since the class implements Cloneable.
            throw new AssertionError();
        }
    }

}
