// Stand-in for the magicsurfaceview OpenGL library (not served here): moves the vertices of a
// MagicSurface's grid each frame.
package com.gplibs.magicsurfaceview;

public abstract class MagicSurfaceModelUpdater extends MagicUpdater<MagicSurface> {
}
