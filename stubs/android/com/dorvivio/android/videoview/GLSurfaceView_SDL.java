package com.dorvivio.android.videoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * STAND-IN for the SDL/OpenGL renderer view that GLVideoTileView extends. The real renderer (a
 * native SDL surface) cannot be had here; this plain view only lets the code compile and the
 * video layout inflate. It renders nothing.
 */
public class GLSurfaceView_SDL extends View {

	public GLSurfaceView_SDL(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public void startPlay() {
	}
}
