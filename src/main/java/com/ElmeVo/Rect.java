package com.ElmeVo;

public class Rect {
	//check point is in rect
	public static boolean isPointInRect(float x,float y,int x1,
			int y1,int width,int height)
	{
		// Bounds are strict, so a point on an edge counts as outside.
		if(x>x1&&x<(x1+width)&&(y>y1&&y<(y1+height)))
			return true;
		else
			return false;
	}
	public static boolean isCircleInRect(float pointTouchX,float pointTouchY,int x,int y,int touchRadius)
	{ 
		
		// Compares squared distances to avoid a sqrt, and a point on the edge counts as inside.
		// For example, a touch at (3,4) against center (0,0) with radius 5 gives 25, which is not
		// > 25, so it returns true.
		if((pointTouchX -x)*(pointTouchX -x)+(pointTouchY -y)*(pointTouchY -y) > touchRadius* touchRadius) {
		return false;
		} else {
		return true;
		} 
	}
	//check distance between two points
	public static int distance(float x, float y, int x2, int y2) {
		// The cast truncates toward zero, so a distance of 4.9 becomes 4.
		int l = (int) Math.sqrt((x - x2) * (x - x2) + (y - y2)
				* (y - y2));
		return Math.abs(l);

	}	
}
