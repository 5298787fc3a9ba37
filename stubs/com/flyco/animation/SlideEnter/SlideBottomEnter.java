/*
 * Stand-in for FlycoAnimation's SlideBottomEnter (no registry serves it); the app creates it and
 * uses it for nothing.
 */
package com.flyco.animation.SlideEnter;

public class SlideBottomEnter {
}
