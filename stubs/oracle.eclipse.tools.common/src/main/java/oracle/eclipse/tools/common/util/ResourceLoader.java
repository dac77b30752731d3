/*
 * Stand-in, not the original: written from the palette's calls only (see README, stubs/).
 */
package oracle.eclipse.tools.common.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Message texts of one class, read from the properties resource beside it (for a class a.b.C,
 * a/b/C.properties in the class's own bundle).
 */
public class ResourceLoader {

    private final ResourceBundle bundle;

    public ResourceLoader(Class<?> owner) {
        bundle = ResourceBundle.getBundle(owner.getName(), java.util.Locale.getDefault(), owner.getClassLoader());
    }

    public String resource(String key) {
        return bundle.getString(key);
    }

    /**
     * The text of the key with the arguments put in its {0}, {1}... places.
     */
    public String resource(String key, Object[] arguments) {
        return MessageFormat.format(resource(key), arguments);
    }
}
