// Stand-in for the JieCao video player library (its sources were not in the first commit): player events.
package jcvideoplayer_lib;

public interface JCBuriedPoint {
}
