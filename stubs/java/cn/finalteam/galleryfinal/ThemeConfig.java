// Stand-in for the GalleryFinal library (not served by any registry): the picker's look.
package cn.finalteam.galleryfinal;

public class ThemeConfig {
    public static final ThemeConfig DEFAULT = new ThemeConfig();
}
