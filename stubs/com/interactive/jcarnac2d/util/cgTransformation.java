/*
 * Stand-in for the commercial 2D graphics toolkit, which cannot be had here: its callers use
 * exactly the API of AffineTransform.
 */
package com.interactive.jcarnac2d.util;

import java.awt.geom.AffineTransform;

public class cgTransformation extends AffineTransform {
}
