/*
 * Stand-in, not the original: written from the palette's calls only (see README, stubs/).
 */
package oracle.eclipse.tools.common.ui.systemresources;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Names a colour; JFace's colour registry hands out one shared Color per key and disposes it with
 * the display.
 */
public class ColorKey {

    private final RGB rgb;

    public ColorKey(int red, int green, int blue) {
        rgb = new RGB(red, green, blue);
    }

    public Color getColor() {
        ColorRegistry registry = JFaceResources.getColorRegistry();
        String key = ColorKey.class.getName() + rgb;
        if (!registry.hasValueFor(key))
            registry.put(key, rgb);
        return registry.get(key);
    }
}
