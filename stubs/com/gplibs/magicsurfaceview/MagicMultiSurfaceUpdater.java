// Stand-in for the magicsurfaceview OpenGL library (not served here): moves the pieces of a
// MagicMultiSurface each frame.
package com.gplibs.magicsurfaceview;

public abstract class MagicMultiSurfaceUpdater extends MagicUpdater<MagicMultiSurface> {
}
