package com.pixplicity.sharp;

import android.content.res.AssetManager;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;

/**
 * Stand-in for the Sharp SVG library, which no registry serves. It only adapts the calls the app
 * makes: parsing and drawing are handed on to the served androidsvg library.
 */
public class Sharp {

    private final SVG mSvg;

    private Sharp(SVG svg) {
        mSvg = svg;
    }

    /**
     * An asset that is missing or not valid SVG throws, as Sharp does.
     */
    public static Sharp loadAsset(AssetManager assets, String path) {
        try {
            return new Sharp(SVG.getFromAsset(assets, path));
        } catch (IOException | SVGParseException e) {
            throw new IllegalArgumentException("cannot load SVG asset " + path, e);
        }
    }

    public SharpPicture getSharpPicture() {
        return new SharpPicture(mSvg);
    }
}
