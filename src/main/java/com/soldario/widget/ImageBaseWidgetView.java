/*
 * An ImageView that reads an optional "size" attribute when built and shows a bitmap decoded from
 * either a file path or a resource id. Both loaders call recycleImage first, so the bitmap held in
 * the image field is freed before a new one replaces it.
 */
package com.soldario.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;

public class ImageBaseWidgetView extends ImageView {

	protected Bitmap image = null;
	protected String fileNameImage;
	private boolean forceSize;
	private int size;
	
	public ImageBaseWidgetView(Context context, AttributeSet attrs) {

		super(context, attrs);
		
		// The attribute is read with no namespace. When it is absent, size defaults to 32; a
		// non-numeric value makes parseInt throw NumberFormatException.
		String sSize = attrs.getAttributeValue(null, "size");
		
		if(sSize == null){
			forceSize = false;
			size = 32;
		} else {
			forceSize = true;
			size = Integer.parseInt( sSize );
		}

		setScaleType(ScaleType.CENTER_INSIDE);	
	}

	public void setImage( String imagePath) {
		
		fileNameImage = imagePath;
		
		if( fileNameImage != null ){ 
		
			// A missing file leaves the current bitmap on screen, although fileNameImage has
			// already been set to the new path.
			if( (new File(fileNameImage)).exists() ) {
				
				recycleImage();
				
				float scale = getContext().getResources().getDisplayMetrics().density;
				
				float nSize = (float) Math.floor( this.size * scale + 0.5f );
				
				image = BitmapFactory.decodeFile( fileNameImage );
				
				setImageBitmap(image);
			}
		}
	}

	public void setImage( Context context, int resId) {
		// A zero id is taken as no resource and leaves the current image unchanged.
		if( resId != 0 ) {
			recycleImage();
			
			float scale = getContext().getResources().getDisplayMetrics().density;
			
			float nSize = (float) Math.floor( this.size * scale + 0.5f );
			
			image = BitmapFactory.decodeResource( context.getResources() ,resId);
			setImageBitmap(image);
			
		}
	}

	public void recycleImage(){
		if( image != null && !image.isRecycled()) {
			image.recycle();
			image = null;
		}
	}
	
}
