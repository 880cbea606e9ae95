/*
 * Each public method names one nested class of R and passes it, with the field name, to lookup,
 * which reads the static int by reflection; the get*Id methods only forward to string, style and
 * drawable.
 */
package unnamed;

/**
 * Looks up the app's resource ids by type and name, as aapt wrote them in R. An unknown name gives
 * 0, like Resources.getIdentifier.
 */
public class ResourceIds
{
    private static int lookup(String type, String name)
    {
        try {
            // For example, string("ok") reads field ok of documents.excel.word.office.R$string; a
            // missing class or field, or one that cannot be read, ends in the catch.
            return Class.forName("documents.excel.word.office.R$" + type).getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    public static int id(String name) { return lookup("id", name); }
    public static int layout(String name) { return lookup("layout", name); }
    public static int string(String name) { return lookup("string", name); }
    public static int color(String name) { return lookup("color", name); }
    public static int dimen(String name) { return lookup("dimen", name); }
    public static int drawable(String name) { return lookup("drawable", name); }
    public static int style(String name) { return lookup("style", name); }
    public static int integer(String name) { return lookup("integer", name); }

    public static int getStringId(String name) { return string(name); }
    public static int getStyleId(String name) { return style(name); }
    public static int getDrawableId(String name) { return drawable(name); }
}
