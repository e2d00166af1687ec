// Stand-in for sliding-root-nav's SlidingRootNav: the drawer that inject() builds.
package com.yarolegovich.slidingrootnav;

public interface SlidingRootNav {
    void closeMenu();
}
