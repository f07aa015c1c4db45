/*
 * Listener told whether the requested runtime permissions were all granted (grated) or not
 * (nograted).
 */
package com.dalravex.dalravex;

public interface PermissonLinsner {
    void grated();
    void nograted();
}
