/*
 * Stand-in, not the original: written from the palette's calls only (see README, stubs/).
 */
package oracle.eclipse.tools.common.ui.util;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;

public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * The image whose path the named attribute gives, in the bundle that declared the element;
     * null when the attribute is absent.
     */
    public static ImageDescriptor getImageFromPlugin(String attributeName, IConfigurationElement element) {
        String path = element.getAttribute(attributeName);
        if (path == null)
            return null;
        return ResourceLocator.imageDescriptorFromBundle(element.getNamespaceIdentifier(), path).orElse(null);
    }
}
