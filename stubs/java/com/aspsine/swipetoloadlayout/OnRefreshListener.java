// Stand-in for the SwipeToLoadLayout library (not served by Maven Central): told when the user pulls down.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
