/*
 * Keeps up to 50 (x, y, value) entries, all holding the highest value set since the last ReSet. A
 * higher value restarts the list, an equal value is appended, and a lower value is ignored.
 */
package kr.co.norvatec.PieceGame;

//-----------------------------------------------------------------------------------
//	Save Point Class
//-----------------------------------------------------------------------------------
class SavePoint
{
	private int savePoint[][];
	private int maxValue;
	private int index;
	
	SavePoint()
	{
		// max 50
		savePoint = new int[50][3];
		maxValue = 0;
	}
	
	public void setPoint(int x, int y, int v)
	{
		if(v > maxValue)
		{
			index = 0;
			maxValue = v;
		}
		
		// Once 50 entries are stored, further equal values are dropped.
		if(index < 50)
		{
			
			if(v >= maxValue)
			{
				savePoint[index][0] = x;
				savePoint[index][1] = y;
				savePoint[index][2] = v;
				
				index++;
			}
		}
	}
	
	public int getX(int index){	return savePoint[index][0];	}
	public int getY(int index){	return savePoint[index][1];	}
	
	public int getValue(int index){	return savePoint[index][2];	}
	
	public void ReSet()
	{
		index = 0;
		maxValue = 0;
	}
	
	public int getIndex()
	{
		return index;
	}
}
