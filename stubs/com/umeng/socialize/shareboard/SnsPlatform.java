/*
 * Stand-in for UMeng Share: an entry of the share board.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mKeyword;
}
