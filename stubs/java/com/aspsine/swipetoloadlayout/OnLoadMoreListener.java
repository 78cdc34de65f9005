// Stand-in for the SwipeToLoadLayout library (not served by Maven Central): told when the user pulls up.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
