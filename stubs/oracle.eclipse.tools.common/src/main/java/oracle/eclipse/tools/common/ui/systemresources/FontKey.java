/*
 * Stand-in, not the original: written from the palette's calls only (see README, stubs/).
 */
package oracle.eclipse.tools.common.ui.systemresources;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Names a font; JFace's font registry hands out one shared Font per key and disposes it with the
 * display.
 */
public class FontKey {

    private final FontData fontData;

    public FontKey(FontData fontData) {
        this.fontData = fontData;
    }

    public Font getFont() {
        FontRegistry registry = JFaceResources.getFontRegistry();
        String key = FontKey.class.getName() + fontData;
        if (!registry.hasValueFor(key))
            registry.put(key, new FontData[] { fontData });
        return registry.get(key);
    }
}
