/*
 * Keeps the current selection as a map from element UUID to element and keeps each element's
 * selected flag in step with membership. It fans the Transformable operations out to the selected
 * elements. setSelected replaces the selection, addToSelection and removeFromSelection adjust it,
 * and update(State) rebuilds it against another state's element instances matched by UUID. Move,
 * scale and rotation calls skip locked elements. getBounds returns the union of the members'
 * bounds, and the touch and 3D queries return true if any member does.
 */
package com.garretix.logo.model.element;

import android.graphics.RectF;

import com.garretix.logo.model.ErasePath;
import com.garretix.logo.model.State;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SelectedElements implements Transformable{
    /** Selected Elements */
    private Map<UUID, Element> elements;

    public SelectedElements() {
        elements = new HashMap<UUID, Element>();
    }

    public void setSelected(Element element){
        // Deselects every previous member before the new element is added.
        clearMap();
        add(element);
    }

    private void clearMap(){
        for (Element element: elements.values()){
            element.setSelected(false);
        }
        elements.clear();
    }

    public Collection<Element> getElements(){
        // Read-only live view of the current map; after update swaps the map, an earlier view no
        // longer tracks the selection.
        return Collections.unmodifiableCollection(elements.values());
    }

    public void addToSelection(Element element){
        add(element);
    }

    private void add(Element element){
        element.setSelected(true);
        elements.put(element.getUUID(), element);
    }

    public void removeFromSelection(Element element) {
        element.setSelected(false);
        elements.remove(element.getUUID());
    }

    public void clear() {
        clearMap();
    }

    public void update(State fromState) {
        // Builds a fresh map from fromState's instances whose UUIDs were selected and marks the
        // rest of that state unselected. Old members absent from the state are dropped without
        // their flag being changed.
        Map<UUID, Element> newMap = new HashMap<UUID, Element>();
        for (Element element : fromState.getElements()) {
            if (elements.containsKey(element.getUUID())) {
                element.setSelected(true);
                newMap.put(element.getUUID(), element);
            }else {
                element.setSelected(false);
            }
        }
        elements = newMap;
    }

    public boolean isEmpty(){
        return elements.isEmpty();
    }

/**
 * Transformable implementation for support multi selection
 * */

        @Override
        public boolean isCircleTouch(float x, float y) {
            // Once a member reports a touch the flag stays true and later members are not asked;
            // an empty selection yields false.
            boolean isCircleTouch = false;
            for (Element e : elements.values()) {
                if (isCircleTouch || e.isCircleTouch(x, y)) {
                    isCircleTouch = true;
                } else
                    isCircleTouch = false;
            }
            return isCircleTouch;
        }
        @Override
        public void setRotationZ(float rotationZ) {
                for (Element e : elements.values()) {
                    // Locked members are skipped here and in every other move, scale and rotation
                    // call below.
                    if (!e.isLocked())
                        e.setRotationZ(rotationZ);
                }
       }

        @Override
        public void setRotationX(float rotationX) {
                for (Element e : elements.values()) {
                    if (!e.isLocked())
                        e.setRotationX(rotationX);
                }
        }

        @Override
        public void setRotationY(float rotationY) {
                for (Element e : elements.values()) {
                    if (!e.isLocked())
                        e.setRotationY(rotationY);
                }
        }


        @Override
        public boolean is3dRotated() {
            // True as soon as any member is 3D-rotated; an empty selection yields false.
            boolean is3DRotated = false;
            for (Element e : elements.values()) {
                if (is3DRotated || e.is3dRotated()) {
                    is3DRotated = true;
                } else
                    is3DRotated = false;
            }
            return is3DRotated;
        }

        @Override
        public RectF getBounds() {
            // Starts empty, and RectF.union adopts the first non-empty rectangle, e.g. (0,0,10,10)
            // and (5,5,20,30) give (0,0,20,30). With no members the result is (0,0,0,0).
            RectF rect = new RectF();
            for (Element e : elements.values()) {
                rect.union(e.getBounds());
            }
            return rect;
        }

        @Override
        public void scaleBy(float x, float y) {
            for (Element e : elements.values()) {
                if (!e.isLocked())
                    e.scaleBy(x, y);
            }
        }

        @Override
        public void moveBy(float dx, float dy) {
            for (Element e : elements.values()) {
                if (!e.isLocked())
                    e.moveBy(dx, dy);
            }
        }

        @Override
        public void moveTo(float x, float y) {
            for (Element e : elements.values()) {
                // Every unlocked member is moved to the same point, not offset together.
                if (!e.isLocked())
                    e.moveTo(x, y);
            }
        }

        @Override
        public void rotateZBy(float deltaAngle) {
            for (Element e : elements.values()) {
                if (!e.isLocked())
                    e.rotateZBy(deltaAngle);
            }
        }

        /**
         * Absolute counterpart of rotateZBy that sets the same Z angle on each unlocked member.
         */
        public void rotateZTo(float angle) {
            for (Element e : elements.values()) {
                if (!e.isLocked())
                    e.setRotationZ(angle);
            }
        }

        @Override
        public void rotateXBy(float deltaAngle) {
            for (Element e : elements.values()) {
                if (!e.isLocked())
                    e.rotateXBy(deltaAngle);
            }
        }

        @Override
        public void rotateYBy(float deltaAngle) {
            for (Element e : elements.values()) {
                if (!e.isLocked())
                    e.rotateYBy(deltaAngle);
            }
        }

        @Override
        public void scaleCenterBy(float x, float y) {
            for (Element e : elements.values()) {
                if (!e.isLocked())
                    e.scaleCenterBy(x, y);
            }
        }

        @Override
        public void scaleCenterByFromToolbar(float x, float y) {
            for (Element e : elements.values()) {
                // Besides scaling, each member is updated and its earlier erase paths get the new
                // bounds and a rebuilt matrix.
                if (!e.isLocked()) {
                    e.scaleCenterByFromToolbar(x, y);
                    e.update();
                    if (e.getPreviousErases() != null) {
                        for (ErasePath erase : e.getPreviousErases()) {
                            erase.setBounds(e.getBounds());
                            erase.updateMatrix();
                        }
                    }
                }
            }
        }
    }
