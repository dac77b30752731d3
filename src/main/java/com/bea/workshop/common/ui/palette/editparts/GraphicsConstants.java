package com.bea.workshop.common.ui.palette.editparts;

import com.bea.workshop.common.ui.palette.core.PalettePlugin;

import java.io.IOException;
import java.net.URL;

import oracle.eclipse.tools.common.ui.systemresources.ColorKey;
import oracle.eclipse.tools.common.ui.systemresources.FontKey;
import oracle.eclipse.tools.common.util.logging.LoggingService;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Define some constants for use throughout the palette's graphics components.
 * 
 */
public class GraphicsConstants {

    public static final String IMG_COLLAPSED_PATH = "icons/palette-expand.gif";

    public static final String IMG_EXPANDED_PATH = "icons/palette-collapse.gif";

    
	/**
	 * Static fields initialize in textual order, so the colors, fonts and images are created when
	 * the class first loads, which needs the display.
	 */
	public final static Display display = Display.getDefault();

    //	Common Colors.

    public final static Color groupBorderColor = new ColorKey(118,134,164).getColor();

    public final static Color groupHeaderColor = new ColorKey(232,240,248).getColor();
    
    public final static Color elementBorderColor = new ColorKey(120,152,184).getColor();

    public final static Color elementBackgroundColor = new ColorKey(232,240,248).getColor();

    public final static Color elementLabelColor = new ColorKey(80,102,144).getColor();

    public static final Color readOnlyBorderColor = new ColorKey(164, 164, 164).getColor(); 
    
    public static final Color red = new ColorKey(0xff,0,0).getColor();

    public static final Color readOnlyBackgroundColor = ColorConstants.white;

    
//  Common fonts

    public final static Font smallBoldFont = new FontKey(new FontData("Tahoma", 8, SWT.BOLD)).getFont(); 

    public final static Font mediumFont = new FontKey(new FontData("Tahoma", 9, SWT.NORMAL)).getFont();

    public final static Font mediumBoldFont = new FontKey(new FontData("Tahoma", 9, SWT.BOLD)).getFont();

    //	Images

	public final static Image imageCollapsed = getImageFromRoot(IMG_COLLAPSED_PATH);
	public final static Image imageExpanded = getImageFromRoot(IMG_EXPANDED_PATH);
	
	
	static{
		if(display!=null){
			// The static images belong to this class, so they are disposed together with the
			// display.
			display.disposeExec(new Runnable(){

				public void run() {
					// Dispose of the images loaded statically above.
					try{
						GraphicsConstants.imageCollapsed.dispose();
						GraphicsConstants.imageExpanded.dispose();
					}
					catch(Exception e){
						// Ignore failures while disposing.
					}
					
				}});
		}
	}

	/**
	 * Creates an image descriptor for an image in the palette bundle.
	 * 
	 * @param gifPath path of the image inside the palette bundle
	 * @return the image descriptor, or null if the image could not be located
	 */
	public static ImageDescriptor getImageDescriptorFromRoot(String gifPath){
    	ImageDescriptor result = null;
		// find returns null when the path is missing from the bundle, and the toFileURL call below
		// then fails.
		URL url = FileLocator.find(PalettePlugin.getPaletteBundle(),
				new Path(gifPath),
				null);
		try {
						
			// toFileURL can copy the bundle entry out to a file on disk so that the descriptor can
			// read it.
			result = ImageDescriptor.createFromURL(FileLocator.toFileURL(
					url));
		} catch (IOException e) {
			LoggingService.logException("com.bea.workshop.common.ui.palette", e);
		}
		
		return result;
    }

	/**
	 * Creates an image for an image in the palette bundle.
	 * 
	 * @param gifPath path of the image inside the palette bundle
	 * @return the image, or null if no descriptor could be created
	 */
	private static Image getImageFromRoot(String gifPath){
		Image result = null;
				
		ImageDescriptor idescr = getImageDescriptorFromRoot(gifPath);
	
		if(idescr!=null){
			result = idescr.createImage();
		}
		return result;
	}
}
