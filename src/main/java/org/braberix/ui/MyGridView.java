/*
 * A grid view that can draw one chosen child last, so that child paints over its neighbours.
 */
package org.braberix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

	private int swapIndex = 0;

    public MyGridView(Context context) {
        super(context);
    }
    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the attribute constructor turns on the custom drawing order; the one-argument
        // constructor keeps the default order.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void setChildrenDrawingOrderEnabled(boolean enabled)
    {
    	super.setChildrenDrawingOrderEnabled(enabled);
    }
    
	@Override
	protected int getChildDrawingOrder(int childCount, int i)
	{
		// Swaps the draw slots of the last child and swapIndex: with 5 children and swapIndex 2,
		// slot 4 draws child 2 and slot 2 draws child 4.
		if( i == childCount - 1)
	        i = swapIndex;
	    else if (i == swapIndex)
	        i = childCount - 1;
	    return i;
	}
}
