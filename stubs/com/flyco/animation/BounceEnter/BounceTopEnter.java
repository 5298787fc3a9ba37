/*
 * Stand-in for FlycoAnimation's BounceTopEnter (no registry serves it); the app creates it and
 * uses it for nothing.
 */
package com.flyco.animation.BounceEnter;

public class BounceTopEnter {
}
