// Stand-in for the GalleryFinal library (not served by any registry): whether loading pauses while the list scrolls.
package cn.finalteam.galleryfinal;

public abstract class PauseOnScrollListener {
    protected final boolean pauseOnScroll;
    protected final boolean pauseOnFling;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }
}
