/*
 * Callback for item taps, carrying either a float array with a drawable id or a DataNode.
 */
package com.calbetec.t2rcmecy;

import com.calbetec.t2rcmecy.xml.DataNode;

public interface onMyItemClick  {
    void onClick(final float[] arr, int drawableId);
    void onClick(final DataNode node);
}
