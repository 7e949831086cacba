package cif.baseutil.io;

import java.io.InputStream;
import java.util.Iterator;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public class LocalizedStream {
    /**
     * Serves as replacement for Class.getResourceAsStream which gives possibility to use
     * localized resources such as images localized for different language.
     *
     * <p><code>foo/nice.png</code> is translated to the following candidates:
     * <ul>
     * <li> <code>foo/nice_zh_CN.png</code>
     * <li> <code>foo/nice_zh.png</code>
     * <li> <code>foo/nice.png</code>
     * </ul>
     * and the first entry corresponding to an existing file is returned.
     *
     * Resource is returned from class <code>theClass</code> if it is not null,
     * from <code>ImageUtilities</code> otherwise.
     *
     * @param resource name of the resource
     * @param theClass class to load resources from, if null default
     * <code>ImageUtilities</code> will be used
     *
     * @return stream for the resource or null
     */
    public static InputStream getResourceAsStream(String resource, Class<?> theClass) {

        /* Localized image lookup for Java. */
        /* Don't produce /_* or /_nb64x64.* etc. */
        int index = resource.lastIndexOf('.'); // ".png"
        final String base;
        final String ext;
        // A dot counts as an extension only after the last '/', so for "a.b/c" the suffix goes at
        // the end.
        if (index != -1 && index > resource.lastIndexOf('/')) { // dot in filename
            base = resource.substring(0, index); // "foo/nice"
            ext = resource.substring(index); // ".png"
        } else {
            base = resource; // "foo/nice"
            ext = ""; // ""
        }
        Iterator<String> it = NbBundle.getLocalizingSuffixes();
        while (it.hasNext()) {
            String suffix = it.next();
            String name;
            // The empty suffix means the unlocalized name, which is tried last.
            if (suffix.length() == 0) {
                name = resource;
            } else {
                name = base + suffix + ext; // "foo/nice_en_US.png"
            }
            // After this, theClass is never null, so the class-loader branch below is never taken.
            if (theClass == null) {
                theClass = ImageUtilities.class;
            }
            InputStream stream = theClass != null
                    ? theClass.getResourceAsStream(name)
                    : ImageUtilities.class.getClassLoader().getResourceAsStream(name);
            if (stream != null) {
                return stream;
            }
        }
        return null;

    }

}
