// Stand-in for the GalleryFinal library (not served by any registry): the image loader handed to it.
package cn.finalteam.galleryfinal;

public interface ImageLoader {
}
