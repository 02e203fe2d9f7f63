/*
 * Builds a randomized sample drawing model for exercising the editor without user input.
 * getStateList wraps the list from createTestElementList in a single State, and that list holds
 * one icon element and three text elements. Each element goes through setElementFields, which
 * gives it random bounds, a fixed size and a fresh list of five transformations. Backgrounds,
 * effects and transformations come from small factory methods that draw from one shared Random, so
 * every call produces different values.
 */
package com.garretix.logo;

import android.graphics.RectF;
import android.os.Environment;

import com.garretix.logo.model.State;
import com.garretix.logo.model.element.Element;
import com.garretix.logo.model.element.IconElement;
import com.garretix.logo.model.element.ImageElement;
import com.garretix.logo.model.element.TextElement;
import com.garretix.logo.model.element.background.GradientColorBackground;
import com.garretix.logo.model.element.background.ImageBackground;
import com.garretix.logo.model.element.background.SolidColorBackground;
import com.garretix.logo.model.element.effect.BorderEffect;
import com.garretix.logo.model.element.effect.Effect;
import com.garretix.logo.model.element.effect.OpacityEffect;
import com.garretix.logo.model.element.effect.ShadowEffect;
import com.garretix.logo.model.element.transformation.Crop;
import com.garretix.logo.model.element.transformation.Flip;
import com.garretix.logo.model.element.transformation.HorizontalArc;
import com.garretix.logo.model.element.transformation.LetterSpacing;
import com.garretix.logo.model.element.transformation.LineSpacing;
import com.garretix.logo.model.element.transformation.Transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestHandler {

    /**
     * Icon name handed to the IconElement constructor in createIconElement.
     */
    public final static String TEST_ICON_NAME = "guinea-pig-head.svg";
    /**
     * Built from the external storage root once, when the class loads; every ImageElement and
     * ImageBackground made here points at this same file.
     */
    public final static String TEST_IMAGE_PATH = Environment.getExternalStorageDirectory()
            + "/toDownload/samsung_galaxy_s7.png";

    /**
     * The list handed out by the last getStateList call, kept so the next call can empty it.
     */
    private List<State> mStates;

    /**
     * One unseeded generator shared by all factory methods, so values differ between runs and
     * between calls.
     */
    private static final Random RANDOM = new Random();

    /**
     * Empties the previously returned list before building a new one, so a caller still holding
     * the old list sees it become empty; the new list always holds exactly one State.
     */
    public List<State> getStateList() {
        if (mStates != null) {
            mStates.clear();
        }

        State state = new State();
        state.setElements(createTestElementList());

        mStates = new ArrayList<>();
        mStates.add(state);
        return mStates;
    }

    /**
     * The icon comes first and the three text elements follow it, giving four elements in this
     * order.
     */
    public static List<Element> createTestElementList() {
        List<Element> elementList = new ArrayList<>();
        elementList.add(createIconElement());
        elementList.addAll(createTextElements());
        return elementList;
    }

    public static IconElement createIconElement() {
        IconElement iconElement = new IconElement(TEST_ICON_NAME);
        setElementFields(iconElement);
        // This replaces no background set by setElementFields, which sets bounds, size and
        // transformations only.
        iconElement.setBackground(createImageBackground());
        // nextInt(30) gives whole degrees from 0 to 29 on each axis.
        iconElement.setRotationX(RANDOM.nextInt(30));
        iconElement.setRotationY(RANDOM.nextInt(30));
        return iconElement;
    }

    public static ImageElement createImageElement() {
        ImageElement imageElement = new ImageElement(TEST_IMAGE_PATH);
        setElementFields(imageElement);
        return imageElement;
    }

    /**
     * Adds one text element per background kind: solid, gradient and image, in that order.
     */
    public static List<TextElement> createTextElements() {
        List<TextElement> textElementList = new ArrayList<>();

        textElementList.add(createTextElementWithSolidColorBackground());

        textElementList.add(createTextElementWithGradientColorBackground());

        textElementList.add(createTextElementWithImageBackground());

        return textElementList;
    }

    /**
     * The random bounds and the "text" placeholder set here are meant to be overwritten by the
     * three specialised creators below.
     */
    public static TextElement createTextElement() {
        TextElement textElement = new TextElement();
        setElementFields(textElement);
        textElement.setText("text");
        return textElement;
    }

    public static TextElement createTextElementWithSolidColorBackground() {
        TextElement textElement = createTextElement();
        textElement.setBackground(createSolidColorBackground());
        textElement.setStrokeBackground(createSolidColorBackground());
        textElement.setText("solid text");
        // Overrides the random bounds from setElementFields with a fixed 600 by 100 box at the
        // origin; the other two text creators shift the same box by 100 and 200 on both axes so
        // the samples step diagonally.
        textElement.setBounds(new RectF(0, 0, 600, 100));
        return textElement;
    }

    public static TextElement createTextElementWithGradientColorBackground() {
        TextElement textElement = createTextElement();
        textElement.setBackground(createGradientColorBackground());
        textElement.setStrokeBackground(createSolidColorBackground());
        textElement.setText("gradient text");
        textElement.setBounds(new RectF(100, 100, 700, 200));
        return textElement;
    }

    public static TextElement createTextElementWithImageBackground() {
        TextElement textElement = createTextElement();
        textElement.setBackground(createImageBackground());
        textElement.setStrokeBackground(createSolidColorBackground());
        // The embedded newline gives this sample two lines, so line spacing has something to act
        // on.
        textElement.setText("image\ntext");
        textElement.setBounds(new RectF(200, 200, 800, 300));
        return textElement;
    }

    /**
     * The left edge falls in 100 to 199 and the top in 200 to 299; the width and height each add 0
     * to 999. For example, nextInt values 5, 40, 400 and 0 give a box from (105, 240) to (505,
     * 240), which has zero height.
     */
    public static void setElementFields(Element element) {
        int x = RANDOM.nextInt(100) + 100;
        int y = RANDOM.nextInt(100) + 200;
        element.setBounds(new RectF(x, y, x + RANDOM.nextInt(1000),y +  RANDOM.nextInt(1000)));

        // Every element gets the same size of 100 no matter how large its random bounds are.
        element.setSize(100);

        element.setTransformations(createTransformationList());
    }

    public static List<Effect> createEffectList() {
        List<Effect> effectList = new ArrayList<>();
        effectList.add(createBorderEffect());
        effectList.add(createOpacityEffect());
        effectList.add(createShadowEffect());

        return effectList;
    }

    public static BorderEffect createBorderEffect() {
        BorderEffect borderEffect = new BorderEffect();
        borderEffect.setActive(true);
        borderEffect.setColorBackground(createSolidColorBackground());
        return borderEffect;
    }

    public static OpacityEffect createOpacityEffect() {
        OpacityEffect opacityEffect = new OpacityEffect();
        opacityEffect.setActive(true);
        // nextInt(70) + 30 keeps the percent between 30 and 99, so an element is never fully
        // transparent.
        opacityEffect.setPercent(RANDOM.nextInt(70) + 30);
        return opacityEffect;
    }

    public static ShadowEffect createShadowEffect() {
        ShadowEffect shadowEffect = new ShadowEffect();
        shadowEffect.setActive(true);
        shadowEffect.setColorBackground(createSolidColorBackground());
        // nextInt(20) - 10 shifts the shadow from -10 to 9 on each axis.
        shadowEffect.setAlignmentX(RANDOM.nextInt(20) - 10);
        shadowEffect.setAlignmentY(RANDOM.nextInt(20) - 10);
        // Adding 1 keeps the blur between 1 and 100 rather than 0 to 99.
        shadowEffect.setBlurPercent(RANDOM.nextInt(100) + 1);
        return shadowEffect;
    }

    /**
     * Each element gets its own new instances, so changing one element's transformation does not
     * affect another element.
     */
    public static List<Transformation> createTransformationList() {
        List<Transformation> transformationList = new ArrayList<>();
        transformationList.add(createCrop());
        transformationList.add(createFlip());
        transformationList.add(createHorizontalArc());
        transformationList.add(createLetterSpacing());
        transformationList.add(createLineSpacing());

        return transformationList;
    }

    public static Crop createCrop() {
        Crop crop = new Crop();
        // Each edge is an independent float in [0, 1), so the box is in fractions rather than
        // pixels, and no ordering between edges is enforced here.
        crop.setBounds(new RectF(RANDOM.nextFloat(), RANDOM.nextFloat(), RANDOM.nextFloat(), RANDOM.nextFloat()));
        crop.setScale(RANDOM.nextFloat());
        return crop;
    }

    public static Flip createFlip() {
        Flip flip = new Flip();
        flip.setVertical(RANDOM.nextBoolean());
        flip.setHorizontal(RANDOM.nextBoolean());
        return flip;
    }

    public static HorizontalArc createHorizontalArc() {
        HorizontalArc horizontalArc = new HorizontalArc();
        // nextInt() with no bound can return any int, including negative values.
        horizontalArc.setDegrees(RANDOM.nextInt());
        return horizontalArc;
    }

    public static LetterSpacing createLetterSpacing() {
        LetterSpacing letterSpacing = new LetterSpacing();
        letterSpacing.setSpacing(RANDOM.nextFloat());
        return letterSpacing;
    }

    public static LineSpacing createLineSpacing() {
        LineSpacing lineSpacing = new LineSpacing();
        lineSpacing.setSpacing(RANDOM.nextFloat());
        return lineSpacing;
    }

    public static GradientColorBackground createGradientColorBackground() {
        GradientColorBackground gradientColorBackground = new GradientColorBackground();
        // Both colors are arbitrary ints; the gradient runs between the fixed points (0, 100) and
        // (200, 300).
        gradientColorBackground.setEndColor(RANDOM.nextInt());
        gradientColorBackground.setStartColor(RANDOM.nextInt());
        gradientColorBackground.setEndX(200);
        gradientColorBackground.setEndY(300);
        gradientColorBackground.setStartX(0);
        gradientColorBackground.setStartY(100);
        return gradientColorBackground;
    }

    public static ImageBackground createImageBackground() {
        return new ImageBackground(TestHandler.TEST_IMAGE_PATH);
    }

    public static SolidColorBackground createSolidColorBackground() {
        SolidColorBackground solidColorBackground = new SolidColorBackground();
        // Any int may come back, so every bit of the color value is random.
        solidColorBackground.setColor(RANDOM.nextInt());
        return solidColorBackground;
    }
}
