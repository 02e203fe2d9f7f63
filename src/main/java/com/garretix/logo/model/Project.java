package com.garretix.logo.model;

import android.graphics.Color;

import com.garretix.logo.model.element.background.SolidColorBackground;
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

        currentState = new State();
        currentState.setBackground( new SolidColorBackground( Color.parseColor( "#FFFFFF" ) ) );
    }

    @Override
    public Project clone () {
        try {
            return (Project) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

}
