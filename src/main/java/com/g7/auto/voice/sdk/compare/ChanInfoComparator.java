/*
 * Orders channels by top_order, highest first, and counts a null or negative value as 0.
 */
package com.g7.auto.voice.sdk.compare;

import com.g7.auto.voice.sdk.vo.ChanInfo;

import java.util.Comparator;

/**
 * 置顶(top_order > 0)的频道在前, 后置顶的更靠前; 其余保持原有顺序
 */
public class ChanInfoComparator implements Comparator<ChanInfo> {

    @Override
    public int compare(ChanInfo a, ChanInfo b) {
        // The arguments are swapped to sort highest first; equal values return 0, so a stable sort
        // keeps unpinned rows in their input order.
        return Integer.compare(topOrder(b), topOrder(a));
    }

    private static int topOrder(ChanInfo chanInfo) {
        Integer top = chanInfo.getTop_order();
        return top == null || top < 0 ? 0 : top;
    }
}
